/*
 * Shows one product in a sliding-up sheet with its name, info, a count button tied to the basket,
 * an HTML or plain description, and an image carousel. The caller passes the product and an
 * optional listener through setupWithProduct, lightInitViews fills the views from them, and
 * loadData expands the sheet. Changing the count writes to the shared basket manager and then
 * notifies the listener. Tapping the fade area or the background collapses the sheet, and the
 * panel listener turns a state that isPanelHidden reports as hidden into a back press.
 */
package com.evlarix.foodexpress.core.fragm_men_detail_product

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.ViewCompat
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.menu.Product
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.appManagers.data.BasketManager
import com.evlarix.foodexpress.appManagers.helpers.NestedScrollableViewHelper
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.isPanelHidden
import com.evlarix.foodexpress.common.UtilsDrawable
import com.evlarix.foodexpress.common.customViews.CirclePagerController
import com.evlarix.foodexpress.common.customViews.ProductButton
import com.evlarix.foodexpress.common.customViews.ProductButtonListener
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewColors
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.base.BaseFragmAndView
import com.evlarix.foodexpress.core.fragm_men_detail_product.infinite_adapter_product_images.ProductImagesInfinityScrollManager
import com.sothree.slidinguppanel.SlidingUpPanelLayout

class DetailProductView : BaseFragmAndView<DetailProductModel, DetailProductView, DetailProductPresenter>(), DetailProductContract.TView{

    /**
     * Set only by setupWithProduct; lightInitViews checks isInitialized and leaves the content
     * views untouched when it was never set.
     */
    private lateinit var _product: Product

    /**
     * Kept across calls: setupWithProduct replaces it only with a non-null listener, so passing
     * null keeps the earlier one.
     */
    private var _listener: DetailProductContract.DetailProductListener? = null

