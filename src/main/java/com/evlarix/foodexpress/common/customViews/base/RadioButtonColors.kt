/*
 * Radio button that takes its button tint, highlight and text colors from ThemeManager once XML
 * inflation finishes.
 */
package com.evlarix.foodexpress.common.customViews.base

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatRadioButton

import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.UtilsDrawable

class RadioButtonColors: AppCompatRadioButton {
	constructor(context: Context): super(context, null)
	constructor(context: Context, attrs: AttributeSet?): super(context, attrs)
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

	/**
	 * supportButtonTintList is a restricted AppCompat API, hence the lint suppression. Views built
	 * in code never reach onFinishInflate and need an explicit updateColorState call.
	 */
	@SuppressLint("RestrictedApi")
	override fun onFinishInflate() {
		super.onFinishInflate()
		updateColorState()
	}

	/**
	 * Reads ThemeManager on each call, so calling it again reapplies the current theme colors. The
	 * tint list pairs buttonsColor with backgrDarkColor.
	 */
	fun updateColorState(){
		val color = ThemeManager.getColor(ThemeManager.key_buttonsColor)
		val colorState =
			UtilsDrawable.getColorStateList(
				color,
				ThemeManager.getColor(ThemeManager.key_backgrDarkColor)
			)
		this.supportButtonTintList = colorState
		highlightColor = color
		setTextColor(ThemeManager.getColor(ThemeManager.key_backgrTextColor))
	}
}
