/*
 * An AppCompatImageView that passes ThemeManager's key_backgrDarkColor to setNewColor on its
 * drawable once XML inflation finishes.
 */
package com.evlarix.foodexpress.common.customViews.base.imageViewsColors

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.setNewColor

class ImageViewBackgrDarkColors(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    /**
     * Read once at construction, so a later change in ThemeManager does not reach this view.
     */
    private var imageColor: Int = ThemeManager.getColor(ThemeManager.key_backgrDarkColor)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // A view without a drawable is left unchanged.
        drawable?.setNewColor(imageColor)
    }
}
