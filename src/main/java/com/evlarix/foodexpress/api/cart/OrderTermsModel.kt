/*
 * Order-terms reply holding the document link from "return_url" and "status"; both are null when
 * missing.
 */
package com.evlarix.foodexpress.api.cart

import com.google.gson.annotations.SerializedName

data class OrderTermsModel (@SerializedName("return_url") val url: String? = null,
                            @SerializedName("status") val status: String? = null)
