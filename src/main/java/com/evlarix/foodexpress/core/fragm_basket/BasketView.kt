/*
 * Basket page view: lists the basket products through a RecyclerView and DiffUtil, draws the
 * subproduct cells, shows the total and the delivery price or region, and passes button clicks to
 * BasketPresenter. firstInit builds and attaches the presenter, then registers this view as an
 * Observer of the shared BasketManager. lightInitViews does the first render and sets the click
 * listeners. update re-renders on the main thread when the manager signals a product increment.
 * onResume fetches fresh product info from the server, and onDestroy unregisters the observer.
 */
package com.evlarix.foodexpress.core.fragm_basket

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.cart.RequestBasket
import com.evlarix.foodexpress.api.delivery.DeliveryRegion
import com.evlarix.foodexpress.api.menu.DetailedProducts
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.appManagers.data.BasketManager
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.AppConst
import com.evlarix.foodexpress.common.customViews.base.ButtonColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewButtonsColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewColors
import com.evlarix.foodexpress.common.customViews.cells.CellBasketSubproduct
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.common.isObserverArgsIsAvailable
import com.evlarix.foodexpress.common.models.basket.BasketProductLocal
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.base.BaseFragmAndView
import com.evlarix.foodexpress.core.fragm_basket.products_adapter.ProductsAdapter
import com.evlarix.foodexpress.core.fragm_basket.products_adapter.ProductsDiffUtilCallback
import com.evlarix.foodexpress.core.fragm_navigate_pages.NavigatePagesView
import java.util.Observable
import java.util.Observer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Acts as both the MVP view and a java.util.Observer of BasketManager, so it can re-render
 * whenever the basket changes.
 */
class BasketView : BaseFragmAndView<BasketModel, BasketView, BasketPresenter>(), BasketContract.TView, Observer {
    /**
     * Single source for product and subproduct lists, sums and delivery prices; every render step
     * reads from here rather than caching values.
     */
    internal val _basketManager: BasketManager = App.instance.basketManager

    /**
     * Holds the callback from the last setNewProducts call, comparing the previous adapter data
     * with the incoming list.
     */
    private var _productDiffUtil: ProductsDiffUtilCallback? = null
    private lateinit var _productDiffResult: DiffUtil.DiffResult
    /**
     * Set in configureAdapter; checkProducts and setNewProducts check isInitialized because they
     * can run before the adapter exists.
     */
    private lateinit var _productsAdapter: ProductsAdapter

