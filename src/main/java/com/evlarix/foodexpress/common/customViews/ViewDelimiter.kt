/*
 * Provides a delimiter view whose look comes only from the view_delimiter layout. Each of the
 * three constructors inflates that layout into this FrameLayout, and the class adds no behaviour
 * of its own.
 */
package com.evlarix.foodexpress.common.customViews

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.evlarix.foodexpress.R

class ViewDelimiter : FrameLayout {
    constructor(context: Context) : super(context)  {
        inflate(context, R.layout.view_delimiter, this)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)  {
        inflate(context, R.layout.view_delimiter, this)}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)  {
        inflate(context, R.layout.view_delimiter, this)
    }
}
