package com.evlarix.foodexpress.appManagers.helpers

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.evlarix.foodexpress.common.AppConst
import java.io.File

/**
 * Takes a chat photo with the camera app. The photo is written to the temp camera file, and
 * ActivityFragmContainer picks it up when request code PICK_CODE_PHOTO_FROM_CAMERA returns.
 */
object CameraManager {
    /**
     * Null until App sets it; pickupPhotoFromCamera then does nothing.
     */
    private var _tempCameraFile: File? = null

    // Set by App once FileManager has created its folders
    fun setTempCameraFile(file: File) {
        _tempCameraFile = file
    }

    /**
     * Without the camera permission it is asked for first; ActivityFragmContainer answers request
     * code PERMISSION_REQUEST_CODE_CAMERA and the page calls this again once it is granted.
     */
    fun pickupPhotoFromCamera(activity: Activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), AppConst.PERMISSION_REQUEST_CODE_CAMERA)
            // The camera is not opened on this call; it opens only on the next call, once the
            // permission is granted.
            return
        }
        // With no temp file the call ends without an error or a message.
        val file = _tempCameraFile ?: return

        // The camera app writes through the FileProvider uri of filesDir/temps/
        val uri = FileProvider.getUriForFile(activity, AppConst.FILE_PROVIDER_AUTHORITY, file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        // The grant flags let the camera app write to the uri, which it could not reach otherwise.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The result carries no image data. The photo is read from the temp file, which the next
        // shot overwrites.
        activity.startActivityForResult(intent, AppConst.PICK_CODE_PHOTO_FROM_CAMERA)
    }
}
