/*
 * Seek bar whose thumb is replaced by the ic_rectangle_14 drawable tinted with the buttons color,
 * and whose progress drawable is recolored with the background text color from ThemeManager. All
 * three constructors repeat the same three steps, so a change to the styling has to be made in
 * each one.
 */
package com.evlarix.foodexpress.common.customViews.base

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.res.ResourcesCompat

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.setNewColor

class SeekBarColors: AppCompatSeekBar{
	constructor(context: Context): super(context, null){
		// The new thumb must be assigned before setNewColor runs; otherwise the recolor would
		// reach the default thumb that this line discards.
		this.thumb = ResourcesCompat.getDrawable(resources, R.drawable.ic_rectangle_14, null)
		this.thumb.setNewColor(ThemeManager.getColor(ThemeManager.key_buttonsColor))
		this.progressDrawable.setNewColor(ThemeManager.getColor(ThemeManager.key_backgrTextColor))
	}
	constructor(context: Context, attrs: AttributeSet?): super(context, attrs){
		this.thumb = ResourcesCompat.getDrawable(resources, R.drawable.ic_rectangle_14, null)
		this.thumb.setNewColor(ThemeManager.getColor(ThemeManager.key_buttonsColor))
		this.progressDrawable.setNewColor(ThemeManager.getColor(ThemeManager.key_backgrTextColor))
	}
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
			: super(context, attrs, defStyleAttr){
		this.thumb = ResourcesCompat.getDrawable(resources, R.drawable.ic_rectangle_14, null)
		this.thumb.setNewColor(ThemeManager.getColor(ThemeManager.key_buttonsColor))
		this.progressDrawable.setNewColor(ThemeManager.getColor(ThemeManager.key_backgrTextColor))
	}
}