    /**
     * Sends both dismiss gestures, fade-area and background taps, to hidePanel and closes the
     * screen through _pageManager once the new panel state counts as hidden.
     */
    private fun initSlidingPanel() {
        requireView().findViewById<SlidingUpPanelLayout>(R.id.slidingUpLayoutPanel)?.setFadeOnClickListener { hidePanel() }

        requireView().findViewById<LinearLayout>(R.id.backgroundLayout)?.setOnClickListener { hidePanel() }

        requireView().findViewById<SlidingUpPanelLayout>(R.id.slidingUpLayoutPanel)?.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(panel: View?, slideOffset: Float) { }

            override fun onPanelStateChanged(
                panel: View?,
                previousState: SlidingUpPanelLayout.PanelState,
                newState: SlidingUpPanelLayout.PanelState
            ) {
                if (isPanelHidden(newState)) {
                    _pageManager.onBackPressed()
                }
            }
        })
    }

    /**
     * Created only when the product has media, so it stays uninitialized for products without
     * images.
     */
    private lateinit var _infinityScrollManager: ProductImagesInfinityScrollManager

    private val _basketManager = App.instance.basketManager

    /**
     * matches() needs the whole string to be one element closed by the same tag name: "<p>hi</p>"
     * passes, while "intro <b>x</b>" fails because it starts with text, and since . stops at line
     * breaks, markup spanning several lines also fails.
     */
    private fun String.isHtml(): Boolean {
        return this.matches( Regex("<([a-z][a-z0-9]*)\\b[^>]*>(.*?)</\\1>"))
    }

    override fun firstInit(arguments: Bundle?) {
        // Init presenter and model
        _mvpPresenter = DetailProductPresenter(DetailProductModel())
        // The presenter is created fresh with its own model and bound to this fragment.
        _mvpPresenter.attachView(this)
    }

    /**
     * Runs the panel setup before the product check so dismissal works even without a product,
     * then fills each section from _product; most lookups use safe calls, so a missing view skips
     * that step.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun lightInitViews() {
        initSlidingPanel()

        if (!::_product.isInitialized)
            return

        val product = _product

        requireView().findViewById<TextViewColors>(R.id.productNameTextView)?.text = product.name
        requireView().findViewById<TextViewColors>(R.id.productInfoTextView)?.text = product.value

        // The current basket count seeds the button, so reopening the screen shows what is already
        // in the basket.
        val currentProductCount = _basketManager.getCountForProduct(product)

        requireView().findViewById<ProductButton>(R.id.productPriceButton)?.setupWithListener(object: ProductButtonListener {

            // Each count change writes straight to the basket with the stored _product, then tells
            // the listener so the caller can react.
            override fun onSelectedCountChanged(selectedCount: Int) {
                _basketManager.changeItemCount(_product, selectedCount, true)
                _listener?.productCountChanged()
            }
        }, " за ${product.price} ${ConfigManager.shared.CURRENCY_TYPE}", " за ${product.price} ${ConfigManager.shared.CURRENCY_TYPE}", product.isProduct(), currentProductCount)

        val introHTML = product.htmlDescription
        // An empty description hides both the web view and the text view.
        if (introHTML.isEmpty()) {
            requireView().findViewById<WebView>(R.id.productWebView)?.visibility = View.GONE
            requireView().findViewById<TextViewColors>(R.id.productTextView)?.visibility = View.GONE
        } else {
            if (introHTML.isHtml()) {
                val textColor = ThemeManager.getColor(ThemeManager.key_backgrTextColor)
                // Masking drops the alpha byte so the CSS gets six hex digits: textColor
                // 0xFF336699 becomes 0x336699 and formats as "#336699".
                val cssTextColor = String.format("#%06X", 0xFFFFFF and textColor)

                // Adds the color to every literal "body{" rule; markup without that exact text,
                // such as "body {", keeps its own color.
                val html = introHTML.replace("body{", "body{ color: ${cssTextColor};")
                requireView().findViewById<WebView>(R.id.productWebView)?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                requireView().findViewById<WebView>(R.id.productWebView)?.settings?.javaScriptEnabled = true
                // Loaded with an empty base URL, and the transparent background lets the sheet's
                // own background show behind the text.
                requireView().findViewById<WebView>(R.id.productWebView)?.loadDataWithBaseURL("", html, "text/html", "UTF-8", "")
                requireView().findViewById<WebView>(R.id.productWebView)?.setBackgroundColor(Color.TRANSPARENT)
                requireView().findViewById<TextViewColors>(R.id.productTextView)?.visibility = View.GONE
            }
            else {
                // A plain description goes into the text view with trailing whitespace removed.
                requireView().findViewById<TextViewColors>(R.id.productTextView).text = introHTML.trimEnd()
                requireView().findViewById<WebView>(R.id.productWebView)?.visibility = View.GONE
            }
        }

        // The carousel is built only when media exists and is non-empty; otherwise the recycler is
        // hidden.
        if (product.media != null && product.media!!.size > 0) {
            // The indicator color is derived from the bar text color through getPressedColor with
            // 60.
            val color = ThemeManager.getColor(ThemeManager.key_barTextColor)
            val pressedColor = UtilsDrawable.getPressedColor(color, 60)
            requireView().findViewById<CirclePagerController>(R.id.circleController).setDefaultColor(pressedColor)

            // Turns off nested scrolling for the image recycler, so its scrolls are not dispatched
            // as nested scroll events to parents such as the sliding panel.
            ViewCompat.setNestedScrollingEnabled(
                requireView().findViewById<RecyclerView>(R.id.product_recycler),
                false
            )
            _infinityScrollManager = ProductImagesInfinityScrollManager(
                activity!!,
                requireView().findViewById<RecyclerView>(R.id.product_recycler),
                requireView().findViewById<CirclePagerController>(R.id.circleController)
            )

            // Only each media item's file id reaches the adapter, in media order.
            val ids = arrayListOf<String>()
            for (item in product.media!!) {
                ids.add(item.fileId)
            }

            _infinityScrollManager.configureAdapter(ids)
        }
        else
            requireView().findViewById<RecyclerView>(R.id.product_recycler)?.visibility = View.GONE


        val scrollableViewHelper = NestedScrollableViewHelper()
        requireView().findViewById<SlidingUpPanelLayout>(R.id.slidingUpLayoutPanel)?.setScrollableViewHelper(
            scrollableViewHelper
        )


    }

    /**
     * Expands the sheet after the base class has done its own loading.
     */
    override fun loadData() {
        super.loadData()

        requireView().findViewById<SlidingUpPanelLayout>(R.id.slidingUpLayoutPanel)?.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED)
    }

    /**
     * Must run before lightInitViews for the content to show; the stored product is also used for
     * later count changes.
     */
    fun setupWithProduct(product: Product, listener: DetailProductContract.DetailProductListener?) {
        _product = product

        if (listener != null) {
            _listener = listener
        }
    }

    /**
     * Collapses the sheet, and the resulting state change reaches the listener registered in
     * initSlidingPanel.
     */
    fun hidePanel() {
        requireView().findViewById<SlidingUpPanelLayout>(R.id.slidingUpLayoutPanel)?.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
    }

    /**
     * Returns false when the panel view or its state is missing; otherwise it defers to the shared
     * isPanelHidden check on the current state.
     */
    fun isPanelHidden(): Boolean{
        return requireView().findViewById<SlidingUpPanelLayout>(R.id.slidingUpLayoutPanel)?.panelState?.let { isPanelHidden(it) } ?: false
    }
}
