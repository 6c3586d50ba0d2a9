/*
 * Shows a paged list of menu products inside a scroll view, as the view side of an MVP trio whose
 * presenter loads pages and calls back into the view methods below. Paging starts in one of two
 * ways. With a view-more button, scrolling takes over after the first tap; otherwise scrolling
 * near the end of the content triggers paging from the start. _isLoading blocks repeat requests
 * until hideLoading clears it. Quantity changes go to the app's basket manager, and tapping a
 * product opens a detail page whose listener refreshes the list. On each resume the shown products
 * are fetched again, their names and prices are updated, and any that are no longer active and
 * accepted are dropped.
 */
package com.evlarix.foodexpress.core.fragm_men_products

import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.util.DisplayMetrics
import android.view.View
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.cart.RequestBasket
import com.evlarix.foodexpress.api.menu.Contacts
import com.evlarix.foodexpress.api.menu.DetailedProducts
import com.evlarix.foodexpress.api.menu.Product
import com.evlarix.foodexpress.api.profile.CONSTRUCTOR_TYPE_PRODUCTS_GRID_SMALL
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.customViews.base.ButtonColors
import com.evlarix.foodexpress.common.customViews.cells.ContactsView
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.common.interfaces.MySimpleCallback
import com.evlarix.foodexpress.common.interfaces.RecyclerVProductListener
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.base.BaseFragmAndView
import com.evlarix.foodexpress.core.fragm_men_detail_product.DetailProductContract

class ProductsView: BaseFragmAndView<ProductsModel, ProductsView, ProductsPresenter>(), ProductsContract.TView {

	private val _basketManager = App.instance.basketManager
	private lateinit var _productsAdapter: ProductsAdapter
	private lateinit var _linearLayoutManager: LinearLayoutManager

	/**
	 * UI type read from the presenter in loadData; it picks grid or list layout and is passed to
	 * each new adapter, and stays -1 until loadData runs.
	 */
	private var _typeUI = -1
	private var _loadType = -1 // type of loading: All products on Next button pressed, or just multipage loading
	/**
	 * Screen height in pixels, set in lightInitViews; while it is still -1 the scroll listener
	 * uses 2000 pixels as the trigger distance.
	 */
	private var _screenHeight = -1

	/**
	 * Set when a page request starts and cleared only in hideLoading, so scroll events in between
	 * make no further requests.
	 */
	private var _isLoading = false