    /**
     * A negative price (the sum code treats -1 as "no region chosen") disables Place Order and
     * dims it to alpha 0.4; zero or more enables it at full opacity. The delivery section is then
     * laid out by the first matching configuration branch.
     */
    internal fun checkDeliveryPrice(price: Int) {
        // we disable or enable `Place Order` button
        if(price >= 0) {
            requireView().findViewById<ButtonColors>(R.id.placeOrderBtn)?.isEnabled = true
            requireView().findViewById<ButtonColors>(R.id.placeOrderBtn)?.alpha = 1f
        } else {
            requireView().findViewById<ButtonColors>(R.id.placeOrderBtn)?.isEnabled = false
            requireView().findViewById<ButtonColors>(R.id.placeOrderBtn)?.alpha = 0.4f
        }
        // The delivery section is only touched when both of these text views exist in the inflated
        // layout.
        if(requireView().findViewById<TextViewColors>(R.id.productsDeliveryTextView) != null &&
                requireView().findViewById<TextViewColors>(R.id.productsDeliverySumValueTextView) != null) {
            // with the new delivery method - we show the delivery region views
            when{
                // The new delivery method is checked first, so it wins even when appDelivery is
                // also set.
                ConfigManager.shared.appIsProduct && ConfigManager.shared.isDeliveryMethodNew -> {
                    requireView().findViewById<RelativeLayout>(R.id.productsDeliveryView).visibility = View.GONE
                    // we update `already selected delivery region`
                    val selectedRegion: DeliveryRegion? = DeliveryRegion.deliveryRegions
                            .asSequence()
                            .filter { it.deliveryRegionId == CurrentUser.shared.deliveryRegionId && it.deliveryRegionActive }
                            .toList().let { list -> if(list.isEmpty()) null else list.first() }
                    // The region must match the user's stored id and be active, so an id pointing
                    // at an inactive region shows the select-region prompt instead of stale
                    // details.
                    if (selectedRegion != null) {
                        // we display price settings by the selected region
                        requireView().findViewById<RelativeLayout>(R.id.productsRegionDeliveryFirstSelectionView).visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.productsRegionDeliverySelectionView).visibility = View.VISIBLE
                        requireView().findViewById<TextViewButtonsColors>(R.id.productsRegionDeliveryNameTextView).text = selectedRegion.deliveryRegionName
                        // The price label is formatted by the manager from the same price value
                        // that decided the button state above.
                        requireView().findViewById<TextViewColors>(R.id.productsRegionDeliveryPriceTextView).text = _basketManager.getDeliveryStringForPrice(price)
                    } else {
                        // we display the "select a region" button
                        requireView().findViewById<RelativeLayout>(R.id.productsRegionDeliveryFirstSelectionView).visibility = View.VISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.productsRegionDeliverySelectionView).visibility = View.GONE
                    }
                }
                // with delivery enabled - we show the delivery price
                ConfigManager.shared.appIsProduct && ConfigManager.shared.appDelivery -> {
                    // Both region views are hidden so that switching modes leaves no leftover
                    // region UI beside the plain delivery row.
                    requireView().findViewById<RelativeLayout>(R.id.productsRegionDeliveryFirstSelectionView).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.productsRegionDeliverySelectionView).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.productsDeliveryView).visibility = View.VISIBLE
                    requireView().findViewById<TextViewColors>(R.id.productsDeliverySumValueTextView).text = _basketManager.getDeliveryStringForPrice(price)
                }
                // else - hide the delivery price field
                else -> {
                    // Only the plain delivery row is hidden here; the two region views keep
                    // whatever visibility they already had.
                    requireView().findViewById<RelativeLayout>(R.id.productsDeliveryView).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Collects the id of every basket product, asks the server for current details, writes them
     * back into the manager and redraws the whole list. On error nothing happens, so the basket
     * keeps its existing data.
     */
    private fun checkProducts() {
        val ids = ArrayList<String>()
        // map is used only for its side effect of filling ids; its result is discarded.
        _basketManager.getProductList().map {
            ids.add(it.product.id)
        }
        RequestBasket().updateProductInfo(ids, object : MyCallback<DetailedProducts> {
            override fun onResult(receivedObject: DetailedProducts) {
                _basketManager.updateProductsWithData(receivedObject.products.values.toList())
                // The response can arrive before configureAdapter has run, so the refresh is
                // skipped in that case.
                if(::_productsAdapter.isInitialized) {
                    _productsAdapter.notifyDataSetChanged()
                }
            }

            override fun onError(error: String) {}
        })
    }

    /**
     * The presenter calls back with the chosen region. The region id is stored on CurrentUser
     * first, because the delivery price lookup below depends on it.
     */
    private fun selectRegionButtonClick() {
        _mvpPresenter.selectRegionWasClicked { region ->
            CurrentUser.shared.deliveryRegionId = region.deliveryRegionId
            val productsSum = _basketManager.getProductSum()
            val deliveryPrice = _basketManager.getDeliveryPriceForPrice(productsSum)
            checkDeliveryPrice(deliveryPrice)
            requireView().findViewById<TextViewColors>(R.id.productsSumValueTextView)?.let {
                it.text = if (deliveryPrice == -1) {
                    "Укажите район доставки"
                } else {
                    // With products 500 and delivery 100 this gives "600 " followed by the
                    // currency type. A price of -1 shows the fixed prompt text instead.
                    String.format("%d " + ConfigManager.shared.CURRENCY_TYPE, productsSum + deliveryPrice)
                }
            }
        }
    }

    /**
     * While the manager reports that subproducts are updating, the container is made INVISIBLE,
     * keeping its space, and the spinner is shown. The container is then cleared and refilled with
     * one CellBasketSubproduct per subproduct.
     */
    internal fun updateSubproducts() {
        if(_basketManager.isSubproductsUpdating) {
            requireView().findViewById<LinearLayout>(R.id.subproductsContainer)?.visibility = View.INVISIBLE
            requireView().findViewById<ProgressBar>(R.id.subProductsProgressBar)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.subproductsContainer)?.visibility = View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.subProductsProgressBar)?.visibility = View.INVISIBLE
        }
        requireView().findViewById<LinearLayout>(R.id.subproductsContainer)?.removeAllViews()
        // An empty subproduct list hides the whole section, including the header around the
        // container.
        if(_basketManager.getSubProductList().size == 0) {
            requireView().findViewById<RelativeLayout>(R.id.subproductsLayout)?.visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.subproductsLayout)?.visibility = View.VISIBLE
        }
        // Without a context no cells can be built; the container has already been cleared at this
        // point.
        if (context == null) { return }
        _basketManager.getSubProductList().map {
            val subproductView = CellBasketSubproduct(context!!)
            subproductView.setupWithBasketSubProduct(it)
            requireView().findViewById<LinearLayout>(R.id.subproductsContainer)?.addView(subproductView)
        }
    }

    /**
     * The same manager instance is given to the adapter, so the adapter and this view read the
     * same basket.
     */
    override fun configureAdapter() {
        this._productsAdapter = ProductsAdapter(_basketManager)
        requireView().findViewById<RecyclerView>(R.id.productsContainer)?.adapter = _productsAdapter
        requireView().findViewById<RecyclerView>(R.id.productsContainer)?.layoutManager = LinearLayoutManager(context)
    }

    /**
     * The presenter must exist before addObserver, because update calls _mvpPresenter.
     * updateBasketObservers is called only after registration, so this view is already listening
     * when it runs.
     */
    override fun firstInit(arguments: Bundle?) {
        _mvpPresenter = BasketPresenter(BasketModel(_basketManager), _pageManager)
        _mvpPresenter.attachView(this)
        _basketManager.addObserver(this)
        _basketManager.updateBasketObservers()
    }

    /**
     * Renders the initial state. The sum and delivery text logic repeated here matches
     * selectRegionButtonClick and update, so changes must be made in all three places.
     */
    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun lightInitViews() {
        updateSubproducts()
        _mvpPresenter.getBasketProductsData()
        val productsSum = _basketManager.getProductSum()
        val deliveryPrice = _basketManager.getDeliveryPriceForPrice(productsSum)
        checkDeliveryPrice(deliveryPrice)
        requireView().findViewById<TextViewColors>(R.id.productsSumValueTextView)?.let {
            it.text = if (deliveryPrice == -1) {
                "Укажите район доставки"
            } else {
                String.format("%d " + ConfigManager.shared.CURRENCY_TYPE, productsSum + deliveryPrice)
            }
        }

        // One lambda serves both the toolbar button and the button inside the empty-basket cell.
        val clickContinueShopping: (View) -> Unit = {
            _mvpPresenter.continueShopping()
        }
        requireView().findViewById<ButtonColors?>(R.id.continueShoppingBtn)?.setOnClickListener(clickContinueShopping)
        requireView().findViewById<View>(R.id.cellEmptyBasket)?.findViewById<ButtonColors>(R.id.link_to_catalog)
                ?.setOnClickListener(clickContinueShopping)
        requireView().findViewById<ButtonColors?>(R.id.placeOrderBtn)?.setOnClickListener {
            _mvpPresenter.placeOrderWasClicked()
        }

        // The whole region row and its button both open the same region picker.
        requireView().findViewById<LinearLayout>(R.id.selectDeliveryRegionView)?.setOnClickListener {
            selectRegionButtonClick()
        }
        requireView().findViewById<ButtonColors>(R.id.selectDeliveryRegionButton)?.setOnClickListener {
            selectRegionButtonClick()
        }

        // Without an item animator, the updates that DiffUtil dispatches apply instantly, so rows
        // do not flash on change.
        requireView().findViewById<RecyclerView>(R.id.productsContainer)?.itemAnimator = null

        // mutate gives this bar its own drawable state, so the color filter does not tint other
        // views sharing the same drawable.
        val drawable: Drawable = requireView().findViewById<ProgressBar>(R.id.subProductsProgressBar).indeterminateDrawable
                        .mutate()
        drawable.setColorFilter(ThemeManager.getColor(ThemeManager.key_barColor), PorterDuff.Mode.SRC_IN)
        requireView().findViewById<ProgressBar>(R.id.subProductsProgressBar).progressDrawable = drawable
    }

    /**
     * Re-fetches product details every time the page returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        checkProducts()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registered in firstInit; the basket manager outlives this page.
        _basketManager.deleteObserver(this)
    }

    /**
     * Does nothing when this page is not hosted inside NavigatePagesView.
     */
    override fun openMenuPage() {
        if(parentFragment is NavigatePagesView) {
            (parentFragment as NavigatePagesView).openSubPage(AppConst.KEY_NAV_BAR_MENU)
        }
    }

    /**
     * Returns early when the empty-basket cell is missing, which also skips the list update. The
     * diff is computed against the adapter's current data before setData replaces it. The updates
     * are dispatched after setData so that rebinding reads the new list.
     */
    override fun setNewProducts(products: List<BasketProductLocal>) {
        val emptyBasketView = requireView().findViewById<View>(R.id.cellEmptyBasket) ?: return
        emptyBasketView.visibility = if(products.isEmpty()) View.VISIBLE else View.GONE
        if(::_productsAdapter.isInitialized) {
            _productDiffUtil = ProductsDiffUtilCallback(_productsAdapter.getData().toMutableList(), products.toMutableList())
            _productDiffResult = DiffUtil.calculateDiff(_productDiffUtil!!)
            _productsAdapter.setData(products.toMutableList())
            _productDiffResult.dispatchUpdatesTo(_productsAdapter)
        }
    }

    /**
     * Observer callbacks are handed to the main dispatcher before any view is touched. A null arg,
     * or any first value other than the increment key, is ignored.
     */
    override fun update(o: Observable?, arg: Any?) {
        GlobalScope.launch(Dispatchers.Main) {
            val args = arg?.isObserverArgsIsAvailable()
            if (args?.first == AppConst.KEY_OBSERV_INCREMENT_BUCKET_PRODUCT) {
                // Reloads the product list, then the subproducts, then the totals. It is the same
                // sequence as lightInitViews, minus the listener setup.
                _mvpPresenter.getBasketProductsData()
                updateSubproducts()
                val productsSum = _basketManager.getProductSum()
                val deliveryPrice = _basketManager.getDeliveryPriceForPrice(productsSum)
                checkDeliveryPrice(deliveryPrice)
                requireView().findViewById<TextViewColors>(R.id.productsSumValueTextView)?.let {
                    it.text = if (deliveryPrice == -1) {
                        "Укажите район доставки"
                    } else {
                        String.format("%d " + ConfigManager.shared.CURRENCY_TYPE, productsSum + deliveryPrice)
                    }
                }
            }
        }
    }
}
