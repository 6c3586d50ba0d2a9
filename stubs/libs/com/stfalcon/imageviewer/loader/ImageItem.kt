// Stand-in for the image-viewer item the chat shows full screen (the viewer library is not served
// here): one chat image with its file id, thumbnail and, once loaded, the full image.
package com.stfalcon.imageviewer.loader

import android.graphics.Bitmap

class ImageItem(val thumbnail: Bitmap?, val fileId: String, var fullImage: Bitmap?)
