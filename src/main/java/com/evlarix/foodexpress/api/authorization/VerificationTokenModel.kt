package com.evlarix.foodexpress.api.authorization

import com.google.gson.annotations.SerializedName

/**use for verification SMS code*/
data class VerificationTokenModel(
    @SerializedName("token")
     val token: String = "",
    @SerializedName("code")
     val code: String = "")
