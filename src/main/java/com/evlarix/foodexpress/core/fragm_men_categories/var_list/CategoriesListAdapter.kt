/*
 * Supplies a two-page pager with a categories page and a products page, both taken from the menu
 * presenter. A category tap reaches _catalogListener. If that category's products are already
 * loaded, it only switches pages. Otherwise it records the category as pending and asks
 * _moveToProductsListener to load. In the shown menu, that request comes back into
 * wasOpenedProductsPage, which hands the pending id to the products fragment. _isProductsLoaded
 * and _lastCategoryId are the state shared by these two paths.
 */
package com.evlarix.foodexpress.core.fragm_men_categories.var_list

import android.os.Handler
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.evlarix.foodexpress.common.interfaces.ProductsViewCallback
import com.evlarix.foodexpress.core.base.BaseFragmAndView
import com.evlarix.foodexpress.core.fragm_men_categories.var_list.categories_adapter.CategoryViewHolder
import com.evlarix.foodexpress.core.fragm_men_products.ProductsView
import com.evlarix.foodexpress.core.fragm_menu.MenuPresenter

class CategoriesListAdapter(
        private val _menuPresenter: MenuPresenter,
        val _moveToProductsListener: ProductsViewCallback
) : FragmentStatePagerAdapter(_menuPresenter.getFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return NAVIGATE_PAGES_COUNT
    }

    private lateinit var _productsFragment: ProductsView

    /**
     * Returns the fragment for the position (0=Categories, 1=Products, otherwise an empty page)
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                _menuPresenter.getCategoriesPage(_catalogListener)
            }
            1 -> {
                // Kept so the listener can reach the products page; until position 1 has been
                // created, taps on a new category are ignored by the isInitialized check.
                _productsFragment = _menuPresenter.getProductsPage()
                _productsFragment
            }
            else -> {
                _menuPresenter.getEmptyPage()
            }
        }
    }

    /**
     * POSITION_NONE makes the pager discard and recreate every page on each notifyDataSetChanged
     * instead of keeping existing fragments.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    private var _isProductsLoaded = true
    private var _lastCategoryId = ""

    fun wasOpenedProductsPage(callback: (Boolean) -> Unit) {
        // Loads only when a category is pending; setting the flag before the call means a second
        // call for the same pending category does nothing.
        if (_isProductsLoaded == false) {
            _isProductsLoaded = true
            _productsFragment.loadNewProducts(_lastCategoryId, callback)
        }
    }

    private val _catalogListener = object : CategoriesContract.TView.CategoriesListener {
        override fun needOpenProducts(categoryId: String, viewHolder: CategoryViewHolder) {
            // When the same category is tapped while its load is still pending, neither branch
            // matches, so repeated taps during a load are ignored.
            if (_isProductsLoaded && _lastCategoryId.equals(categoryId)) {
                _moveToProductsListener.openProductsView()
            } else if (this@CategoriesListAdapter::_productsFragment.isInitialized && _lastCategoryId.equals(categoryId) == false) {
                _lastCategoryId = categoryId
                _isProductsLoaded = false
                _productsFragment.scrollToTop()
                _productsFragment.showLoading()
                viewHolder.setLoadingMode(true)

                _moveToProductsListener.loadProductsView { result ->
                    if (result) {
                        // Posted so the loading state and page switch run after the current call
                        // returns.
                        Handler().post {
                            viewHolder.setLoadingMode(false)
                            _moveToProductsListener.openProductsView()
                        }
                    } else {
                        // A failed load ends the loading state, and the next tap loads again.
                        viewHolder.setLoadingMode(false)
                        _lastCategoryId = ""
                    }
                }

            }
        }
    }
}
