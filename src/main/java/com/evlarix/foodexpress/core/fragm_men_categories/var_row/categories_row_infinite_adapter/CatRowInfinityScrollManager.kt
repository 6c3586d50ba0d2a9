/*
 * Specialises the linear-snap infinite scroll manager for categories. It builds a CatRowAdapter
 * that carries this manager's tap and first-scroll callbacks. A selection can come from three
 * paths: a tap calls performClickToView; the first-scroll callback calls firstScroll and then
 * clicks the centre position; and an idle scroll reports the snapped view's position through
 * positionWasChange. On a change, the new index is stored in the adapter's companion and the list
 * is rebound before the base action runs.
 */
package com.evlarix.foodexpress.core.fragm_men_categories.var_row.categories_row_infinite_adapter

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.evlarix.foodexpress.api.menu.Category
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.common.interfaces.RecyclerVClickListener
import com.evlarix.foodexpress.common.showLogdIfDebug
import com.evlarix.foodexpress.core.base.infiniteScroll.BaseInfinityScrollManagerForLinearSnap
import com.evlarix.foodexpress.core.base.infiniteScroll.InfinityScrollAdapter
import com.evlarix.foodexpress.core.base.infiniteScroll.InfinityScrollInterface

class CatRowInfinityScrollManager(activity: Context,
                                  infinityRecyclerInstance: RecyclerView,
                                  listener: InfinityScrollInterface.OnSelectPositionListener<Category>)
    : BaseInfinityScrollManagerForLinearSnap<Category>(activity, infinityRecyclerInstance, listener) {

    /* fields */

    private var _snapView : View? = null

    /* interface methods */

    override fun getAdapter(elements: List<Category>): InfinityScrollAdapter<Category> {

        return CatRowAdapter(_context,
                elements,
                _recyclerClickListener,
                firstScrollListener = _firstScrollListener)
    }

    override fun getRecyclerScrollListener(): RecyclerView.OnScrollListener {

        val scrollListener : RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Every scroll delta is forwarded to the inherited onScrolledManager.
                onScrolledManager(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Acts only once scrolling has fully stopped. If findSnapView returns null, the
                // elvis return exits before assignment, so _snapView keeps its previous value.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 0 - scroll if idle
                    // 1 - scroll if touched
                    // 2 - scroll if settling

                    _snapView = attachedSnapHelper.findSnapView(linearLayoutManager) ?: return

                    _snapView?.apply {

                        // getViewPosition may return null; then no position change is reported.
                        val pos = getViewPosition(this)

                        pos?.also {
                            positionWasChange(it)
                        }
                    }
                }
            }
        }

        return scrollListener
    }

    /* handlers */

    private val _firstScrollListener = object : MyCallback<View> {

        // Called by the adapter with a view; after firstScroll, the centre position is clicked so
        // an initial selection is made.
        override fun onResult(receivedObject: View) {
            firstScroll(receivedObject)

            getCenterPosition().also {
                performClickToView(it)
            }
        }

        override fun onError(error: String) {
            // Errors are only logged, and no selection is made.
            showLogdIfDebug(error)
        }
    }

    private val _recyclerClickListener = object : RecyclerVClickListener<Category> {

        override fun onClick(view: View, position: Int, returnObject: Category) {

            // A tap on the category that is already selected does nothing.
            if (isPositionAvailable(position)) {

                performClickToView(position)
            }
        }
    }

    /**
     * localPosition - from 0 to data array
     */
    override fun isPositionAvailable(localPosition: Int) : Boolean {

        // Compares against the inherited oldPosition, so selecting the same local index again is
        // rejected. Example: oldPosition 3, tap at 3 gives false.
        return oldPosition != localPosition
    }

    override fun needChangePositionAction(localPosition: Int) {

        // Written before the rebind below, so every holder reads the new index in
        // onBindViewHolder.
        CatRowAdapter.currentSelectedPosition = localPosition

        // A full rebind makes every visible cell, including the one losing the highlight, run
        // initBackgrCell again.
        _infinityRecyclerV.adapter?.notifyDataSetChanged()  // need little update views

        super.needChangePositionAction(localPosition)
    }
}
