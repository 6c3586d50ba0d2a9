/*
 * Backs the products screen. It returns the UI type and loading type given to its constructor and
 * passes paging and contacts requests to a new RequestMenu on each call. Received contacts are
 * stored in _contacts before the caller's callback runs, so contacts stays null until the first
 * successful request.
 */
package com.evlarix.foodexpress.core.fragm_men_products

import android.content.Context

import com.evlarix.foodexpress.api.menu.Contacts
import com.evlarix.foodexpress.api.menu.DetailedProducts
import com.evlarix.foodexpress.api.menu.RequestMenu
import com.evlarix.foodexpress.common.interfaces.MyCallback

class ProductsModel(
    private val _type: Int,
    private val _loadType: Int,
    val context: Context) :
    ProductsContract.TModel {

    private var _contacts: Contacts? = null

    private fun getClientId(): Int {
        // Fixed client id sent with every contacts request.
        return 1
    }

    override val contacts: Contacts?
        get() = _contacts

    override fun getPagingProducts(categoryId: String, page: Int, callback: MyCallback<DetailedProducts>) {
        RequestMenu().getPagingProducts(categoryId, page, callback)
    }

    override val productsLoadingType: Int
        get() = _loadType

    override val productsUiType: Int
        get() = _type

    override fun getRequestContacts(callback: MyCallback<Contacts>) {

        val contactsCallback = object : MyCallback<Contacts> {
            override fun onResult(receivedObject: Contacts) {
                // Storing first lets the caller's onResult already read contacts; an error leaves
                // the earlier value in place.
                _contacts = receivedObject
                callback.onResult(receivedObject)
            }

            override fun onError(error: String) {
                callback.onError(error)
            }

        }
        RequestMenu().getContacts(getClientId(), contactsCallback)

    }
}
