package com.evlarix.foodexpress.api.menu

/**
 * No c_2 names here, so fields map by their Kotlin property names.
 */
data class Contacts (
        val phoneNumber: String = "",
        val email: String = "",
        val facebookLink: String = "",
        val instagramLink: String = "",
        val youtubeLink: String = "",
        val vkLink: String = ""
)
