package com.evlarix.foodexpress.api.menu

import com.evlarix.foodexpress.api.BaseProductsRequest
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.common.AppConst
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.google.gson.internal.LinkedTreeMap

class RequestMenu : BaseProductsRequest<InterfaceMenu>(InterfaceMenu::class.java)
{
    fun getBranches(callback: MyCallback<BranchModel>)
    {
        // The server response is converted before it reaches callback; failures arrive through
        // onError.
        runEnqueue(get_request().getBranches(), getConvertedCallback(callback))
    }

    fun getCategories(callback: MyCallback<ArrayList<Category>>)
    {
        // Throws if no branch has been chosen, since branchId is forced non-null.
        runEnqueue(get_request().getCategories(ConfigManager.shared.appId, CurrentUser.shared.branchId!!), getConvertedCallback(callback))
    }

    // Contacts are fixed locally; clientId is not used
    fun getContacts(clientId: Int, callback: MyCallback<Contacts>)
    {
        val contacts = Contacts("12-34-56","", "","", "", "https://vk.com/sample_shop")
        callback.onResult(contacts)
    }

    fun getPagingProducts(categoryId: String, page: Int, callback: MyCallback<DetailedProducts>)
    {
        // With no branch chosen the caller gets an error instead of a request.
        if (CurrentUser.shared.branchId == null)
        {
            callback.onError("Не выбран филиал")
            return
        }

        // Pages hold 10 products; page numbering follows the server.
        this.runEnqueue(get_request().getPagingProductsList(categoryId, page, AppConst.PRODUCTS_LOADING_PAGING_DISTANCE, CurrentUser.shared.branchId!!), getConvertedCallback(
            object : MyCallback<DetailedProducts> {
                override fun onResult(receivedObject: DetailedProducts) {
                    // Reorder products by their position in the received order list; keys absent from
                    // it are ordered by key, so none of them compare equal and get lost.
                    val sortedProducts = receivedObject.products.toSortedMap(compareBy<String>({ receivedObject.order.indexOf(it) }, { it }))
                    // A fresh LinkedTreeMap keeps the sorted order that the received map may not.
                    receivedObject.products = LinkedTreeMap()
                    receivedObject.products.putAll(sortedProducts)
                    callback.onResult(receivedObject)
                }

                override fun onError(error: String) = callback.onError(error)
            }))
    }

    fun getProduct(productId: String, callback: MyCallback<ProductDup>)
    {
        runEnqueue(get_request().getProduct(productId), getConvertedCallback(callback))
    }

    fun getPromotions(callback: MyCallback<PromotionsModel>)
    {
        // Throws if no branch has been chosen, like getCategories.
        runEnqueue(get_request().getPromotions(ConfigManager.shared.appId, CurrentUser.shared.branchId!!), getConvertedCallback(callback))
    }

    fun getPromotion(promotionId: String, callback: MyCallback<Promotion>)
    {
        runEnqueue(get_request().getPromotion(promotionId), getConvertedCallback(callback))
    }
}
