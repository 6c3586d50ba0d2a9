/*
 * An empty model that only fills the MVP model role for the region picker.
 */
package com.evlarix.foodexpress.core.fragm_basket_region_selection

class BasketRegionSelectionModel : BasketRegionSelectionContract.TModel
