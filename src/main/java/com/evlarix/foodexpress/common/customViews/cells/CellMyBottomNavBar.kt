/*
 * A bottom navigation bar item made of an icon button and a notification badge. The model is
 * applied on attach, where the icon is tinted with the theme's bar text colour, given the model's
 * colours and clicked state, and sized to share a horizontal LinearLayout equally. Badge calls are
 * forwarded to the badge view.
 */
package com.evlarix.foodexpress.common.customViews.cells

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.customViews.NotificationDelegate
import com.evlarix.foodexpress.common.models.NavBarItemModel
import com.evlarix.foodexpress.common.setNewColor
import androidx.core.content.res.ResourcesCompat
import com.evlarix.foodexpress.common.customViews.ViewNotification
import com.evlarix.foodexpress.common.customViews.base.ImageButtonColors

class CellMyBottomNavBar : RelativeLayout, NotificationDelegate, View.OnClickListener {

    /**
     * This is read only in updateView on attach, so a model set after attachment does not show
     * until the cell is attached again.
     */
    var navBarModel: NavBarItemModel? = null
    private val navBarIcon get() = findViewById<ImageButtonColors?>(R.id.navBarIcon)
    private val navBarNotif get() = findViewById<ViewNotification?>(R.id.navBarNotif)

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.cell_bottom_nav_bar, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.cell_bottom_nav_bar, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.cell_bottom_nav_bar, this)
    }

    constructor(context: Context, model: NavBarItemModel) : super(context) {
        View.inflate(context, R.layout.cell_bottom_nav_bar, this)
        this.navBarModel = model
    }

    private fun updateView() {
        navBarModel?.also { it ->
            ResourcesCompat.getDrawable(resources, it.iconId, context.theme)?.also { drawable ->
                drawable.setNewColor(ThemeManager.getColor(ThemeManager.key_barTextColor))
                navBarIcon?.also { button ->
                    button.setImageDrawable(drawable)
                }
            }
            navBarIcon?.setButtonColors(it.backgrColor, it.pressedColor, isClickedState = it.isClicked)
        }
        // Layout params come from the parent and exist only once the cell has been added. Zero
        // width with weight 1 gives every such item an equal share, so four items in a 400px bar
        // get 100px each.
        layoutParams?.also { params ->
            if (params is LinearLayout.LayoutParams) {
                params.width = 0
                params.weight = 1f
            }
        }
    }

    override fun clearCount() {
        navBarNotif?.clearCount()
    }

    override fun increaseNotification(newCount: Int) {
        navBarNotif?.increaseNotification(newCount)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateView()
    }

    override fun onClick(v: View?) {
        _clickListener?.onClick(this)
    }

    private var _clickListener: View.OnClickListener? = null

    override fun setNotificationCount(newCount: Int) {
        navBarNotif?.setNotificationCount(newCount)
    }

    /**
     * The listener is stored without calling View's own setter, so only taps on the icon reach it.
     * onClick then reports this cell rather than the icon.
     */
    override fun setOnClickListener(clickListener: View.OnClickListener?) {
        _clickListener = clickListener
        navBarIcon?.setOnClickListener(this)
    }
}
