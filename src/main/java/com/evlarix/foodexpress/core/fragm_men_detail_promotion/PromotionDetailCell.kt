/*
 * Shows one promotion inside a sliding-up panel: setupWithPromotion must store the promotion
 * before lightInitViews reads it, and loadData then expands the panel. With more than one media
 * item the image ids go to a carousel with page dots, and the first item, if any, is loaded into
 * the single image view. If the promotion names a product, its button asks the presenter for that
 * product, collapses the panel, and opens the product page once the panel is hidden. Every
 * collapse ends in closeFragment, which goes back a page and then runs any stored callback.
 */
package com.evlarix.foodexpress.core.fragm_men_detail_promotion

import android.os.Bundle
import android.os.Handler
import android.os.Parcel
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import androidx.core.view.ViewCompat

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.menu.Product
import com.evlarix.foodexpress.api.menu.ProductDup
import com.evlarix.foodexpress.api.menu.Promotion
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.appManagers.network.NetworkManager
import com.evlarix.foodexpress.common.UtilsDrawable
import com.evlarix.foodexpress.common.customViews.CirclePagerController
import com.evlarix.foodexpress.common.customViews.base.ButtonColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewColors
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.common.interfaces.MySimpleCallback
import com.evlarix.foodexpress.common.isPanelHidden
import com.evlarix.foodexpress.core.base.BaseFragmAndView
import com.evlarix.foodexpress.core.fragm_men_detail_promotion.infinite_adapter_detail_promotion.PromotionDetailInfinityScrollManager
import com.sothree.slidinguppanel.SlidingUpPanelLayout

class PromotionDetailCell : BaseFragmAndView<PromotionDetailModel, PromotionDetailCell, PromotionDetailPresenter>(), PromotionDetailContract.TView {

    /**
     * Set by hidePanelWithCallback and run by closeFragment; it stays null after a plain
     * hidePanel, so closing then only goes back a page.
     */
    private var _destroyCallback: MySimpleCallback? = null
    /**
     * Reading it before setupWithPromotion throws UninitializedPropertyAccessException.
     */
    private lateinit var _promotion: Promotion
    /**
     * Only initialized when the promotion has more than one media item.
     */
    private lateinit var _infinityScrollManager: PromotionDetailInfinityScrollManager

    override fun firstInit(arguments: Bundle?) {
        _mvpPresenter = PromotionDetailPresenter(PromotionDetailModel())
        _mvpPresenter.attachView(this)
    }

