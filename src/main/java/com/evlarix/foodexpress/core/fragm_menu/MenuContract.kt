/*
 * Declares the model, presenter and view contracts of the menu screen. The model holds the host
 * activity, fragment manager and a categories UI type, and fetches promotions. The presenter
 * exposes the pages shown inside the menu, passes promotion loading through to the model, and
 * receives onPause and onResume so it can react to the screen's visibility.
 */
package com.evlarix.foodexpress.core.fragm_menu

import android.app.Activity
import android.content.Context
import android.view.View

import androidx.fragment.app.FragmentManager

import com.evlarix.foodexpress.api.menu.PromotionsModel
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView
import com.evlarix.foodexpress.core.fragm_men_categories.var_list.CategoriesContract
import com.evlarix.foodexpress.core.fragm_men_categories.var_list.CategoriesView
import com.evlarix.foodexpress.core.fragm_men_products.ProductsView
import com.evlarix.foodexpress.core.fragm_webview_payment.WebPaymentView

interface MenuContract {

    interface TModel : MvpModel {
        fun getActivity(): Context
        fun getFragmentManager(): FragmentManager
        fun getCategoriesUiType(): Int

        fun loadPromotions(callback: MyCallback<PromotionsModel>)
    }

    interface TPresenter<T : TView> : MvpPresenter<T> {
        fun getMenuView(): View
        fun getCategoriesPage(listener: CategoriesContract.TView.CategoriesListener): CategoriesView
        fun getProductsPage(): ProductsView
        /**
         * The empty page is typed as a WebPaymentView.
         */
        fun getEmptyPage(): WebPaymentView
        fun getFragmentManager(): FragmentManager
        fun getActivity(): Activity
        fun loadPromotions(callback: MyCallback<PromotionsModel>)
        fun onPause()
        fun onResume()
    }

    interface TView : MvpView
}
