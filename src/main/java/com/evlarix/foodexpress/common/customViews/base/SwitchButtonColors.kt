/*
 * Switch whose track and thumb are replaced by the backgr_stroke_round_big_56dp and thumb_circle
 * drawables. Both are tinted with a color state list built from ThemeManager's buttons color and
 * dark background color, and the text takes the background text color.
 */
package com.evlarix.foodexpress.common.customViews.base

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.UtilsDrawable

class SwitchButtonColors @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
):
	SwitchCompat(context, attrs){

	init{

		trackDrawable = ResourcesCompat.getDrawable(
			resources,
		    R.drawable.backgr_stroke_round_big_56dp,
		    context.theme
        )

		thumbDrawable = ResourcesCompat.getDrawable(
			resources,
			R.drawable.thumb_circle,
			context.theme
        )

		val color = ThemeManager.getColor(ThemeManager.key_buttonsColor)
		val disColor = ThemeManager.getColor(ThemeManager.key_backgrDarkColor)

		val colorState =
			UtilsDrawable.getColorStateList(
	            color,
	            disColor)

		// The track and the thumb each get their own ColorStateList instance, built from identical
		// colors.
		DrawableCompat.setTintList(DrawableCompat.wrap(trackDrawable), colorState)

		val colorStateWth =
		UtilsDrawable.getColorStateList(
            color,
			disColor)

		DrawableCompat.setTintList(
			DrawableCompat.wrap(thumbDrawable), colorStateWth
		)

		setTextColor(
			ThemeManager.getColor(ThemeManager.key_backgrTextColor)
		)

	}

}
