/*
 * Builds the categories menu as a view pager whose two pages come from CategoriesListAdapter, and
 * switches between those pages. getMenuView must run before initPager, because initPager and the
 * page methods look up the pager in the inflated _view. initPager must run before any listener or
 * callback fires, because they use _menuPresenter and _pagerAdapter. The products callback sends
 * load requests back into the adapter and open requests into openProducts. A page listener shows
 * the top back button when the pager settles on products and hides it when it settles on
 * categories.
 */
package com.evlarix.foodexpress.core.fragm_men_categories.var_list

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Parcel
import android.view.LayoutInflater
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.common.interfaces.ProductsViewCallback
import com.evlarix.foodexpress.core.fragm_menu.MenuFactories
import com.evlarix.foodexpress.core.fragm_menu.MenuPresenter

class CategoriesListMenu: MenuFactories.MenuConstructor, CategoriesContract.CategoriesMenu {

    private val PAGE_PRODUCTS = 1
    /**
     * 2 - 1 - 1 = 0, so categories is the first page, matching the adapter's position 0.
     */
    private val PAGE_CATEGORIES = NAVIGATE_PAGES_COUNT - PAGE_PRODUCTS - 1

    private lateinit var _view: View
    private lateinit var _pagerAdapter: CategoriesListAdapter
    private lateinit var _menuPresenter: MenuPresenter

    companion object {
        /**
         * Each call returns a new menu instance with its own view and adapter.
         */
        val factory = object : MenuFactories.MenuFactory {
            override fun getMenuConstructor(): MenuFactories.MenuConstructor {
                return CategoriesListMenu()
            }
        }
    }

    @SuppressLint("InflateParams")
    override fun getMenuView(context: Context): View {
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, hence the suppressed lint warning; the caller attaches the
        // returned view.
        _view = inflater.inflate(R.layout.cell_view_pager, null)

        return _view
    }

    override fun initPager(menuPresenter: MenuPresenter) {
        _menuPresenter = menuPresenter
        //Init Page adapter for main Pager
        _pagerAdapter = CategoriesListAdapter(menuPresenter, productsViewCallback)
        // Every pager lookup uses a safe call: without viewPagerCell in the layout nothing is
        // wired, the open methods do nothing and isProductsOpened returns false.
        _view.findViewById<ViewPager?>(R.id.viewPagerCell)?.adapter = _pagerAdapter

        //Add pager change listener
        _view.findViewById<ViewPager?>(R.id.viewPagerCell)?.addOnPageChangeListener(_pagerListener)

        //Notify Data Set Changed after delay
        Handler().postDelayed({
            // Runs 250 ms later; with POSITION_NONE in the adapter this rebuilds both pages.
            _pagerAdapter.notifyDataSetChanged()
        }, 250)
    }

    override fun isProductsOpened(): Boolean {
        return _view.findViewById<ViewPager?>(R.id.viewPagerCell)?.let {it.currentItem == PAGE_PRODUCTS} ?: false
    }

    override fun openCategories() {
        _view.findViewById<ViewPager?>(R.id.viewPagerCell)?.setCurrentItem(PAGE_CATEGORIES, true)
    }

    override fun openProducts() {
        _view.findViewById<ViewPager?>(R.id.viewPagerCell)?.setCurrentItem(PAGE_PRODUCTS, true)
    }

    /**
     * Stays -1 until the first onPageSelected, and while it does, neither branch below matches, so
     * the back button is left unchanged.
     */
    private var _pagerPosition = -1

    /**
     * Listener for change Pages in Pager View
     */
    private val _pagerListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            // Acting only on the idle state makes the button follow the page a swipe settles on,
            // not the pages passed on the way.
            if (state == ViewPager.SCROLL_STATE_IDLE && _pagerPosition == PAGE_PRODUCTS) {
                _menuPresenter.setTopBackButtonVisible(true)
            } else if (state == ViewPager.SCROLL_STATE_IDLE && _pagerPosition == PAGE_CATEGORIES) {
                _menuPresenter.setTopBackButtonVisible(false)
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            _pagerPosition = position
        }

    }

    private val productsViewCallback = object : ProductsViewCallback {

        // Part of Parcelable; 0 declares no special contents such as file descriptors.
        override fun describeContents(): Int {
            return 0
        }

        override fun loadProductsView(callback: (Boolean) -> Unit) {
            _pagerAdapter.wasOpenedProductsPage(callback)
        }

        override fun openProductsView() {
            openProducts()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // A callback can't be parcelled, so nothing is written.
        }
    }

}
