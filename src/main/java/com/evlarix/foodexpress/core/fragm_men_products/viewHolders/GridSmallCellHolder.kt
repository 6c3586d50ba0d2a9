/*
 * A compact grid cell that shows image, name, price, weight and buy button but no description. It
 * adds nothing to the base binding and only supplies the views it finds in its layout. The lookups
 * run once in init, and the getters just return those references.
 */
package com.evlarix.foodexpress.core.fragm_men_products.viewHolders

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.menu.Product
import com.evlarix.foodexpress.common.customViews.ProductButton
import com.evlarix.foodexpress.common.customViews.base.imageViewsColors.ImageViewBackgrDarkColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewColors
import com.evlarix.foodexpress.common.interfaces.RecyclerVProductListener

class GridSmallCellHolder(itemView: View, listener: RecyclerVProductListener): BaseProductsCellHolder(
    itemView, listener){

    /**
     * Delegates unchanged to the base binding.
     */
    override fun bind(product: Product) {
        super.bind(product)
    }

    private var _productImage : ImageViewBackgrDarkColors? = null
    private var _productName : TextViewColors? = null
    private var _productPrice : TextViewColors? = null
    private var _productWeight : TextViewColors? = null

    private var _skeletonGroup : FrameLayout? = null
    private var _buyBtn : ProductButton? = null

    /**
     * Runs once per holder, so each view lookup is done when the holder is created, not on every
     * bind.
     */
    init {
        _productImage = itemView.findViewById(R.id.product_image)
        _productName = itemView.findViewById(R.id.product_name)
        _productPrice = itemView.findViewById(R.id.product_price)
        _productWeight = itemView.findViewById(R.id.product_weight)

        _skeletonGroup = itemView.findViewById(R.id.skeletGroupProducts)

        _buyBtn = itemView.findViewById(R.id.productBuyBtn)
    }

    override val productName: TextView?
        get() = _productName
    override val productPrice: TextView?
        get() = _productPrice
    override val productImage: ImageView?
        get() = _productImage
    override val productWeight: TextView?
        get() = _productWeight

    /**
     * Returns null, so the base class skips both the description text and its visibility change
     * for this layout.
     */
    override val productDescription: TextView?
        get() = null

    override val buyBtn: ProductButton?
        get() = _buyBtn

}
