/*
 * Stores and loads image files under the app's private files directory, in three subfolders:
 * thumbnails, full images, and a temp folder that holds one camera capture file. createDirs must
 * run first, because it assigns the lateinit paths that every other method reads; calling anything
 * earlier throws UninitializedPropertyAccessException. Images and thumbnails use the same naming
 * scheme, so one name maps to a file in each folder, and deleteTempImages removes both. Loads
 * catch IOException and return null, while saves let write errors reach the caller.
 */
package com.evlarix.foodexpress.appManagers.data

import android.content.Context
import android.graphics.Bitmap
import com.evlarix.foodexpress.common.AppConst
import com.evlarix.foodexpress.common.toByteArray
import com.evlarix.foodexpress.common.toImage
import java.io.File
import java.io.IOException

object FileManager {

    private lateinit var thumbnailsPath: String
    private lateinit var imagesPath: String
    private lateinit var tempsPath: String
    private const val IMAGE_FORMAT = ".jpeg"

    lateinit var tempCameraFile: File
        private set

    /**
     * Uses mkdir rather than mkdirs, which works because filesDir itself already exists; folders
     * that already exist are left alone, so repeated calls do no harm.
     */
    fun createDirs(context: Context) {
        with(context.filesDir) {
            thumbnailsPath = "$absolutePath/thumbnails"

            val thumbnails = File(thumbnailsPath)
            if (!thumbnails.exists()) thumbnails.mkdir()

            imagesPath = "$absolutePath/images"

            val images = File(imagesPath)
            if (!images.exists()) images.mkdir()

            tempsPath = "$absolutePath/temps"
            // This only builds the File object; its folder is created just below, and the file
            // itself first appears on saveCameraImage.
            tempCameraFile = File(tempsPath, AppConst.CAMERA_IMAGE_FILE_NAME)

            val temp = File(tempsPath)
            if (!temp.exists()) temp.mkdir()
        }
    }

    fun deleteCameraImage() {
        if (tempCameraFile.exists()) {
            tempCameraFile.delete()
        }
    }

    fun deleteTempImages(name: String) {
        val fileImage = File(imagesPath, "$name$IMAGE_FORMAT")
        if (fileImage.exists()) {
            fileImage.delete()
        }

        val fileThumbnail = File(thumbnailsPath, "$name$IMAGE_FORMAT")
        if (fileThumbnail.exists()) {
            fileThumbnail.delete()
        }
    }

    /**
     * A missing camera file raises FileNotFoundException, which is an IOException, so this returns
     * null instead of throwing.
     */
    fun loadCameraImage(): Bitmap? {
        return try {
            tempCameraFile.readBytes().toImage()
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    fun loadImage(name: String): Bitmap? {
        return try {
            val imageFile = File(imagesPath, "$name$IMAGE_FORMAT")
            imageFile.readBytes().toImage()
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    fun loadImageInBytes(name: String): ByteArray? {
        return try {
            File(imagesPath, "$name$IMAGE_FORMAT").readBytes()
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    fun loadThumbnail(name: String): Bitmap? {
        return try {
            val imageFile = File(thumbnailsPath, "$name$IMAGE_FORMAT")
            imageFile.readBytes().toImage()
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    fun saveCameraImage(image: Bitmap) {
        tempCameraFile.writeBytes(image.toByteArray())
    }

    /**
     * Overwrites any existing file with the same name; write failures are not caught here.
     */
    fun saveImageBytes(byteArray: ByteArray, name: String) {
        File(imagesPath, "$name$IMAGE_FORMAT").writeBytes(byteArray)
    }

    fun saveThumbnailBytes(byteArray: ByteArray, name: String) {
        File(thumbnailsPath, "$name$IMAGE_FORMAT").writeBytes(byteArray)
    }
}
