/*
 * Keeps the shopping basket in memory: chosen products keyed by product id with their counts, plus
 * up to five add-on products fetched from the server for the current basket. On construction it
 * restores the products from SharedPreferences as JSON, and changeItemCount, clearData and
 * updateProductsWithData write them back. Add-ons are never saved and are refetched instead.
 * Whenever a product is added to or removed from the basket, updateSubProducts asks RequestBasket
 * for matching add-ons and merges them so that existing add-on counts survive. Changes end with
 * updateBasketObservers, which notifies MyObservable subscribers under a single key.
 */
package com.evlarix.foodexpress.appManagers.data

import android.content.Context

import com.google.gson.GsonBuilder
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.cart.RequestBasket
import com.evlarix.foodexpress.api.delivery.DeliveryRegion
import com.evlarix.foodexpress.api.menu.DetailedProducts
import com.evlarix.foodexpress.api.menu.Product
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.appManagers.PageManager
import com.evlarix.foodexpress.common.AppConst
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.common.interfaces.MyObservable
import com.evlarix.foodexpress.common.models.basket.BasketProductLocal
import com.evlarix.foodexpress.common.models.basket.BasketSubProduct
import com.evlarix.foodexpress.core.App

/** Класс для управления товарами в корзине
 */

class BasketManager(
    private val context: Context,
    /**Эта переменная - ссылка на [PageManager], в котором показано текущее Activity
     * */
    private val pageManager: PageManager
) : MyObservable(), BasketManagerInterface {
    /**Этот флаг показывает, идёт ли сейчас обновление дополнительных товаров
     * */
    var isSubproductsUpdating = false
    /**Это условный идентификатор пользователя, для которого предполоительно и должна хранится
     * текущая корзина
     * */
    private var userId: String = App.instance.userId
    /** Это массив с выбранными продуктами
     */
    private var chosenProducts = HashMap<String, BasketProductLocal>()
    /** Это массив, который содержит массив дополнений
    * */
    private var chosenSubProducts = HashMap<String, BasketSubProduct>()
    /**
     * Restores the basket written by saveProducts. Missing or unreadable JSON leaves the basket
     * empty, and if two saved entries share a product id, the later one wins.
     */
    init {
        val prefs = context.getSharedPreferences(
            "PREFERENCE_INIT_NAME",
            Context.MODE_PRIVATE
        )
        val gson = GsonBuilder().create()
        val productsJson = prefs.getString("BASKET_PRODUCTS", null)
        var loadedProducts: Array<BasketProductLocal>? = null
        productsJson?.let { json ->
            loadedProducts = try {
                gson.fromJson(json, Array<BasketProductLocal>::class.java)
            } catch (ex: Exception) {
                print("Не удалось обработать данные о корзине")
                null
            }
        }
        loadedProducts?.let { loaded ->
            val newMap = HashMap<String, BasketProductLocal>()
            loaded.forEach { bProduct -> newMap[bProduct.product.id] = bProduct }
            this.chosenProducts = newMap
            // This runs only when an array was parsed; an empty saved array still reaches
            // updateSubProducts, which then just clears the add-ons.
            this.updateBasketObservers()
            this.updateSubProducts()
        }
    }

    /**
     * Удаляет из списка те товары, которых нет в списке
     * указанных товаров, и добавляет недостающие
     */
    private fun replaceSubProductsWithProducts(productsToReplace: List<Product>) {
        // Existing add-on entries whose id is still offered are kept as they are, so a count set
        // on them survives the refresh. Example: stored {a:2, b:1} with offered [a, c] keeps a at
        // count 2, drops b and adds c.
        val commonProducts = LinkedHashMap<String, BasketSubProduct>()
        this.chosenSubProducts.forEach { subProd ->
            if (productsToReplace.any { it.id == subProd.key }) {
                commonProducts[subProd.key] = subProd.value
            }
        }
        // These are offered ids with no kept entry; each goes through addSubProduct, which
        // notifies observers once per new add-on.
        val addingProducts = productsToReplace.filter { commonProducts.containsKey(it.id) == false }
        // Converting to a HashMap discards the LinkedHashMap insertion order, so add-on order need
        // not follow the server list.
        this.chosenSubProducts = HashMap(commonProducts)
        addingProducts.forEach { subProd ->
            this.addSubProduct(subProd)
        }
    }
    /**Метод пишет в хранилище данные о текущей корзине
    * */
    private fun saveProducts() {
        val prefs = context.getSharedPreferences(
            "PREFERENCE_INIT_NAME",
            Context.MODE_PRIVATE
        )
        val gson = GsonBuilder().create()
        // commit() writes synchronously on the calling thread, and only products are stored, as
        // the JSON array of BasketProductLocal that init parses back.
        prefs.edit().putString("BASKET_PRODUCTS", gson.toJson(this.chosenProducts.values.toTypedArray())).commit()
    }

    private fun showProductAdded(product: Product) {
        val toastMessage = String.format(
            context.getString(R.string.basket_toast_title),
            "${product.name}, ${product.value}"
        )
        this.pageManager.showTopToast(toastMessage)
    }

    /**Метод осуществляет обновление списка подтоваров
    * */
    private fun updateSubProducts() {
        val updateIds = this.getProductList().map { bacProd -> bacProd.product.id }
        // With an empty basket, add-ons are cleared locally, with no request and no notification
        // from this method.
        if (updateIds.size == 0) {
            this.chosenSubProducts.clear()
            return
        }
        // Both the result and the error clear this flag.
        this.isSubproductsUpdating = true
        // The request carries every basket product id, and the flag stays true until either
        // callback runs.
        RequestBasket().getSubproductsCountForProducts(ArrayList(updateIds), object : MyCallback<DetailedProducts> {
            override fun onResult(receivedObject: DetailedProducts) {
                val products = receivedObject.products.values.toList()
                // В корзине показывается не более 5 дополнительных товаров
                val areTooManyProducts = if (products.size > 5) {
                    true
                } else {
                    false
                }
                // Trimming keeps the first five in the order of the response map's values; for
                // example, eight returned add-ons leave the first five.
                val finalProducts = if (areTooManyProducts) {
                    products.subList(0, 5)
                } else {
                    products
                }
                this@BasketManager.replaceSubProductsWithProducts(finalProducts)
                this@BasketManager.isSubproductsUpdating = false
                this@BasketManager.updateBasketObservers()
            }

            override fun onError(error: String) {
                this@BasketManager.isSubproductsUpdating = false
                this@BasketManager.updateBasketObservers()
            }
        })
    }

    /**Этот метод добавит продукт и оповестит об этом
     */

    override fun addItemAndNotify(product: Product) {
        this.changeItemCount(product, null, true)
    }

    override fun addSubProduct(product: Product) {
        this.chosenSubProducts[product.id] = BasketSubProduct(product)
        updateBasketObservers()
    }

    /** Этот метод обновит количество продукта, потенциально
     * удалив его (если новое количество будет < 1).
     */
    override fun changeItemCount(product: Product, newCount: Int?, notify: Boolean) {
        val localProduct = this.chosenProducts[product.id]
        // A null newCount adds one to the current count, so a product held twice becomes 3 and an
        // absent product becomes 1. An explicit newCount replaces the count outright.
        val count = if (newCount != null) newCount else 1 + (localProduct?.count ?: 0)
        // A toast appears only when the count rises, so lowering or removing never toasts, even
        // with notify set to true.
        val addingCount = if (count > (localProduct?.count ?: 0)) {
            true
        } else {
            false
        }
        if (notify && addingCount) {
            this.showProductAdded(product)
        }
        if (localProduct != null) {
            // Counts below one remove the product. Add-ons are refetched only on removal and on a
            // new product, because only then does the id set change.
            if (count > 0) {
                localProduct.count = count
            } else {
                this.chosenProducts.remove(product.id)
                this.updateSubProducts()
            }
        } else {
            // A non-positive count for a product not in the basket adds nothing, yet observers are
            // still notified and the basket is saved.
            if (count > 0) {
                val newBasketProduct = BasketProductLocal(product, count)
                this.chosenProducts[product.id] = newBasketProduct
                this.updateSubProducts()
            }
        }
        this.updateBasketObservers()
        saveProducts()
    }

    override fun changeSubProductCount(product: Product, newCount: Int) {
        // An unknown add-on id changes nothing except the notification below. A negative count
        // removes the add-on, while zero keeps it listed at count 0; none of this is saved.
        chosenSubProducts[product.id]?.let { localSubProduct ->
            if (newCount < 0) {
                chosenSubProducts.remove(product.id)
            } else {
                localSubProduct.count = newCount
            }
        }
        updateBasketObservers()
    }





    /**Метод, сбрасывающий параметры корзины
    * */
    override fun clearData() {
        // Writes an empty basket to preferences, so a later construction restores nothing.
        this.userId = ""
        this.chosenProducts.clear()
        this.chosenSubProducts.clear()
        this.updateBasketObservers()
        this.saveProducts()
    }

    /**Метод получения количества выбранных товаров
    * */
    fun getCountForProduct(product: Product): Int {
        return this.chosenProducts[product.id]?.count ?: 0
    }

    /**Метод для получения стоимости доставки для указанной суммы заказа
     * @param price - Сумма заказа
     * @return - Цена доставки
     * -1 - регион доставки пользователя не найден
     * */

    fun getDeliveryPriceForPrice(price: Int): Int {

        val IF_CURRENT_USER_HAS_NOT_DELIVERY_REGION_ID = -1 // Constant equals to -1

        if (ConfigManager.shared.isDeliveryMethodNew) {
            // The block under run always returns from the whole function, so the elvis after it
            // fires only when the user has no region id. Example: with a region minimum sum of
            // 1000 and a region price of 300, an 800 order pays 300 and a 1000 order pays 0.
            CurrentUser.shared.deliveryRegionId?.run {
                // A region that is inactive or absent from deliveryRegions yields -1, the same as
                // a missing id.
                val region = DeliveryRegion.deliveryRegions.filter {
                    it.deliveryRegionId == CurrentUser.shared.deliveryRegionId && it.deliveryRegionActive
                }.firstOrNull() ?: return IF_CURRENT_USER_HAS_NOT_DELIVERY_REGION_ID

                return if (price < region.deliveryRegionMinSum) {
                    region.deliveryRegionPrice
                } else {
                    0
                }
            } ?: return IF_CURRENT_USER_HAS_NOT_DELIVERY_REGION_ID
        } else {
            // A configured delivery price of zero switches to the threshold rule: with threshold
            // 1000, an order of 999 pays appDeliveryPriceBefore and 1000 pays
            // appDeliveryPriceAfter. Any non-zero configured price is charged whatever the order
            // size.
            return if (ConfigManager.shared.appDeliveryPrice == 0){
                if (price < ConfigManager.shared.appDeliveryPriceThreshold) {
                    ConfigManager.shared.appDeliveryPriceBefore
                } else {
                    ConfigManager.shared.appDeliveryPriceAfter
                }
            } else {
                ConfigManager.shared.appDeliveryPrice
            }
        }
    }

    fun getDeliveryStringForPrice(price: Int): String {
        // Only positive prices get the currency suffix; zero and any negative value show the fixed
        // label.
        return if (price > 0) "${price} ${ConfigManager.shared.CURRENCY_TYPE}" else "Бесплатно"
    }

    override fun getDifferentProductsCount(): Int {
        return this.chosenProducts.size
    }

    override fun getProductList(): List<BasketProductLocal> {
        val products = arrayListOf<BasketProductLocal>()
        // Builds new BasketProductLocal wrappers from each stored product and count, so changing a
        // returned item's count does not alter the stored count.
        this.chosenProducts.values.toList().forEach { product ->
            products.add(BasketProductLocal(product.product, product.count))
        }
        return products
    }

    override fun getProductSum(): Int {
        var sum = 0
        // Adds count times unit price for products and add-ons alike: two at 300 plus one add-on
        // at 50 gives 650.
        this.chosenProducts.forEach { chosenProduct -> sum += chosenProduct.value.count * chosenProduct.value.product.price }
        this.chosenSubProducts.forEach { chosenProduct -> sum += chosenProduct.value.count * chosenProduct.value.product.price }
        return sum
    }

    override fun getSubProductList(): List<BasketSubProduct> {
        val products = arrayListOf<BasketSubProduct>()
        this.chosenSubProducts.values.toList().forEach { subProd ->
            products.add(BasketSubProduct(subProd.product, subProd.count))
        }
        return products
    }

    override fun getSummaryProductsCount(): Int {
        var sum = 0
        // Counts main products only; add-ons are excluded.
        this.chosenProducts.forEach { chosenProduct -> sum += chosenProduct.value.count }
        return sum
    }

    override fun removeItem(product: Product) {
        // Removal reuses changeItemCount with 0, which refetches add-ons and saves, without a
        // toast.
        this.changeItemCount(product, 0, false)
    }

    override fun removeSubProduct(product: Product) {
        // No refetch follows, so the add-on stays gone until the next add-on refresh offers it
        // again.
        this.chosenSubProducts.remove(product.id)
        this.updateBasketObservers()
    }

    /**Метод оповещения корзины
    * */
    fun updateBasketObservers() {
        // Every basket change uses this one key with the value true, so subscribers learn only
        // that something changed and must re-read the basket.
        this.updateObservers(AppConst.KEY_OBSERV_INCREMENT_BUCKET_PRODUCT, value = true)
    }
    /**Обновляет товары корзины переданными данными
    *и удаляет товары, которые отсутствуют или недоступны
    * */
     fun updateProductsWithData(productsToUpdate: List<Product>) {
        val invalidProductIds = arrayListOf<String>()
        // Ids are collected first and removed after the loop, since removing from chosenProducts
        // while iterating it would throw ConcurrentModificationException.
        this.chosenProducts.forEach { chosenProduct ->
            val currentProducts = productsToUpdate.filter { it.id == chosenProduct.key }
            var shouldRemoveProduct = false
            if (currentProducts.isEmpty() == false) {
                val currentProduct = currentProducts.first()
                // Name, price and the first photo are updated in place on the stored Product; the
                // first photo is replaced only when both photo lists are non-empty.
                chosenProduct.value.product.name = currentProduct.name
                chosenProduct.value.product.price = currentProduct.price
                val previousPhotos = chosenProduct.value.product.media
                val currentPhotos = currentProduct.media
                if (!previousPhotos.isNullOrEmpty() && !currentPhotos.isNullOrEmpty()) {
                    previousPhotos[0] = currentPhotos[0]
                }
                // A product is dropped when the update marks it inactive, gives a status other
                // than accepted, or omits it; add-ons are not refetched after these removals.
                if (currentProduct.isActive == false || currentProduct.status != "accepted") {
                    shouldRemoveProduct = true
                }
            } else {
                shouldRemoveProduct = true
            }
            if (shouldRemoveProduct) {
                invalidProductIds.add(chosenProduct.key)
            }
        }
        invalidProductIds.forEach { id -> this.chosenProducts.remove(id) }
        this.updateBasketObservers()
        this.saveProducts()
    }
}