	// SCROLL VIEW LISTENER - loading
	private val _nestedScrollViewOnScrollChangeListener = object : NestedScrollView.OnScrollChangeListener {
		override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
			if (_isLoading) return

			val height = v?.getChildAt(0)?.height
			val loadingDistance = if (_screenHeight > 0) _screenHeight else 2000

			// Near the end means the content left below the scroll offset is shorter than the
			// trigger distance, e.g. content 5000, scrollY 3500, screen 1920: 1500 < 1920, so the
			// checks go on.
			val isNearEnd = height!! - scrollY < loadingDistance
			if (isNearEnd) {
				val itemCount = _linearLayoutManager.childCount
				val totalItemCount = _linearLayoutManager.itemCount
				val lastVisibleItem = _linearLayoutManager.findLastVisibleItemPosition()

				// Example: 10 laid-out children, last visible position 45 and 50 items give 55 >=
				// 50, so a page is requested unless the presenter reports the last page or a load
				// in progress.
				val canUpdate = !(_mvpPresenter.isLastPage || _mvpPresenter.loadingState)
				// A last visible position of -1 means nothing is laid out yet, so no request is made.
				if (lastVisibleItem >= 0 && itemCount + lastVisibleItem >= totalItemCount && canUpdate) {
					loadMoreProducts()
				}
			}
		}
	}

	// PRODUCTS RECYCLER LISTENER - add or change quantity
	private val _recyclerItemListener = object : RecyclerVProductListener {
		override fun onClick(product: Product, selectedCount: Int) {
			// Quantity changes go straight to the basket; notify is passed as true.
			_basketManager.changeItemCount(product, selectedCount, notify = true)
		}

		override fun onBackgroundClick(product: Product) {
			// The detail page gets _detailProductListener, so quantity changes made there are
			// redrawn in this list.
			_pageManager.addDetailProductPage(product, _detailProductListener)
		}
	}

	// DETAIL FRAGMENT - just after opening detail (change quantity) -> refresh items
	private val _detailProductListener = object : DetailProductContract.DetailProductListener {
		override fun productCountChanged() {
			_productsAdapter.notifyDataSetChanged()
		}
	}

	///// ADAPTER
	private fun initAdapter() {
		// A new adapter replaces the old one each time showLoading runs, and the presenter's
		// loading and last-page flags are reset with it so paging starts over.
		_productsAdapter = ProductsAdapter(_typeUI, context!!, _recyclerItemListener)
		view!!.findViewById<RecyclerView>(R.id.products_recycler)?.adapter = _productsAdapter
		_mvpPresenter.initLoading(false)
		_mvpPresenter.declareLastPage(false)
	}

	private fun loadMoreProducts() {
		// The flag is set before the request so scroll events arriving meanwhile return early.
		_isLoading = true
		_mvpPresenter.loadMoreProducts(forTest = false)
	}


	// SHOW PROGRESS VIEW
	private fun showProgressView(show: Boolean) {
		val view: View?
		val visible: Int

		if (show) {
			// The spinner is tinted with the theme's bar color each time it is shown.
			val color = ThemeManager.getColor(ThemeManager.key_barColor)
			val progressBar = this.view!!.findViewById<View>(R.id.cellProductsLoading)?.findViewById<ProgressBar>(R.id.progressView)
			progressBar?.indeterminateTintList = ColorStateList.valueOf(color)

			view = this.view!!.findViewById<View>(R.id.cellProductsLoading)
			visible = View.VISIBLE
		}
		else {
			view = this.view!!.findViewById<View>(R.id.cellProductsLoading)
			visible = View.GONE
		}

		view?.visibility = visible
	}

	// CHECK PRODUCTS and change info - after each resume page
	private fun checkProducts() {
		val ids = arrayListOf<String>()
		_productsAdapter.getAllItems().forEach { ids.add(it.id) }

		// Errors are ignored and the list stays as it was; on success the returned products are
		// matched to the shown ones by id.
		RequestBasket().updateProductInfo(ids, object : MyCallback<DetailedProducts> {
			override fun onError(error: String) {}
			override fun onResult(receivedObject: DetailedProducts) {
				val newProducts = receivedObject.products.values.toList()
				updateAdapterItemsWithData(newProducts)
			}
		})
	}

	private fun updateAdapterItemsWithData(productsToUpdate: List<Product>) {
		val list = _productsAdapter.getAllItems()
		val filteredList = arrayListOf<Product>()

		// A shown product is kept only if the response has a product with the same id that is
		// active with status accepted; its name and price are copied onto the shown object in
		// place. Example: shown A, B, C and a response with A active and accepted and B inactive
		// removes B and C, while A takes the new name and price.
		list.forEach { ogProduct ->
			var productIsActive = false

			val matchingNewProduct = arrayListOf<Product>()
			productsToUpdate.forEach { product -> if (product.id == ogProduct.id) matchingNewProduct.add(product) }

			if (matchingNewProduct.isNotEmpty()) {
				// With duplicate ids in the response only the first match is used.
				val newProduct = matchingNewProduct.first()
				ogProduct.name = newProduct.name
				ogProduct.price = newProduct.price

				productIsActive = newProduct.isActive && newProduct.status == "accepted"
			}

			if (!productIsActive) {
				filteredList.add(ogProduct)
			}
		}

		_productsAdapter.removeItems(filteredList)
		if (::_productsAdapter.isInitialized) {
			_productsAdapter.notifyDataSetChanged()
		}
	}


	//////////////// OVERRIDES METHODS

	override fun firstInit(arguments: Bundle?) {
		val model = ProductsModel(ConfigManager.shared.menuType, App.instance.constructorManager.productLoadingType, context!!)
		_mvpPresenter = ProductsPresenter(model)
		_mvpPresenter.attachView(this)
	}

	override fun lightInitViews() {
		super.lightInitViews()

		val displayMetrics = DisplayMetrics()
		activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
		// Stored as the distance from the end at which scrolling asks for the next page.
		_screenHeight = displayMetrics.heightPixels

		// The list starts hidden behind the empty-products cell until showLoading reveals the
		// scroll view.
		showNoProductsView()
	}

	override fun loadData() {
		super.loadData()
		_typeUI = _mvpPresenter.productsUiType
		_loadType = _mvpPresenter.productsLoadingType

		// The small grid type gives two columns; GridLayoutManager is a LinearLayoutManager
		// subclass, so the scroll listener's position checks work for both.
		_linearLayoutManager = if (_typeUI == CONSTRUCTOR_TYPE_PRODUCTS_GRID_SMALL) GridLayoutManager(context, 2) else LinearLayoutManager(context)

		view!!.findViewById<RecyclerView>(R.id.products_recycler)?.layoutManager = _linearLayoutManager
		// Nested scrolling is turned off so the outer NestedScrollView does the scrolling and its
		// listener sees the movement.
		ViewCompat.setNestedScrollingEnabled(view!!.findViewById<RecyclerView>(R.id.products_recycler), false)
		
		// Load type 0 waits for the view-more tap, which loads one page, hides the button and only
		// then enables scroll paging; any other type pages on scroll from the start.
		if (_loadType == 0) {
			view!!.findViewById<ButtonColors>(R.id.view_more_click_text)!!.setOnClickListener {
				loadMoreProducts()
				view!!.findViewById<ButtonColors>(R.id.view_more_click_text)!!.visibility = View.GONE
				view!!.findViewById<NestedScrollView>(R.id.productsScrollView)!!.setOnScrollChangeListener(_nestedScrollViewOnScrollChangeListener)
			}
		}
		else {
			view!!.findViewById<NestedScrollView>(R.id.productsScrollView)!!.setOnScrollChangeListener(_nestedScrollViewOnScrollChangeListener)
			view!!.findViewById<ButtonColors>(R.id.view_more_click_text)!!.visibility = View.GONE
		}
	}

	override fun initContacts(contacts: Contacts) {
		// The contacts argument is not used; the contacts view is set up from this page.
		view!!.findViewById<ContactsView>(R.id.productsContactsView)?.setupContacts(this)
	}

	override fun setAdapterItems(products: List<Product>) {
		_productsAdapter.setNewItems(products)
	}

	override fun addAdapterItems(newProducts: List<Product>) {
		_productsAdapter.addAll(newProducts)
	}

	// LOAD NEW - products of another category
	override fun loadNewProducts(categoryId: String, callback: ((Boolean) -> Unit)?) {
		// For load type 0 the button is shown again for the new category, and the presenter is
		// asked for a page with true as its flag, unlike the false passed by loadMoreProducts.
		_mvpPresenter.loadNewProducts(categoryId, callback)
		if (_loadType == 0) {
			view!!.findViewById<ButtonColors>(R.id.view_more_click_text)!!.visibility = View.VISIBLE
			_mvpPresenter.loadMoreProducts(true)
		}
	}

	override fun notifyNoMoreProducts() {
		view!!.findViewById<ButtonColors>(R.id.view_more_click_text)!!.visibility = View.GONE
		// Setting the listener again replaces the one already attached rather than adding a
		// second.
		view!!.findViewById<NestedScrollView>(R.id.productsScrollView)!!.setOnScrollChangeListener(_nestedScrollViewOnScrollChangeListener)
	}

	override fun hideLoading() {
		// Clearing the flag lets the scroll listener request pages again.
		_isLoading = false
		_productsAdapter.hideLoadingAndNotify()
		showProgressView(false)
		view!!.findViewById<NestedScrollView>(R.id.productsScrollView)?.visibility = View.VISIBLE
	}

	override fun showLoading() {
		hideNoProductsView()
		initAdapter()
		view!!.findViewById<NestedScrollView>(R.id.productsScrollView)?.visibility = View.GONE
		showProgressView(true)
	}

	override fun onResume() {
		super.onResume()

		// After each resume, checking products for availability and price (on the main thread,
		// which changes the adapter's items)
		Handler(Looper.getMainLooper()).postDelayed({
			// The adapter exists only after showLoading, so a resume before the first load skips
			// the check.
			if (::_productsAdapter.isInitialized) checkProducts()
		}, 200)
	}

	override fun showNoProductsView() {
		// The scroll view fades out first; the empty cell appears and fades in only when the
		// presenter's fade-out callback runs.
		view!!.findViewById<NestedScrollView>(R.id.productsScrollView)?.startAnimation(_mvpPresenter.getAlphaOutAnimation(object : MySimpleCallback {
			// Zero says the parcelled content holds no special objects such as file descriptors.
			override fun describeContents(): Int {
				return 0
			}

			override fun justCall() {
				// The fade can end after the page's view is destroyed; there is nothing to show then.
				if (view == null) return
				view!!.findViewById<View>(R.id.cellEmptyProducts)?.visibility = View.VISIBLE
				showProgressView(false)
				view!!.findViewById<NestedScrollView>(R.id.productsScrollView)?.visibility = View.GONE
				view!!.findViewById<View>(R.id.cellEmptyProducts)?.startAnimation(_mvpPresenter.alphaInAnimation)
			}

			override fun writeToParcel(dest: Parcel, flags: Int) {
				// A callback can't be parcelled, so nothing is written.
			}
		}))
	}

	override fun hideNoProductsView() {
		// Stops any running fade-out before the scroll view is shown again.
		view!!.findViewById<NestedScrollView>(R.id.productsScrollView)?.clearAnimation()
		view!!.findViewById<View>(R.id.cellEmptyProducts)?.visibility = View.GONE
		view!!.findViewById<NestedScrollView>(R.id.productsScrollView)?.visibility = View.VISIBLE
	}

	override fun scrollToTop() {
		// The outer scroll view is moved because the recycler itself has nested scrolling turned
		// off.
		view!!.findViewById<NestedScrollView>(R.id.productsScrollView)?.scrollTo(0, 0)
	}
}
