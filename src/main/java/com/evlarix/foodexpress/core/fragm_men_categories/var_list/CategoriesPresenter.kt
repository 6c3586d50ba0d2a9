/*
 * Drives the categories view. loadData starts a categories load and a contacts load one after the
 * other, and each result or error is forwarded to the view. Every view call uses a safe call, so
 * nothing is shown when mvpView is null.
 */
package com.evlarix.foodexpress.core.fragm_men_categories.var_list

import com.evlarix.foodexpress.api.menu.Category
import com.evlarix.foodexpress.api.menu.Contacts
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter
import java.util.ArrayList

class CategoriesPresenter(model: CategoriesModel): BasePresenter<CategoriesView, CategoriesModel>(model),
        CategoriesContract.TPresenter<CategoriesView>{

    override fun loadCategories() {
        mvpView?.showLoading()
        mvpModel.getCategories(object: MyCallback<ArrayList<Category>> {
            override fun onResult(receivedObject: ArrayList<Category>) {
                // An empty list is treated like missing data: the no-category view is shown and
                // the adapter is not given the empty list.
                if (receivedObject.size>0) {
                    mvpView?.setAdapterItems(receivedObject)
                } else {
                    mvpView?.showNoCategoryView()
                }

                // After the items are set, so the refresh shows them.
                mvpView?.hideLoading()
            }

            override fun onError(error: String) {
                mvpView?.showNoCategoryView()
                mvpView?.hideLoading()
                // The error is shown after the loading indicator is hidden, so the alert does not
                // appear over a spinner.
                mvpView?.showErrorAlert("Load categories failed: $error")
            }
        })
    }

    override fun loadData() {
        // The base loading runs before this screen's requests start.
        super.loadData()

        loadCategories()

        mvpModel.getRequestContacts(object : MyCallback<Contacts> {

            override fun onResult(receivedObject: Contacts) {
                mvpView?.initContacts(receivedObject)
            }

            override fun onError(error: String) {
                mvpView?.showErrorAlert(error)
            }
        })
    }
}
