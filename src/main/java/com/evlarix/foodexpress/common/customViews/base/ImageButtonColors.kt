/*
 * Image button whose background and icon colors come from XML attributes, falling back to
 * ThemeManager colors. The attributes are read into fields during construction but applied only in
 * onFinishInflate, so an instance created in code without inflation keeps its default background
 * until setButtonColors is called. A button marked as clicked-state becomes selected when clicked.
 */
package com.evlarix.foodexpress.common.customViews.base

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageButton

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.getAttrsArray
import com.evlarix.foodexpress.common.setNewColor
import com.evlarix.foodexpress.common.UtilsDrawable

class ImageButtonColors(
	context: Context,
	attrs: AttributeSet? = null,
) : AppCompatImageButton(context, attrs){

	private var _backgrColor: Int = 0
	private var _imageColor: Int = 0
	private var _roundBtn: Float = 0f
	private var _isSelectedState: Boolean = false

	init{
		initAttrs(context.getAttrsArray(attrs, R.styleable.ImageButtonColors))
	}

	/**
	 * Derives the pressed color from backgrColor through UtilsDrawable.getPressedColor and
	 * delegates to the four-argument overload.
	 */
	fun setButtonColors(backgrColor: Int, round: Float, isClickedState: Boolean){
		setButtonColors(backgrColor
			, UtilsDrawable.getPressedColor(backgrColor)
			, round, isClickedState)
	}

	/**
	 * Stores isClickedState so performClick knows whether to set selection, and passes the same
	 * flag to the drawable.
	 */
	fun setButtonColors(backgrColor: Int, pressedColor: Int, round: Float = 0f, isClickedState: Boolean = false){
		_isSelectedState = isClickedState
		this.background = UtilsDrawable.getDrawableForButton(backgrColor, pressedColor, round = round, isClickedState = _isSelectedState)
	}

	private fun initAttrs(typedArray: TypedArray){
		typedArray.apply {
			try {
				_isSelectedState = getBoolean(R.styleable.ImageButtonColors_ibcClickedState, false)
				_roundBtn = getDimension(R.styleable.ImageButtonColors_ibcCornerRadius, 0f)

				_backgrColor = getColor(R.styleable.ImageButtonColors_ibcBackgroundColor, ThemeManager.getColor(ThemeManager.key_barColor))
				_imageColor = getColor(R.styleable.ImageButtonColors_ibcImageColor, ThemeManager.getColor(ThemeManager.key_barTextColor))
			} finally {
				recycle()
			}
		}
	}

	override fun onFinishInflate() {
		super.onFinishInflate()
		setButtonColors(_backgrColor, _roundBtn, _isSelectedState)
		drawable?.setNewColor(_imageColor)
	}

	override fun performClick(): Boolean {
		// This only moves isSelected from false to true, so a later click on an already selected
		// button leaves it selected.
		if (_isSelectedState && !isSelected) {
			isSelected = !isSelected
		}
		return super.performClick()
	}
}
