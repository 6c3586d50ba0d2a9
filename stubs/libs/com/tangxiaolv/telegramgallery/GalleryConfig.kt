// Stand-in for TelegramGallery's GalleryConfig (the library is not served here): how many photos
// GalleryActivity lets the user pick, whether one tap picks a single photo, and the hint shown
// when the limit is reached.
package com.tangxiaolv.telegramgallery

import java.io.Serializable

class GalleryConfig private constructor(
    val limitPickPhoto: Int,
    val singlePhoto: Boolean,
    val hintOfPick: String?
) : Serializable {

    class Build {
        private var limitPickPhoto = 9
        private var singlePhoto = false
        private var hintOfPick: String? = null

        fun limitPickPhoto(limit: Int) = apply { limitPickPhoto = limit }

        fun singlePhoto(singlePhoto: Boolean) = apply { this.singlePhoto = singlePhoto }

        fun hintOfPick(hint: String) = apply { hintOfPick = hint }

        fun build() = GalleryConfig(limitPickPhoto, singlePhoto, hintOfPick)
    }
}
