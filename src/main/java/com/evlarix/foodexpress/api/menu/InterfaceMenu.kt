package com.evlarix.foodexpress.api.menu

import com.evlarix.foodexpress.api.profile.ConfigManager

import java.util.ArrayList

import n6.b_2

import p6.f_2
import p6.i_2
import p6.s_2
import p6.t_2

interface InterfaceMenu {
    @f_2("categories")
    fun getCategories(@i_2("AppId") appId: String = ConfigManager.shared.appId, @t_2("office_id") officeId: String): b_2<ArrayList<Category>>

    /**
     * page and per_page page through one category, filtered to a single office.
     */
    @f_2("categories/{category_id}/products")
    fun getPagingProductsList(@s_2("category_id") categoryId: String, @t_2("page") page: Int, @t_2("per_page") paging_distance: Int, @t_2("office_id") officeId: String): b_2<DetailedProducts>

    /**
     * Returns ProductDup rather than Product, a different shape from the paged list.
     */
    @f_2("products/{product_id}")
    fun getProduct(@s_2("product_id") productId: String): b_2<ProductDup>

    @f_2("promos")
    fun getPromotions(@i_2("AppId") appId: String = ConfigManager.shared.appId, @t_2("office_id") officeId: String): b_2<PromotionsModel>

    @f_2("offices")
    fun getBranches(@i_2("AppId") appId: String = ConfigManager.shared.appId): b_2<BranchModel>

    /**
     * Unlike getProduct, this call also sends the AppId header, defaulting to ConfigManager.
     */
    @f_2("promos/{promotion_id}")
    fun getPromotion(@s_2("promotion_id") promotionId: String, @i_2("AppId") appId: String = ConfigManager.shared.appId): b_2<Promotion>
}
