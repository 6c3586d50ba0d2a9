/*
 * Compound view showing one hint as a title and a description. Each constructor inflates
 * view_his_hint into itself, so both text views exist before setupWithTitleAndDescribtion fills
 * them.
 */
package com.evlarix.foodexpress.core.fragm_his_hint.his_hint_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewColors

class HisHintView : RelativeLayout {

    constructor(context: Context) : super(context) {
        View.inflate(getContext(), R.layout.view_his_hint, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(getContext(), R.layout.view_his_hint, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        View.inflate(getContext(), R.layout.view_his_hint, this)
    }

    /**
     * Sets both texts at once, and calling it again overwrites the earlier values.
     */
    fun setupWithTitleAndDescribtion(title:String, describtion:String) {
        findViewById<TextViewColors>(R.id.titleTextView).text = title
        findViewById<TextViewColors>(R.id.descriptionTextView).text = describtion
    }

}
