/*
 * A clickable LinearLayout that paints its background with one of two theme bar colors, chosen by
 * the barColorStyle XML attribute. The color is applied only inside initAttrs, so it happens once
 * during construction and only when getAttrsArray returns an array. Unlike the other layouts here,
 * it has no method to reapply the color later.
 */
package com.evlarix.foodexpress.common.customViews.base.layoutsColors

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.LinearLayout
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.getAttrsArray
import com.evlarix.foodexpress.common.setNewColor

class LinearLayoutBarColors @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        isClickable = true
        context.getAttrsArray(attrs, R.styleable.LinearLayoutBarColors)?.let { array ->
            initAttrs(array)
        }
    }

    private fun initAttrs(typedArray: TypedArray) {
        typedArray.apply {
            try {

                // 0 = plain bar, 1 = gradient bar
                val barStyle = this.getInteger(R.styleable.LinearLayoutBarColors_barColorStyle, 0)
                // Style 0 picks the bar color and 1 picks the gradient color; any other value, for
                // example 2, falls back to the bar color just like 0.
                val color = when (barStyle){
                    0 -> ThemeManager.getColor(ThemeManager.key_barColor)
                    1 -> ThemeManager.getColor(ThemeManager.key_navigationBarGradientColor)
                    else -> ThemeManager.getColor(ThemeManager.key_barColor)
                }

                if(background != null){
                    background?.setNewColor(color)
                    requestLayout()
                }
                else
                    setBackgroundColor(color)
            } finally {
                // Done in finally so the TypedArray is recycled even if a color lookup throws.
                recycle()
            }
        }
    }
}
