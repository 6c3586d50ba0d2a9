package com.evlarix.foodexpress.api.menu

import p2.c_2

/**
 * Only an id is carried; fileId defaults to an empty string.
 */
data class Media(
        @c_2("id") val fileId: String = "")
