/*
 * Borderless-styled TextView that reads its XML attributes once at construction. It takes text and
 * background colors from ThemeManager and a typeface from the typefaceWeight attribute. The
 * background always goes through setButtonColors, which passes the colors and the
 * button_round_size corner radius to UtilsDrawable. Callers may use either overload later to
 * replace that background.
 */
package com.evlarix.foodexpress.common.customViews.base

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.TextView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.getAttrsArray
import com.evlarix.foodexpress.common.UtilsDrawable
import com.evlarix.foodexpress.common.enums.TypefaceEnum

class ButtonColors(
	context: Context,
	attrs: AttributeSet? = null,
):
	TextView(context, attrs, android.R.attr.borderlessButtonStyle){

	/**
	 * This must be declared above init, because property initializers and init blocks run in
	 * declaration order and initAttrs already calls setButtonColors, which reads this radius.
	 */
	private val _radiusRound: Float = context.resources.getDimension(R.dimen.button_round_size)

	init{
		initAttrs(context.getAttrsArray(attrs, R.styleable.ButtonColors))
		isAllCaps = false
	}

	fun setButtonColors(backgrColor: Int){
		this.background = UtilsDrawable.getDrawableForButton(backgrColor, round = _radiusRound)
	}

	fun setButtonColors(backgrColor: Int, pressedColor: Int, disabledColor: Int){
		this.background = UtilsDrawable.getDrawableForButton(backgrColor, pressedColor, disabledColor, _radiusRound)
	}

	private fun initAttrs(typedArray: TypedArray){
		var typeFace: TypefaceEnum
		typedArray.apply {
			try {
				// An unset typefaceWeight falls back to index 2, the third TypefaceEnum constant,
				// because the attribute value is used directly as an ordinal.
				typeFace = TypefaceEnum.values()[getInt(R.styleable.ButtonColors_typefaceWeight, 2)]

				val isInverted = getBoolean(R.styleable.ButtonColors_btnInverted,false)
				val isLikeBar = getBoolean(R.styleable.ButtonColors_btnAsBarColor,false)//if the value is true - color from bar
				// When inverted, the background is color 0 (transparent) when normal and disabled
				// and backgrDark when pressed. The text gets a state list built from normColor,
				// normColor and disColor. Otherwise the background is buttonsColor, barDark when
				// pressed and backgrDark when disabled, with one bar text color.
				val (normalColor, pressedColor, disabledColor) =
					if(isInverted){
						val disColor = ThemeManager.getColor(ThemeManager.key_backgrDarkColor)
						val normColor = ThemeManager.getColor(if(isLikeBar) ThemeManager.key_barColor else ThemeManager.key_buttonsColor)
						setTextColor(UtilsDrawable.getColorStateList(normColor, normColor, disColor))
						Triple(0, disColor, 0)
					}else{
						val normColor = ThemeManager.getColor(ThemeManager.key_buttonsColor)
						val pressColor = ThemeManager.getColor(ThemeManager.key_barDarkColor)
						val disColor = ThemeManager.getColor(ThemeManager.key_backgrDarkColor)
						setTextColor(ThemeManager.getColor(ThemeManager.key_barTextColor))
						Triple(normColor, pressColor, disColor)
					}

				setButtonColors(normalColor, pressedColor, disabledColor)
			} finally {
				recycle()
			}
		}
		// This runs after recycle, which is fine because typeFace already holds a local copy of
		// the attribute value.
		typeface = ThemeManager.getTypeface(typeFace)
	}
}
