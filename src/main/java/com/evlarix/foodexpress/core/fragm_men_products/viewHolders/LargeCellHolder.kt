/*
 * A large cell that shows the product's price on the buy button instead of a separate price label.
 * bind runs the base binding first, loads the image a second time through NetworkManager when
 * there is media, reapplies the text fields, and then writes the price into the button.
 * _productPrice and _buyBtn both resolve R.id.productBuyBtn, so the price text and the buy control
 * are one view.
 */
package com.evlarix.foodexpress.core.fragm_men_products.viewHolders

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.menu.Product
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.appManagers.network.NetworkManager
import com.evlarix.foodexpress.common.customViews.ProductButton
import com.evlarix.foodexpress.common.customViews.base.imageViewsColors.ImageViewBackgrDarkColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewColors
import com.evlarix.foodexpress.common.interfaces.RecyclerVProductListener

class LargeCellHolder(itemView: View, listener: RecyclerVProductListener): BaseProductsCellHolder(
    itemView, listener){

    override fun bind(product: Product) {
        super.bind(product)
        _currentProduct = product

        // With media present the image is loaded through NetworkManager on top of the base
        // request; without it the base placeholder stays.
        if (product.media?.isNotEmpty() == true) {
            NetworkManager.loadImageForProductAsIs(product.media!![0].fileId, productImage)
        }

        updateUI()
        // Both label states get the same text, " за <price> <currency>", so the price reads the
        // same before and after an item is added.
        _productPrice?.updateWithText(" за ${product.price} ${ConfigManager.shared.CURRENCY_TYPE}",
            " за ${product.price} ${ConfigManager.shared.CURRENCY_TYPE}")

    }

    private var _productImage : ImageViewBackgrDarkColors? = null
    private var _productName : TextViewColors? = null
    private var _productDescription: TextViewColors? = null
    private var _productPrice : ProductButton? = null
    private var _productWeight: TextViewColors? = null


    private var _skeletonGroup : FrameLayout? = null
    private var _buyBtn : ProductButton? = null

    init {
        _productImage = itemView.findViewById(R.id.product_image)
        _productName = itemView.findViewById(R.id.product_name)
        _productDescription = itemView.findViewById(R.id.product_description)
        _productPrice = itemView.findViewById(R.id.productBuyBtn)
        _productWeight = itemView.findViewById(R.id.product_weight)

        _skeletonGroup = itemView.findViewById(R.id.skeletGroupProducts)

        _buyBtn = itemView.findViewById(R.id.productBuyBtn)
    }

    override val productName: TextView?
        get() = _productName
    /**
     * Returns null, so the base updateUI writes no plain price text; the price appears only
     * through the button label.
     */
    override val productPrice: TextView?
        get() = null
    override val productImage: ImageView?
        get() = _productImage
    override val productWeight: TextView?
        get() = _productWeight

    override val productDescription: TextView?
        get() = _productDescription

    override val buyBtn: ProductButton?
        get() = _buyBtn

}
