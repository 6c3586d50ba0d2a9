// Stand-in for the image-viewer loader handle (the viewer library is not served here): given to
// the app's image loader callback for one page of the viewer, it shows what the app loaded there.
// Either call may come from any thread.
package com.stfalcon.imageviewer.loader

import android.graphics.Bitmap
import android.widget.ImageView

class ImageLoader(private val imageView: ImageView) {

    fun setImage(image: Bitmap?) {
        imageView.post { imageView.setImageBitmap(image) }
    }

    fun setThumbnail(thumbnail: Bitmap?) {
        imageView.post { imageView.setImageBitmap(thumbnail) }
    }
}
