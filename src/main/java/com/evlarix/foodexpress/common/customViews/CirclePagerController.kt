/*
 * Draws a centered horizontal row of small circle views, one per page, and paints the selected one
 * in a highlight color. Setting itemCount rebuilds the row and the id map. Setting selectedItem
 * looks up that dot through the map, repaints every dot in the default color, then paints the
 * chosen one. Both colors are read from ThemeManager at construction, so a dot keeps its
 * drawable's own color until selectedItem is first set.
 */
package com.evlarix.foodexpress.common.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.Utils
import com.evlarix.foodexpress.common.UtilsDrawable
import com.evlarix.foodexpress.common.setNewColor

class CirclePagerController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Pressed variant of the bar text color; setDefaultColor replaces it, but dots only take it on
     * the next selectedItem assignment.
     */
    private var _defaultColor: Int
    private var _selectedColor: Int
    /**
     * Maps the page index, as a string, to the view id given to that dot; it is empty until
     * itemCount is set to a positive value.
     */
    private var _controllerViewsId: HashMap<String, Int> = HashMap()

    var itemCount: Int = 0
        set(value) {
            field = value
            // Setting the count does not reapply selectedItem, so a rebuilt row has no highlighted
            // dot until selectedItem is set again.
            setNewCircles(value)
        }

    /**
     * An index with no dot, as before itemCount has ever been positive, changes no colors.
     */
    var selectedItem: Int = 0
        set(value) {
            field = value

            val targetView = _controllerViewsId[value.toString()]
            if (targetView != null) {
                // All dots are reset first so the previously selected dot loses its highlight;
                // with itemCount 3 and selectedItem 1, dots 0 and 2 end up default and dot 1
                // selected.
                setDefaultColors()
                val view = findViewById<View>(targetView)
                if (view != null) {
                    val background = view.background
                    if (background != null) {
                        background.setNewColor(_selectedColor)
                    }
                }
            }
        }


    init {
        _defaultColor = UtilsDrawable.getPressedColor(ThemeManager.getColor(ThemeManager.key_barTextColor), 10)
        // Background text color, or the buttons color when the background text color equals the
        // bar text color.
        _selectedColor = if (ThemeManager.getColor(ThemeManager.key_barTextColor) != ThemeManager.getColor(ThemeManager.key_backgrTextColor)) ThemeManager.getColor(ThemeManager.key_backgrTextColor) else ThemeManager.getColor(ThemeManager.key_buttonsColor)

        orientation = HORIZONTAL
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL

    }

    /**
     * Counts up from 0 until no view in this layout's tree has that id; because each dot is added
     * before the next search, a fresh row of three normally gets ids 0, 1 and 2.
     */
    private  fun findUnusedId(): Int {
        var uid = 0
        while (findViewById<View>(uid) != null) {
            uid++
        }
        return uid
    }

    private fun setDefaultColors() {
        for (viewId in _controllerViewsId ) {
            val pageCircle = findViewById<View>(viewId.value)
            if (pageCircle != null ) {
                val background = pageCircle.background
                if (background != null) {
                    background.setNewColor(_defaultColor)
                }
            }
        }
    }

    private  fun setNewCircles(itemCount: Int) {
        removeAllViews()
        // Zero or negative counts hide the whole controller; a later positive count shows it again.
        if (itemCount <= 0) {
            visibility = GONE
        } else {
            visibility = VISIBLE
            // A new map replaces the old one so keys from a larger earlier count don't survive.
            _controllerViewsId = HashMap()
            for (i in 0 until itemCount) {
                val pageCircle = View(context)
                pageCircle.id = findUnusedId()
                val size = Utils.getPxInDp(8f, resources)
                val margin = Utils.getPxInDp(6f, resources)
                val layoutParams = LinearLayout.LayoutParams(size, size)
                layoutParams.setMargins(margin, margin, margin, margin)

                pageCircle.layoutParams = layoutParams
                pageCircle.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.backgr_circle_black,
                    context.theme
                )

                addView(pageCircle)
                _controllerViewsId[i.toString()] = pageCircle.id
            }
        }
    }

    fun setDefaultColor(color: Int) {
        _defaultColor = color
    }


}
