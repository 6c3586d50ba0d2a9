package com.evlarix.foodexpress.core.fragm_navigate_pages

class NavigatePagesModel: NavigatePagesContract.TModel {

    /**
     * Holds only a name and an address string.
     */
    data class Subsidiary(val name: String,
                          val address: String)

}
