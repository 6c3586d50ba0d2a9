/*
 * Horizontal bottom navigation bar that builds one CellMyBottomNavBar per NavBarItemModel.
 * setupMenu rebuilds the cells and hands them back as NotificationDelegate objects for badge
 * counts. A tap goes to the single registered listener with the item's returnType, and then the
 * other cells' icons are deselected. simulateClickEffect moves the icon selection to a returnType
 * without notifying the listener.
 */
package com.evlarix.foodexpress.common.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.common.customViews.base.ImageButtonColors
import com.evlarix.foodexpress.common.customViews.cells.CellMyBottomNavBar
import com.evlarix.foodexpress.common.models.NavBarItemModel

class MyBottomNavBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {


    private var _listener: MyBottomNavItemListener? = null
    private var _menuItems: ArrayList<NavBarItemModel> = ArrayList()
    /**
     * Number of cells built by the last setupMenu, read by getItemCount.
     */
    private var _count: Int = 0


    init {
        orientation = HORIZONTAL
    }

    /**
     * Selects the navBarIcon of every cell whose model has this returnType and deselects all the
     * others; children that are not cells are skipped.
     */
    private fun clearClickedViewsAndSelect(returnType: Int) {
        for (i in 0..childCount) {
            val child = getChildAt(i)
            if (child is CellMyBottomNavBar) {

                val navBarModel = child.navBarModel
                if (navBarModel != null && navBarModel.returnType == returnType) {
                    val navBarIcon = child.findViewById<ImageButtonColors>(R.id.navBarIcon)
                    navBarIcon?.isSelected = true
                } else {
                    val navBarIcon = child.findViewById<ImageButtonColors>(R.id.navBarIcon)
                    navBarIcon?.isSelected = false
                }
            }
        }
    }

    private fun clearClickedViewsAndSelect(view: CellMyBottomNavBar) {
        // Only acts when the tapped item's model reports isClicked, and leaves the tapped cell's
        // own icon as it is.
        if (view.navBarModel != null && view.navBarModel!!.isClicked) {

            for (i in 0..childCount) {
                val child = getChildAt(i)
                if (child is CellMyBottomNavBar && child != view) {
                    val navBarIcon = child.findViewById<ImageButtonColors>(R.id.navBarIcon)
                    navBarIcon?.isSelected = false
                }
            }
        }
    }

    private fun updateView(): ArrayList<NotificationDelegate> {
        val clickableViews: ArrayList<NotificationDelegate> = ArrayList()
        removeAllViews()
        _count = 0
        for (menuItem in _menuItems) {

            val child = CellMyBottomNavBar(context, menuItem)
            child.setOnClickListener(this)

            // Only the first cell is marked selected, and on the cell rather than its icon.
            if (_count == 0) {
                child.isSelected = true
            }
            clickableViews.add(child)
            addView(child)
            _count++
        }
        return clickableViews
    }

    fun getItemCount(): Int {
        return _count
    }

    /**
     * Replaces any earlier listener; until one is set, taps are ignored entirely, including the
     * deselection.
     */
    fun addListener(listener: MyBottomNavItemListener) {
        _listener = listener
    }

    override fun onClick(view: View?) {
        if (_listener != null && view is CellMyBottomNavBar) {
            val navBarModel = view.navBarModel
            if (navBarModel != null) {
                _listener!!.onItemWasClicked(navBarModel.returnType)
                clearClickedViewsAndSelect(view)
            }
        }
    }

    fun setupMenu(menuItems: ArrayList<NavBarItemModel>): ArrayList<NotificationDelegate> {
        _menuItems = menuItems
        return updateView()
    }

    fun simulateClickEffect(returnType: Int) {
        clearClickedViewsAndSelect(returnType)
    }


}
