package com.evlarix.foodexpress.api.authorization

import p2.c_2

/**use for verification SMS code*/
data class VerificationTokenModel(
    @c_2("token")
     val token: String = "",
    @c_2("code")
     val code: String = "")
