/*
 * Paints this LinearLayout with a vertical two-color gradient from ThemeManager, with the first
 * navigation-bar gradient color at the top and the second at the bottom, and square corners.
 */
package com.evlarix.foodexpress.common.customViews.base

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout

import com.evlarix.foodexpress.appManagers.helpers.ThemeManager

class AppBarColors : LinearLayout {
	constructor(context: Context) : super(context)
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

	/**
	 * The gradient is rebuilt on every attach rather than in a constructor, so re-attaching the
	 * view picks up whatever colors ThemeManager holds at that moment.
	 */
	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		val gd = GradientDrawable(
			GradientDrawable.Orientation.TOP_BOTTOM,
			intArrayOf(
				ThemeManager.getColor(ThemeManager.key_navigationBarGradientFirstColor),
				ThemeManager.getColor(ThemeManager.key_navigationBarGradientColor)
			)
		)
		gd.cornerRadius = 0f
		background = gd
	}
}
