/*
 * Declares the MVP contract for the categories screen. The presenter asks the model for categories
 * and contacts through callbacks and pushes the results into the view. CategoriesMenu lets callers
 * check which pager page is showing and switch between the categories page and the products page.
 * The view's CategoriesListener reports a category tap together with its view holder, so the
 * tapped cell can show loading while that category's products load.
 */
package com.evlarix.foodexpress.core.fragm_men_categories.var_list

import android.content.Intent
import com.evlarix.foodexpress.api.menu.Category
import com.evlarix.foodexpress.api.menu.Contacts
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView
import com.evlarix.foodexpress.core.fragm_men_categories.var_list.categories_adapter.CategoryViewHolder
import java.util.ArrayList

interface CategoriesContract {

    interface CategoriesMenu {
        fun isProductsOpened(): Boolean
        fun openProducts()
        fun openCategories()
    }

    interface TPresenter<T: TView>: MvpPresenter<T> {
        fun loadCategories()
    }

    interface TModel: MvpModel {
        fun getCategories(callback: MyCallback<ArrayList<Category>>)

        /**
         * Nullable: the shown model returns null here until a getRequestContacts call has
         * delivered contacts.
         */
        fun getContacts(): Contacts?
        fun getRequestContacts(callback: MyCallback<Contacts>)
    }
    interface TView: MvpView {
        fun setAdapterItems(items: ArrayList<Category>)
        fun showNoCategoryView()
        fun hideNoCategoryView()
        fun showLoading()
        fun hideLoading()

        interface CategoriesListener {
            fun needOpenProducts(categoryId: String, viewHolder: CategoryViewHolder)
        }

        fun startActivity(intent: Intent?)

        fun initContacts(contacts: Contacts?)
    }
}
