/*
 * Drives the menu screen. When a view attaches, it picks a menu constructor from the configured
 * categories type, builds the pager with it during light view initialization, and serves the menu
 * view from it. Page creation and the top back button go through the PageManager, while the
 * activity, fragment manager and promotions come from the model. While the screen is paused, the
 * PageManager's categories menu is cleared, and on resume it is set again when the constructor is
 * a categories menu.
 */
package com.evlarix.foodexpress.core.fragm_menu

import android.app.Activity
import android.content.Context
import android.view.View

import androidx.fragment.app.FragmentManager

import com.evlarix.foodexpress.api.menu.PromotionsModel
import com.evlarix.foodexpress.api.profile.CONSTRUCTOR_TYPE_CATEGORIES_ROW
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.appManagers.PageManager
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter
import com.evlarix.foodexpress.core.fragm_men_categories.var_list.CategoriesContract
import com.evlarix.foodexpress.core.fragm_men_categories.var_list.CategoriesListMenu
import com.evlarix.foodexpress.core.fragm_men_categories.var_list.CategoriesView
import com.evlarix.foodexpress.core.fragm_men_categories.var_row.CategoriesRowMenu
import com.evlarix.foodexpress.core.fragm_men_products.ProductsView
import com.evlarix.foodexpress.core.fragm_webview_payment.WebPaymentView

class MenuPresenter(mvpModel: MenuModel, private val _pageManager: PageManager)
    : BasePresenter<MenuView, MenuModel>(mvpModel), MenuContract.TPresenter<MenuView> {

    // Fields

    private lateinit var _menuConstructor: MenuFactories.MenuConstructor

    // Type 1 is the row layout, anything else the list layout
    private fun getMenuFromType(type: Int): MenuFactories.MenuConstructor {
        val factories: MenuFactories.MenuFactory = when (type) {
            CONSTRUCTOR_TYPE_CATEGORIES_ROW -> CategoriesRowMenu.factory
            else -> CategoriesListMenu.factory
        }
        return MenuFactories.create(factories)
    }

    override fun attachView(view: MenuView) {
        super.attachView(view)
        // This must run before initBottom, getMenuView or onResume use the lateinit constructor.
        // The type is read from ConfigManager, not from the model's categories UI type.
        _menuConstructor = getMenuFromType(ConfigManager.shared.categoriesType)
    }

    private fun initBottom() {
        _menuConstructor.initPager(this)
    }

    // Public

    override fun getActivity(): Activity {
        return mvpModel.getActivity()
    }

    override fun getCategoriesPage(listener: CategoriesContract.TView.CategoriesListener): CategoriesView {
        return _pageManager.getCategoriesPage(listener)
    }

    override fun getEmptyPage(): WebPaymentView {
        return _pageManager.getEmptyPage()
    }

    override fun getFragmentManager(): FragmentManager {
        return mvpModel.getFragmentManager()
    }

    override fun getMenuView(): View {
        // The constructor gets the application context rather than the activity itself.
        val context: Context = getActivity().applicationContext
        return _menuConstructor.getMenuView(context)
    }

    override fun getProductsPage(): ProductsView {
        return _pageManager.getProductsPage()
    }

    fun setTopBackButtonVisible(setVisible: Boolean) {
        _pageManager.setTopBackButtonVisible(setVisible)
    }

    override fun loadPromotions(callback: MyCallback<PromotionsModel>) { mvpModel.loadPromotions(callback) }

    fun showViewAlert(message: String){
        mvpView?.showErrorAlert(message)
    }

    override fun onPause() {
        // Dropping the reference while paused keeps the PageManager from reaching this menu until
        // onResume sets it again.
        _pageManager.categoriesMenu = null
    }

    override fun onResume() {
        // The isInitialized check avoids an exception if resume runs before attachView has chosen
        // a constructor. A constructor that is not a CategoriesMenu leaves the field as it is,
        // which is null after a pause.
        if (this::_menuConstructor.isInitialized && _menuConstructor is CategoriesContract.CategoriesMenu)
            _pageManager.categoriesMenu = _menuConstructor as CategoriesContract.CategoriesMenu
    }

    override fun lightInitViews() {
        super.lightInitViews()
        initBottom()
    }

}
