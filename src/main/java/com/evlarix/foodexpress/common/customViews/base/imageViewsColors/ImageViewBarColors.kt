/*
 * An AppCompatImageView that passes ThemeManager's key_barColor to its drawable through
 * setNewColor after inflation.
 */
package com.evlarix.foodexpress.common.customViews.base.imageViewsColors

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.setNewColor

class ImageViewBarColors(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    /**
     * Fixed at construction, so updateColorState always reapplies this same value.
     */
    private var imageColor: Int = ThemeManager.getColor(ThemeManager.key_barColor)

    override fun onFinishInflate() {
        super.onFinishInflate()
        updateColorState()
    }

    /**
     * Can be called again after the image changes, because onFinishInflate runs only once and only
     * for views inflated from XML.
     */
    fun updateColorState() {
        drawable?.setNewColor(imageColor)
    }
}
