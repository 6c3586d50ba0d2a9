/*
 * Fetches categories and contacts through RequestMenu. It caches the last delivered contacts so
 * getContacts can return them without a new request.
 */
package com.evlarix.foodexpress.core.fragm_men_categories.var_list

import com.evlarix.foodexpress.api.menu.Category
import com.evlarix.foodexpress.api.menu.Contacts
import com.evlarix.foodexpress.api.menu.RequestMenu
import com.evlarix.foodexpress.common.interfaces.MyCallback
import java.util.ArrayList

class CategoriesModel: CategoriesContract.TModel {

    private var _contacts: Contacts? = null

    /**
     * Fixed client id 1, sent with every contacts request.
     */
    private val clientId: Int get() {
        return 1
    }

    override fun getCategories(callback: MyCallback<ArrayList<Category>>) {
        RequestMenu().getCategories(callback)
    }

    override fun getContacts(): Contacts? {
        return _contacts
    }

    override fun getRequestContacts(callback: MyCallback<Contacts>) {
        RequestMenu().getContacts(clientId, object :MyCallback<Contacts> {

            override fun onResult(receivedObject: Contacts) {
                // Cached before forwarding, so the caller's callback already sees the new value
                // through getContacts.
                _contacts = receivedObject
                callback.onResult(receivedObject)
            }

            override fun onError(error: String) {
                callback.onError(error)
            }
        })
    }
}
