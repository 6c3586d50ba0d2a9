package com.evlarix.foodexpress.common

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.media.ExifInterface
import java.io.IOException

/**
 * Colours and drawables of the themed buttons, and the camera photo turn.
 */
object UtilsDrawable {

    /**
     * The colour darkened by percent, alpha kept; e.g. white with 40 gives #999999.
     */
    fun getPressedColor(color: Int, percent: Int = 20): Int {
        // Each channel is multiplied and truncated; e.g. 20% turns red 216 into 172.
        val factor = (100 - percent) / 100f
        return Color.argb(
            Color.alpha(color),
            (Color.red(color) * factor).toInt(),
            (Color.green(color) * factor).toInt(),
            (Color.blue(color) * factor).toInt()
        )
    }

    /**
     * Button background by state: disabled, pressed and otherwise normal, with corner radius round.
     * With isClickedState a selected button keeps the pressed colour.
     */
    fun getDrawableForButton(
        backgrColor: Int,
        pressedColor: Int = getPressedColor(backgrColor),
        disabledColor: Int = backgrColor,
        round: Float = 0f,
        isClickedState: Boolean = false
    ): Drawable {
        val drawable = StateListDrawable()
        // StateListDrawable uses the first matching entry, so disabled goes before pressed.
        drawable.addState(intArrayOf(-android.R.attr.state_enabled), getRoundDrawable(disabledColor, round))
        drawable.addState(intArrayOf(android.R.attr.state_pressed), getRoundDrawable(pressedColor, round))
        if (isClickedState) {
            // Selected is added after pressed and before the default entry, so a pressed look
            // still wins.
            drawable.addState(intArrayOf(android.R.attr.state_selected), getRoundDrawable(pressedColor, round))
        }
        // The empty set matches every state, so it must stay last; any entry added after it would
        // never be used.
        drawable.addState(intArrayOf(), getRoundDrawable(backgrColor, round))
        return drawable
    }

    // Text colours of a button: disabled, pressed and otherwise normal
    fun getColorStateList(normalColor: Int, pressedColor: Int, disabledColor: Int): ColorStateList {
        // First match wins here too, so the order of states and colours must stay paired.
        return ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf()
            ),
            intArrayOf(disabledColor, pressedColor, normalColor)
        )
    }

    // Tint of switches and radio buttons: checked gets color; unchecked or disabled gets the other
    fun getColorStateList(color: Int, disabledColor: Int): ColorStateList {
        // A disabled but checked control gets disabledColor, because the disabled set is matched
        // first.
        return ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            ),
            intArrayOf(disabledColor, color, disabledColor)
        )
    }

    /**
     * The photo turned upright by the EXIF orientation of the file at imagePath; null when it
     * needs no turn or the file can't be read.
     */
    fun getRotatedBitmap(bitmap: Bitmap, imagePath: String): Bitmap? {
        val orientation = try {
            ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (e: IOException) {
            e.printStackTrace()
            // An unreadable file gives null, the same result as a photo that needs no turn.
            return null
        }
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return null
        }
        val matrix = Matrix()
        matrix.postRotate(degrees)
        // Returns a new bitmap and leaves the source as it is; its width and height swap for 90
        // and 270.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    private fun getRoundDrawable(color: Int, round: Float): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.setColor(color)
        drawable.cornerRadius = round
        return drawable
    }
}