    override fun lightInitViews() {
        initSlidingPanel()

        view!!.findViewById<ImageView>(R.id.promotionImage)?.setBackgroundColor(ThemeManager.getColor(ThemeManager.key_barColor))

        // With two or more media items the carousel is shown and the single-image card is hidden
        // (INVISIBLE keeps its space in the layout); with zero or one item the carousel is
        // removed.
        if (_promotion.media.size > 1) {
            ViewCompat.setNestedScrollingEnabled(view!!.findViewById<RecyclerView>(R.id.promotions_recycler), false)
            var color = ThemeManager.getColor(ThemeManager.key_barTextColor)
            color = UtilsDrawable.getPressedColor(color, 60)
            view!!.findViewById<CirclePagerController>(R.id.circleController).setDefaultColor(color)
            _infinityScrollManager = PromotionDetailInfinityScrollManager(activity!!, view!!.findViewById<RecyclerView>(R.id.promotions_recycler), view!!.findViewById<CirclePagerController>(R.id.circleController))

            // Collects the fileId of each media item in order; for example, three media items give
            // three ids.
            var imageArray = arrayListOf<String>()
            for (media in _promotion.media) {
                imageArray.add(media.fileId)
            }

            _infinityScrollManager.configureAdapter(imageArray)
            view!!.findViewById<CardView>(R.id.promotion_image_card_view)?.visibility = View.INVISIBLE
        } else {
            view!!.findViewById<RecyclerView>(R.id.promotions_recycler)?.visibility = View.GONE
        }

        // Runs even when the carousel is shown, so the first image also loads into the hidden
        // card; it is skipped only when there is no media.
        if (_promotion.media.size > 0) {
            NetworkManager.loadImageForProductAsIs(_promotion.media.first().fileId, view!!.findViewById<ImageView>(R.id.promotionImage))
        }

        view!!.findViewById<TextViewColors>(R.id.promotionTitle)?.text = _promotion.title
        view!!.findViewById<TextViewColors>(R.id.promotionDescription)?.text = _promotion.description
        if (_promotion.productId != null && _promotion.productId != "") {
            // Captured so the click handler uses this promotion even if setupWithPromotion is
            // called again later.
            val promotion = _promotion
            view!!.findViewById<ButtonColors>(R.id.promotionProductButton)?.visibility = View.VISIBLE
            view!!.findViewById<ButtonColors>(R.id.promotionProductButton)?.setOnClickListener {
                _mvpPresenter.loadProduct(promotion.productId!!, object : MyCallback<ProductDup> {
                    override fun onResult(receivedObject: ProductDup) {
                        // The product page is not opened here: the callback is stored and runs
                        // only after the panel has collapsed and closeFragment has posted it.
                        hidePanelWithCallback(object : MySimpleCallback {

                            override fun describeContents(): Int {
                                return 0
                            }

                            override fun justCall() {
                                val product = Product(receivedObject.id, receivedObject.name, receivedObject.description, receivedObject.htmlDescription, receivedObject.price, receivedObject.value, receivedObject.media, receivedObject.cartId, receivedObject.isActive, receivedObject.status, receivedObject.type, receivedObject.category)
                                // The page opens only for an active product whose status is
                                // exactly "accepted"; otherwise the panel still closes, but
                                // nothing is opened.
                                if (product.isActive && product.status == "accepted") {
                                    _pageManager.addDetailProductPage(product, null)
                                }
                            }

                            override fun writeToParcel(dest: Parcel, flags: Int) {
                                dest.writeValue(this)
                            }
                        })

                    }

                    // On a failed load the panel stays open and only an error alert is shown.
                    override fun onError(error: String) {
                        showErrorAlert(error)
                    }

                })
            }
        } else {
            view!!.findViewById<ButtonColors>(R.id.promotionProductButton)?.visibility = View.GONE
        }

    }

    override fun loadData() {
        super.loadData()
        view!!.findViewById<SlidingUpPanelLayout>(R.id.slidingUpLayoutPanel)?.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
    }

    private fun initSlidingPanel() {

        // Taps on the faded area and on the background both collapse the panel instead of closing
        // directly, so closing always goes through onPanelStateChanged.
        view!!.findViewById<SlidingUpPanelLayout>(R.id.slidingUpLayoutPanel)?.setFadeOnClickListener {
            hidePanel()
        }

        view!!.findViewById<LinearLayout>(R.id.backgroundLayout)?.setOnClickListener {
            hidePanel()
        }

        view!!.findViewById<SlidingUpPanelLayout>(R.id.slidingUpLayoutPanel)?.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {

            override fun onPanelSlide(panel: View?, slideOffset: Float) {

            }

            override fun onPanelStateChanged(panel: View?, previousState: SlidingUpPanelLayout.PanelState, newState: SlidingUpPanelLayout.PanelState) {
                // Calls the imported isPanelHidden extension with the new state, not the
                // no-argument member below.
                if (this.isPanelHidden(newState)) {
                    closeFragment()
                }
            }
        })

    }

    fun hidePanel()  {
        view!!.findViewById<SlidingUpPanelLayout>(R.id.slidingUpLayoutPanel)?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
    }

    fun isPanelHidden(): Boolean {
        // Returns false when the panel view is not found; otherwise it defers to the imported
        // extension with the current state.
        val panelState = view!!.findViewById<SlidingUpPanelLayout>(R.id.slidingUpLayoutPanel)?.panelState ?: return false
        return this@PromotionDetailCell.isPanelHidden(panelState)
    }

    private fun closeFragment() {

        // Copied to a local so the posted Runnable keeps this callback even if _destroyCallback
        // changes later.
        val callback = _destroyCallback
        if (callback != null) {
            val handler = Handler()
            // Posting the call with a 20 ms delay means onBackPressed below runs before the
            // callback.
            handler.postDelayed(Runnable {
                callback.justCall()
            }, 20)
        }

        _pageManager.onBackPressed()
    }

    fun hidePanelWithCallback(callback: MySimpleCallback) {
        // Stored before collapsing so that it is in place when the state change reaches
        // closeFragment.
        _destroyCallback = callback
        hidePanel()
    }

    fun setupWithPromotion(promotion: Promotion) {
        _promotion = promotion
    }

}
