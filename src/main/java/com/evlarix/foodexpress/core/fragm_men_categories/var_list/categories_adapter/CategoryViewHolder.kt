/*
 * View holder for one category row. bind stores the category, shows its name, indents the title by
 * the category's level and rotates the right-hand arrow to show whether the category is open. A
 * tap anywhere on the row is passed to the listener supplied by the adapter, together with this
 * holder, its layout position and the last bound category.
 */
package com.evlarix.foodexpress.core.fragm_men_categories.var_list.categories_adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.menu.Category
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.customViews.base.imageViewsColors.ImageViewBarColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewColors
import com.evlarix.foodexpress.common.interfaces.CategoryListMenuClickListener

class CategoryViewHolder(itemView: View,
                        private val _categoryListMenuClickListener: CategoryListMenuClickListener<Category>): RecyclerView.ViewHolder(itemView),
                                                                                                      View.OnClickListener {
    //region Variables
    private val _categoryTitle: TextViewColors = itemView.findViewById(R.id.cellTitleTV)
    private val _categoryIsOpen: ImageViewBarColors = itemView.findViewById(R.id.iconRightImageView)
    private val _categoryIsLoading: ProgressBar = itemView.findViewById(R.id.iconRightProgressBar)
    private val _skeletonGroup: FrameLayout = itemView.findViewById(R.id.skeletonGroup)

    /**
     * Placeholder until bind runs; a tap before then reports this empty category.
     */
    private var _category: Category = Category()

    //endregion Variables

    //region Callbacks
    override fun onClick(view: View) {
        // layoutPosition is the position as currently drawn, which can differ from the adapter's
        // list while a diff update is being applied.
        _categoryListMenuClickListener.onClick(this, layoutPosition,_category)
    }
    //endregion Callbacks


    private val categoryIsOpen: ImageView
        get() = _categoryIsOpen

    private val categoryTitle: TextView
        get() = _categoryTitle

    /**
     * Swaps the arrow for the progress bar; INVISIBLE rather than GONE keeps the hidden view's
     * space in the layout.
     */
    fun setLoadingMode(loadingMode: Boolean) {
        if (loadingMode) {
            categoryIsOpen.visibility = View.INVISIBLE
            _categoryIsLoading.visibility = View.VISIBLE
        } else {
            categoryIsOpen.visibility = View.VISIBLE
            _categoryIsLoading.visibility = View.INVISIBLE
        }
    }

    init {
        itemView.setOnClickListener(this)

        // Tints the spinner with the theme's bar color once, when the holder is created.
        _categoryIsLoading.indeterminateTintList = ColorStateList.valueOf(ThemeManager.getColor(ThemeManager.key_barColor))
    }

    fun bind(context: Context, category: Category?) {
        // A null category leaves the holder showing whatever it was last bound to.
        category?.let {
            _category = it

            categoryTitle.text = it.name

            val params = categoryTitle.layoutParams as RelativeLayout.LayoutParams
            // The indent is 16 dp per level, converted to pixels: level 2 at density 2.0 gives 64
            // px, and level 0 gives no indent.
            val margin = (it.level * 16 * context.resources.displayMetrics.density).toInt()

            params.leftMargin = margin
            categoryTitle.layoutParams = params


            // The arrow sits at 0 degrees when the category is closed and turns to 90 when it is
            // open.
            categoryIsOpen.rotation = if (!it.isOpened) 0f else 90f
        }
    }
}
