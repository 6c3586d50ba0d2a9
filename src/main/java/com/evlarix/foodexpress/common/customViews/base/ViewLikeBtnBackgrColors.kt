/*
 * Plain View given a button-style background by UtilsDrawable, set at construction from
 * ThemeManager's background color with the dark background color as the disabled color. Either
 * overload replaces it later.
 */
package com.evlarix.foodexpress.common.customViews.base

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.UtilsDrawable

class ViewLikeBtnBackgrColors(
	context: Context,
	attrs: AttributeSet? = null,
): View(context, attrs){

	init{
		setButtonColors(ThemeManager.getColor(ThemeManager.key_backgrColor), ThemeManager.getColor(ThemeManager.key_backgrDarkColor))
	}

	/**
	 * Only the base color is passed; every other getDrawableForButton parameter keeps its default.
	 */
	fun setButtonColors(backgrColor: Int){
		this.background = UtilsDrawable.getDrawableForButton(backgrColor)
	}

	fun setButtonColors(backgrColor: Int, disabledColor: Int){
		this.background = UtilsDrawable.getDrawableForButton(backgrColor, disabledColor = disabledColor)
	}
}
