/*
 * Robolectric tests for sending images in the chat. Each test opens the chat as a newly signed-in
 * user and taps a row in the clip button's bottom sheet. It then answers the activity the app
 * started with a made-up result, and checks the stub server's messages and the chat list's image
 * cells. Real JPEG files are written on the JVM, so the upload has real image bytes. The gallery
 * test runs the gallery path and the full-screen viewer first, then the camera path, so its later
 * counts expect two image messages.
 */
package com.evlarix.foodexpress.jobs

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.foodexpress.AppTestBase
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.appManagers.data.FileManager
import com.evlarix.foodexpress.core.fragm_chat.ChatView
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders.ViewHolderMessageImageMy
import com.evlarix.foodexpress.stubserver.ShopState
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tangxiaolv.telegramgallery.GalleryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowDialog
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

class ChatImagesTest : AppTestBase() {

    /**
     * Fills a 320x240 image with one colour and writes it as JPEG. The parent folders are made
     * first, since the target is a new subfolder of the cache.
     */
    private fun jpeg(file: File, color: Color) {
        val image = BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { this.color = color; fillRect(0, 0, 320, 240); dispose() }
        file.parentFile.mkdirs()
        ImageIO.write(image, "jpg", file)
    }

    private fun chatList(): RecyclerView = view(R.id.chatListRecyclerV)

    /**
     * Only cells laid out as children of the list are visited, so cells scrolled out of view are
     * not counted.
     */
    private fun imageHolders(): List<ViewHolderMessageImageMy> {
        val list = chatList()
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }.filterIsInstance<ViewHolderMessageImageMy>()
    }

    /** Opens the bottom sheet of the clip button and taps one of its rows. */
    private fun pickFrom(rowId: Int) {
        click(R.id.buttonSelectImage)
        // The sheet is taken as the latest dialog shown; the cast fails if the click opened no
        // bottom sheet.
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        sheet.findViewById<View>(rowId)!!.performClick()
        idle()
    }

    /** Starts the app, signs in as [phone] and opens the chat once the user's socket is up. */
    private fun openChatAs(phone: String): ShopState.User {
        launch()
        val user = signIn(phone)
        server.awaitSocket(user.id)
        App.instance.pageManager.addChatPage()
        waitForPage<ChatView>()
        return user
    }

    /** J17: photos from the gallery and the camera are uploaded and posted as image messages; a thumbnail opens full screen. */
    @Test
    fun galleryAndCameraImagesAreSentAndOpenFullScreen() {
        val user = openChatAs("79991700001")

        val photo = File(activity.cacheDir, "gallery/photo1.jpg")
        jpeg(photo, Color.GREEN)
        pickFrom(R.id.bottom_sheet_gallery)
        // This takes the request Robolectric recorded. The reply is sent back with the same intent
        // so the activity can match it to that request.
        val galleryRequest = shadowOf(activity).nextStartedActivityForResult
        assertEquals(GalleryActivity::class.java.name, galleryRequest.intent.component!!.className)
        shadowOf(activity).receiveResult(galleryRequest.intent, Activity.RESULT_OK,
            Intent().putExtra("PHOTOS", arrayListOf(photo.absolutePath)))
        // Counts this user's messages that carry exactly one file. The target is 1 here and 2
        // after the camera upload.
        waitUntil("gallery image on server") { server.state.messages.count { it.authorId == user.id && it.fileIds.size == 1 } == 1 }
        val uploaded = server.state.messages.last { it.authorId == user.id }.fileIds.single()
        assertTrue(server.state.file(uploaded, false).second.isNotEmpty())

        waitUntil("thumbnail shown") { imageHolders().isNotEmpty() }
        // The click is repeated inside the wait because the thumbnail may not open anything at
        // first. The viewer is any showing dialog that is not the bottom sheet.
        waitUntil("full-screen viewer") {
            imageHolders().forEach { it.itemView.findViewById<View>(R.id.imageView1).performClick() }
            val dialog = ShadowDialog.getLatestDialog()
            dialog != null && dialog !is BottomSheetDialog && dialog.isShowing
        }
        val viewer = ShadowDialog.getLatestDialog() as Dialog
        waitUntil("full image") {
            // The first child of the dialog's content is read as the pager. The wait ends once any
            // of its ImageView children has a drawable.
            val pager = viewer.window!!.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
            (0 until pager.childCount).any { (pager.getChildAt(it) as? ImageView)?.drawable != null }
        }
        viewer.dismiss()
        idle()

        // The permission is granted before the camera row is tapped; the next assertion expects
        // the capture intent to have been started.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        pickFrom(R.id.bottom_sheet_camera)
        val cameraRequest = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cameraRequest.intent.action)
        // The camera reply carries no data, so the picture is written to
        // FileManager.tempCameraFile between the request and the result.
        jpeg(FileManager.tempCameraFile, Color.BLUE)
        shadowOf(activity).receiveResult(cameraRequest.intent, Activity.RESULT_OK, null)
        waitUntil("camera image on server") { server.state.messages.count { it.authorId == user.id && it.fileIds.size == 1 } == 2 }
        waitUntil("two image messages shown") { imageHolders().size == 2 }
    }

    /** A picked file that can't be read as an image is skipped: nothing is posted and the chat stays. */
    @Test
    fun unreadableGalleryFileIsSkipped() {
        val user = openChatAs("79991700002")
        ShadowBitmapFactory.setAllowInvalidImageData(false) // as on a device: no bitmap from a file that is no image
        val broken = File(activity.cacheDir, "gallery/broken.jpg")
        broken.parentFile.mkdirs()
        broken.writeText("not an image")
        pickFrom(R.id.bottom_sheet_gallery)
        val galleryRequest = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(galleryRequest.intent, Activity.RESULT_OK,
            Intent().putExtra("PHOTOS", arrayListOf(broken.absolutePath)))
        // No event marks a skipped file, so the test idles for a fixed 1500 ms before checking
        // that nothing was posted.
        idle(1500)
        assertTrue(server.state.messages.none { it.authorId == user.id })
        // A non-null view shows the chat page is still open after the failed pick.
        assertTrue(page<ChatView>()?.view != null)
    }
}
