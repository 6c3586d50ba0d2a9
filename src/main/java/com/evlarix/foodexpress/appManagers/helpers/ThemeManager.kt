package com.evlarix.foodexpress.appManagers.helpers

import android.graphics.Color
import android.graphics.Typeface
import com.evlarix.foodexpress.common.UtilsDrawable
import com.evlarix.foodexpress.common.enums.TypefaceEnum

/**
 * App colours by key: the configuration step of PageManager sets them from the server config with
 * setColor, and the themed views read them with getColor. The two dark keys are not sent by the
 * server; they follow their base colours.
 */
object ThemeManager {
    /**
     * These keys index _colors; they are not resource ids.
     */
    const val key_barColor = 0
    const val key_barDarkColor = 1
    const val key_barTextColor = 2
    const val key_buttonsColor = 3
    const val key_backgrColor = 4
    const val key_backgrDarkColor = 5
    const val key_backgrTextColor = 6
    const val key_navigationBarGradientFirstColor = 7
    const val key_navigationBarGradientColor = 8

    private val _colors = HashMap<Int, Int>()

    // Start-up colours, shown until the configuration arrives (the splash page is drawn before it)
    init {
        // Set through setColor so the two dark keys are filled as well.
        setColor(key_barColor, Color.parseColor("#D84315"))
        setColor(key_barTextColor, Color.WHITE)
        setColor(key_buttonsColor, Color.parseColor("#D84315"))
        setColor(key_backgrColor, Color.WHITE)
        setColor(key_backgrTextColor, Color.parseColor("#212121"))
        setColor(key_navigationBarGradientFirstColor, Color.parseColor("#D84315"))
        setColor(key_navigationBarGradientColor, Color.parseColor("#BF360C"))
    }

    /**
     * A key that was never set gives black instead of failing.
     */
    fun getColor(key: Int): Int = _colors[key] ?: Color.BLACK

    fun setColor(key: Int, color: Int) {
        _colors[key] = color
        // The dark keys follow their base colours: pressed bar buttons, disabled and hint colours
        when (key) {
            // The bar colour is darkened by 20% and the background by 40%; e.g. a white background
            // gives #999999 as its dark colour.
            key_barColor -> _colors[key_barDarkColor] = UtilsDrawable.getPressedColor(color)
            key_backgrColor -> _colors[key_backgrDarkColor] = UtilsDrawable.getPressedColor(color, 40)
        }
    }

    // System fonts: medium is the sans-serif-medium family where the device has it
    fun getTypeface(typefaceEnum: TypefaceEnum): Typeface = when (typefaceEnum) {
        TypefaceEnum.NORMAL -> Typeface.DEFAULT
        // Typeface.create falls back to the default family on devices without this one.
        TypefaceEnum.MEDIUM -> Typeface.create("sans-serif-medium", Typeface.NORMAL)
        TypefaceEnum.BOLD -> Typeface.DEFAULT_BOLD
    }
}
