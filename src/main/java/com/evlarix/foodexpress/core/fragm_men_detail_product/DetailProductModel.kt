/*
 * Empty model that only satisfies the MVP contract for the product detail screen.
 */
package com.evlarix.foodexpress.core.fragm_men_detail_product

class DetailProductModel : DetailProductContract.TModel
