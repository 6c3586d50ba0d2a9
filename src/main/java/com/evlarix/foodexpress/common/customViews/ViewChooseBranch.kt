/*
 * Shows one branch row from an inflated layout, with a title, an optional subtitle and a dot image
 * that marks whether the branch is selected. All content is set by one call to setupWithTitle.
 */
package com.evlarix.foodexpress.common.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewTextBarColors

class ViewChooseBranch  @JvmOverloads constructor( context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0
): RelativeLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_choose_branch, this)
    }

    fun setupWithTitle( title: String, subtitle: String, isSelected: Boolean){
        findViewById<TextViewTextBarColors>(R.id.branchTitleTextView).text = title
        // An empty subtitle hides its TextView with GONE, so the row takes no space for it.
        if (subtitle != ""){
            findViewById<TextViewTextBarColors>(R.id.branchSubtitleTextView).text = subtitle
        }
        else {
            findViewById<TextViewTextBarColors>(R.id.branchSubtitleTextView).visibility = View.GONE
        }
        // A selected branch gets the filled dot drawable and an unselected one gets the empty dot.
        val background = ContextCompat.getDrawable(context,
                if (isSelected) R.drawable.ic_branch_select_filled else R.drawable.ic_branch_select_empty)
        findViewById<ImageView>(R.id.branchDotView).setImageDrawable(background)
    }
}
