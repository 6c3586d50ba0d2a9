/*
 * Shows the user's invite promo code and its QR code, with a copy button. lightInitViews hides the
 * code, the QR image and the copy button, tints both spinners with the theme bar color, and shows
 * the promo block only if the user has levels. setPromoCode, given a PromoCodeModel, fills in the
 * code, draws the QR bitmap and swaps the spinners for the content. A tap on copy goes through the
 * presenter, which calls back copyToBuffer.
 */
package com.evlarix.foodexpress.core.fragm_bonuses.child_fragments.fragm_invite

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidmads.library.qrgenearator.QRGEncoder

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.bonuses.PromoCodeModel
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.customViews.base.imageViewsColors.ImageViewBarColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewColors
import com.evlarix.foodexpress.core.base.BaseFragmAndView

class InviteView:
    BaseFragmAndView<InviteModel, InviteView, InvitePresenter>(),
    InviteContract.TView {
        /**
         * Set by setPromoCode and used to build the address encoded in the QR image.
         */
        var token: String? = null

    private fun setupDefaultView(){
        val levels = CurrentUser.shared.levels
        // Null or empty levels hide the whole promo container.
        requireView().findViewById<RelativeLayout>(R.id.promocodeContainerRelativeLayout).visibility = if (!levels.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Writes the text to the system clipboard as plain text; nothing happens if no context is
     * attached or the service is not a ClipboardManager.
     */
    override fun copyToBuffer(text: String) {
        (context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.setPrimaryClip(ClipData.newPlainText("qrCode",text))
    }

    override fun firstInit(arguments: Bundle?) {
        val model = InviteModel()
        _mvpPresenter = InvitePresenter(model)
        _mvpPresenter.attachView(this)
    }

    override fun lightInitViews() {
        super.lightInitViews()
        requireView().findViewById<ImageView>(R.id.qrImage).visibility = View.INVISIBLE
        requireView().findViewById<TextViewColors>(R.id.qrId).visibility = View.INVISIBLE
        requireView().findViewById<ImageViewBarColors>(R.id.copyPromoBtn).visibility = View.INVISIBLE

        // mutate gives this bar its own drawable copy, so the color filter does not tint other
        // views sharing that drawable; the tinted drawable also becomes the progress drawable.
        requireView().findViewById<ProgressBar>(R.id.qrImageProgressBar).indeterminateDrawable.mutate().run {
            setColorFilter(ThemeManager.getColor(ThemeManager.key_barColor), PorterDuff.Mode.SRC_IN)
            requireView().findViewById<ProgressBar>(R.id.qrImageProgressBar).progressDrawable = this
        }

        requireView().findViewById<ProgressBar>(R.id.qrTextViewProgressBar).indeterminateDrawable.mutate().run {
            setColorFilter(ThemeManager.getColor(ThemeManager.key_barColor), PorterDuff.Mode.SRC_IN)
            requireView().findViewById<ProgressBar>(R.id.qrTextViewProgressBar).progressDrawable = this
        }
        setupDefaultView()

    }

        override fun loadData() {
            super.loadData()
            // The code text is read at tap time, so the copy holds whatever setPromoCode last
            // wrote.
            requireView().findViewById<ImageViewBarColors>(R.id.copyPromoBtn)?.setOnClickListener {
                _mvpPresenter.copyPromoPressed(requireView().findViewById<TextViewColors>(R.id.qrId).text.toString())
            }
        }

    fun setPromoCode(promoCodeModel: PromoCodeModel){
        requireView().findViewById<TextViewColors>(R.id.qrId).text = promoCodeModel.promoCode
        token = promoCodeModel.token
        val yourQrCodeText = "https://shop.example/api/v4/invite/${token}"
        // Encodes the invite address carrying the token as a text QR bitmap.
        val qrGenerator = QRGEncoder(yourQrCodeText, null, "TEXT_TYPE", 0x15e)
        requireView().findViewById<ImageView>(R.id.qrImage)?.setImageBitmap(qrGenerator.bitmap)
        // The spinners hide and the content shows only here, after the code and image are set.
        requireView().findViewById<ProgressBar>(R.id.qrImageProgressBar).visibility = View.INVISIBLE
        requireView().findViewById<ProgressBar>(R.id.qrTextViewProgressBar).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.qrImage).visibility = View.VISIBLE
        requireView().findViewById<TextViewColors>(R.id.qrId).visibility = View.VISIBLE
        requireView().findViewById<ImageViewBarColors>(R.id.copyPromoBtn).visibility = View.VISIBLE
    }

}
