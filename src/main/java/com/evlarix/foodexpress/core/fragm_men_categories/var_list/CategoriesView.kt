/*
 * Fragment view for the category list. It creates and attaches its presenter, then shows either a
 * scrolling cascade of categories or an empty-state cell with a retry button, switching between
 * the two by visibility. Items from the presenter go to the cascade view's adapter, and taps on
 * leaf categories come back through a click listener that passes the category id to the registered
 * CategoriesListener. setAdapterItems only replaces the adapter's list, and hideLoading is what
 * redraws it, so the presenter is expected to call them in that order.
 */
package com.evlarix.foodexpress.core.fragm_men_categories.var_list

import android.os.Bundle
import android.view.View

import androidx.core.widget.NestedScrollView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.menu.Category
import com.evlarix.foodexpress.api.menu.Contacts
import com.evlarix.foodexpress.common.customViews.CategoriesCascadeView
import com.evlarix.foodexpress.common.customViews.base.imageViewsColors.ImageViewBackgrDarkColors
import com.evlarix.foodexpress.common.customViews.cells.ContactsView
import com.evlarix.foodexpress.common.interfaces.CategoryListMenuClickListener
import com.evlarix.foodexpress.core.base.BaseFragmAndView
import com.evlarix.foodexpress.core.fragm_men_categories.var_list.categories_adapter.CategoryViewHolder

import java.util.ArrayList

class CategoriesView : BaseFragmAndView<CategoriesModel, CategoriesView, CategoriesPresenter>(), CategoriesContract.TView {
    /**
     * Receives taps on leaf categories; while it is null, those taps are dropped here.
     */
    private var _categoryListener: CategoriesContract.TView.CategoriesListener? = null
    private var _categoryView: CategoriesCascadeView? = null

    override fun firstInit(arguments: Bundle?) {
        // The retry handler set in lightInitViews calls into this presenter, so the presenter must
        // exist before that button can be pressed.
        _mvpPresenter = CategoriesPresenter(CategoriesModel())
        _mvpPresenter.attachView(this)
    }

    override fun hideLoading() {
        // Runs notifyDataSetChanged on the adapter, which is what makes the items passed earlier
        // to setAdapterItems appear; before lightInitViews sets _categoryView, this does nothing.
        _categoryView?.categoryAdapter?.hideLoadingAndNotify()
    }

    override fun hideNoCategoryView() {
        requireView().findViewById<View>(R.id.cellEmptyCategories)?.visibility = View.GONE
        requireView().findViewById<NestedScrollView>(R.id.categoriesScrollView)?.visibility = View.VISIBLE
    }

    override fun initContacts(contacts: Contacts?) {
        val contactsView: ContactsView? = requireView().findViewById(R.id.categoriesContactsView)

        contactsView?.setupContacts(this)
    }

    override fun lightInitViews() {
        _categoryView = requireView().findViewById(R.id.categoriesCascadeView)

        val emptyView = requireView().findViewById<View>(R.id.cellEmptyCategories)
        val retryLoad = emptyView?.findViewById<ImageViewBackgrDarkColors>(R.id.retryLoad)

        // Retry only asks the presenter to load again; what is shown next depends on which of
        // these view callbacks the presenter then invokes.
        retryLoad?.setOnClickListener { _mvpPresenter.loadCategories() }
    }

    override fun setAdapterItems(items: ArrayList<Category>) {
        _categoryView?.categoryAdapter?.setNewItems(items)
    }

    fun setCategoryListener(categoryListener: CategoriesContract.TView.CategoriesListener) {
        _categoryListener = categoryListener
    }

    override fun showLoading() {
        // Passes the leaf-tap listener to the cascade view, then makes the list visible instead of
        // the empty cell.
        _categoryView?.initAdapter(_categoryListMenuClickListener)
        hideNoCategoryView()
    }

    override fun showNoCategoryView() {
        requireView().findViewById<View>(R.id.cellEmptyCategories)?.visibility = View.VISIBLE
        requireView().findViewById<NestedScrollView>(R.id.categoriesScrollView)?.visibility = View.GONE
    }

    private val _categoryListMenuClickListener = object : CategoryListMenuClickListener<String> {
        override fun onClick(view: CategoryViewHolder, position: Int, returnObject: String) {
            // Forwards the category id together with the tapped holder, so the receiver can also
            // use the row's view.
            _categoryListener?.needOpenProducts(returnObject, view)
        }
    }
}
