/*
 * Helpers for bitmaps, drawables, connectivity, styled attributes, observer arguments, strings,
 * panel state and Realm lists. On the image path, toByteArray first shrinks a bitmap through
 * getCompressedImage and getResizedBitmap to at most IMAGE_RESOLUTION on its longer side, then
 * JPEG-encodes it, and toImage decodes such bytes back into a bitmap.
 */
package com.evlarix.foodexpress.common

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.util.AttributeSet

import com.sothree.slidinguppanel.SlidingUpPanelLayout

import io.realm.RealmList

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

import kotlin.math.max

// Debug logging is disabled; the call does nothing.
fun Any.showLogdIfDebug(message: String) {
}

fun Bitmap.getCompressedImage(): Bitmap {
    return getResizedBitmap(AppConst.IMAGE_RESOLUTION)
}

fun Bitmap.getCompressedThumbnail(): Bitmap {
    return getResizedBitmap(AppConst.THUMBNAIL_IMAGE_RESOLUTION)
}

/**
 * Keeps the aspect ratio and sets the longer side to maxSize, for example 2048x1024 with maxSize
 * 1024 gives ratio 2.0 and 1024x512; a square goes to the else branch as maxSize by maxSize, and a
 * bitmap already within maxSize keeps its size.
 */
fun Bitmap.getResizedBitmap(maxSize: Int): Bitmap {

    var newWidth = width
    var newHeight = height

    if (maxSize < max(width, height)) {
        val aspectRatio = width.toFloat() / height.toFloat()

        if (aspectRatio > 1) {
            newWidth = maxSize
            newHeight = (maxSize / aspectRatio).toInt()
        } else {
            newHeight = maxSize
            newWidth = (maxSize * aspectRatio).toInt()
        }
    }

    return Bitmap.createScaledBitmap(this, newWidth, newHeight, true)
}

fun Drawable.setNewColor(color: Int) {
    // Mutating first keeps the tint from reaching other drawables that share this one's state.
    mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
}

fun Bitmap.toByteArray(): ByteArray {
    val stream = ByteArrayOutputStream()
    // JPEG quality is 90, and the stream bytes are returned whatever compress reports.
    getCompressedImage().compress(Bitmap.CompressFormat.JPEG, 90, stream).run {
        return stream.toByteArray()
    }
}

fun ByteArray.toImage(): Bitmap {
    return BitmapFactory.decodeStream(ByteArrayInputStream(this))
}

fun ConnectivityManager.isOnline(): Boolean {
    val networkInfo = activeNetworkInfo
    return networkInfo?.isConnected ?: false
}

fun Context.getAttrsArray(attrs: AttributeSet? = null, idAttrs: IntArray): TypedArray {
    return theme.obtainStyledAttributes(attrs, idAttrs, 0, 0)
}

/**
 * Gives back the pair only when the receiver is a Pair whose first value is an Int; the second
 * value may be anything, null included.
 */
fun Any.isObserverArgsIsAvailable() : Pair<Int, Any?>? {
    if (this is Pair<*, *>) {
        val first = this.first
        val second = this.second

        return if (first is Int)
            Pair(first, second)
        else null
    }

    return null
}

/**
 * A string of only whitespace counts as empty.
 */
fun String.isTrimmedEmpty() = this.trim().isEmpty()
fun String.isTrimmedNotEmpty() = this.trim().isNotEmpty()

/**
 * True only for COLLAPSED or HIDDEN; the receiver is not used.
 */
fun Any.isPanelHidden(panelState: SlidingUpPanelLayout.PanelState) = panelState == SlidingUpPanelLayout.PanelState.COLLAPSED || panelState == SlidingUpPanelLayout.PanelState.HIDDEN

fun <T> List<T>.toRealmList(): RealmList<T> {
    val rlResult = RealmList<T>()
    rlResult.addAll(this)
    return rlResult
}
