/*
 * Describes the menu API as Retrofit GET calls, each returning a Call that runs only when executed
 * or enqueued. Four methods default the AppId header to ConfigManager.shared.appId; the product
 * endpoints send no AppId header.
 */
package com.evlarix.foodexpress.api.menu

import com.evlarix.foodexpress.api.profile.ConfigManager

import java.util.ArrayList

import retrofit2.Call

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface InterfaceMenu {
    @GET("categories")
    fun getCategories(@Header("AppId") appId: String = ConfigManager.shared.appId, @Query("office_id") officeId: String): Call<ArrayList<Category>>

    /**
     * Paging comes from the page and per_page query values; officeId goes as office_id.
     */
    @GET("categories/{category_id}/products")
    fun getPagingProductsList(@Path("category_id") categoryId: String, @Query("page") page: Int, @Query("per_page") paging_distance: Int, @Query("office_id") officeId: String): Call<DetailedProducts>

    @GET("products/{product_id}")
    fun getProduct(@Path("product_id") productId: String): Call<ProductDup>

    @GET("promos")
    fun getPromotions(@Header("AppId") appId: String = ConfigManager.shared.appId, @Query("office_id") officeId: String): Call<PromotionsModel>

    @GET("offices")
    fun getBranches(@Header("AppId") appId: String = ConfigManager.shared.appId): Call<BranchModel>

    /**
     * The path argument comes first, so positional calls can omit appId.
     */
    @GET("promos/{promotion_id}")
    fun getPromotion(@Path("promotion_id") promotionId: String, @Header("AppId") appId: String = ConfigManager.shared.appId): Call<Promotion>
}
