package com.evlarix.foodexpress.api.menu

/**
 * No SerializedName tags here, so fields map by their Kotlin property names.
 */
data class Contacts (
        val phoneNumber: String = "",
        val email: String = "",
        val facebookLink: String = "",
        val instagramLink: String = "",
        val youtubeLink: String = "",
        val vkLink: String = ""
)
