/*
 * A message-list cell that inflates its delivery-info layout in every constructor and fills in the
 * delivery text once the cell's own inflation finishes.
 */
package com.evlarix.foodexpress.common.customViews.cells

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.evlarix.foodexpress.R
import android.widget.TextView

class CellMessageOrder : LinearLayout {
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.cell_msg_order, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.cell_msg_order, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.cell_msg_order, this)
    }

    private fun updateView() {
        findViewById<TextView>(R.id.delieveDate_tv).text = "Delieve ${"8.03.2019"} in ${"19:00"}"
    }

    /**
     * The framework calls this only when the cell itself is inflated from XML, so a cell built in
     * code never gets its text filled in.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        updateView()
    }
}
