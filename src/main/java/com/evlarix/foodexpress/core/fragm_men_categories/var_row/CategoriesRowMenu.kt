/*
 * Builds the horizontal category-strip menu: a scrolling row of categories above a container that
 * holds the products page. getMenuView must run before initPager, because it inflates and stores
 * the root view that every later lookup uses. initPager then places the products page in the
 * container, creates the scroll manager for the category row, paints the edge gradients and
 * finally requests the categories. When a category snaps into selection, its id is passed to the
 * products view, which loads that category's products and scrolls to the top.
 */
package com.evlarix.foodexpress.core.fragm_men_categories.var_row

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.menu.Category
import com.evlarix.foodexpress.api.menu.RequestMenu
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.core.base.infiniteScroll.InfinityScrollInterface
import com.evlarix.foodexpress.core.fragm_men_categories.var_row.categories_row_infinite_adapter.CatRowInfinityScrollManager
import com.evlarix.foodexpress.core.fragm_men_products.ProductsView
import com.evlarix.foodexpress.core.fragm_menu.MenuFactories
import com.evlarix.foodexpress.core.fragm_menu.MenuPresenter

class CategoriesRowMenu : MenuFactories.MenuConstructor {

    companion object {

        /**
         * Each call returns a new CategoriesRowMenu, so every constructor owns its own view,
         * products page and scroll manager.
         */
        val factory = object : MenuFactories.MenuFactory {
            override fun getMenuConstructor(): MenuFactories.MenuConstructor {
                return CategoriesRowMenu()
            }
        }
    }

    /* fields */

    private lateinit var _productsView: ProductsView
    private lateinit var _view: View
    /**
     * Assigned in initPager before loadCategories runs, so it is already set when the category
     * result arrives and calls configureScrollManager.
     */
    private lateinit var _infinityScrollManager: CatRowInfinityScrollManager

    /* visual */

    private fun configureScrollManager(categories: ArrayList<Category>) {
        // With an empty list the adapter is never configured, and the row stays without items.
        if (categories.isNotEmpty()) {
            _infinityScrollManager.configureAdapter(categories)
        }
    }

    private fun initGradients() {
        val color = ThemeManager.getColor(ThemeManager.key_backgrColor)
        // Fades from the theme background colour to fully transparent (alpha 0). LEFT_RIGHT makes
        // the left edge opaque; the right gradient mirrors it with RIGHT_LEFT.
        var gradient = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(color, 0x00000000))
        // findViewById returns null when the layout has no such view; the ?. call then leaves it
        // unset.
        _view.findViewById<View>(R.id.categoriesLeftGradient)?.background = gradient

        gradient = GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                intArrayOf(color, 0x00000000))
        _view.findViewById<View>(R.id.categoriesRightGradient)?.background = gradient
    }

    private fun loadCategories(menuPresenter: MenuPresenter) {
        RequestMenu().getCategories(object : MyCallback<ArrayList<Category>> {

            override fun onResult(receivedObject: ArrayList<Category>) {

                if (receivedObject.size > 0) {
                    configureScrollManager(receivedObject)
                }
            }

            override fun onError(error: String) {

                // A failed request only shows an alert; the row is left without categories.
                menuPresenter.showViewAlert("Load categories failed: $error")
            }
        })
    }

    /**
     * Called with the category that has settled in the selected slot; only its id is passed on.
     */
    private val _selectListener = object : InfinityScrollInterface.OnSelectPositionListener<Category> {

        override fun onSnapPositionChange(element: Category) {

            needOpenProducts(element.id)
        }
    }

    private fun needOpenProducts(categoryId : String) {

        // The products view is set only in initPager, so a selection that arrives before then is
        // ignored.
        if (::_productsView.isInitialized) {
            _productsView.loadNewProducts(categoryId)
            _productsView.scrollToTop()
        }
    }

    /* main */

    // don't delete this annotation - it's ok
    @SuppressLint("InflateParams")
    override fun getMenuView(context : Context) : View {

        val inflater = LayoutInflater.from(context)
        // Inflated with no parent, so layout params from the root's XML are not applied yet; the
        // lint suppression above refers to this.
        _view = inflater.inflate(R.layout.cell_categories_horizontal, null)
        return _view
    }

    override fun initPager(menuPresenter: MenuPresenter) {

        // Kept in a field so later selections can reload it, and also placed in the container
        // below.
        this._productsView = menuPresenter.getProductsPage()

        // view adding

        val transaction = menuPresenter.getFragmentManager().beginTransaction()
        // replace removes any fragment already in the container. commit() is asynchronous, so the
        // page may not be attached yet when this method returns.
        transaction.replace(_view.findViewById<FrameLayout>(R.id.horizProductContainer).id, _productsView)
        transaction.commit()

        // categories

        _infinityScrollManager = CatRowInfinityScrollManager(menuPresenter.getActivity(),
                _view.findViewById(R.id.horizCatalogRecyclerV),
                _selectListener)

        // Moves focus to the products container.
        _view.findViewById<FrameLayout>(R.id.horizProductContainer).requestFocus()

        initGradients()

        // Called last because its result callback uses the scroll manager created above.
        loadCategories(menuPresenter)
    }
}
