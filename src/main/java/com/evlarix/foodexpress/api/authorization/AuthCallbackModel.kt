/*
 * Authentication reply from registration or login; Gson maps the token, user_id, stage_token and
 * status JSON keys onto these fields.
 */
package com.evlarix.foodexpress.api.authorization

import com.google.gson.annotations.SerializedName

data class AuthCallbackModel(
    @SerializedName("token") val userToken: String = "",
    @SerializedName("user_id") val userId: String = "",
    @SerializedName("stage_token") val stageToken: String = "",
    @SerializedName("status") val status: String = ""


)
