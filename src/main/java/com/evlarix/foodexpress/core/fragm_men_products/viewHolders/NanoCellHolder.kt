/*
 * A text-only row with no image or weight view, which the base class skips through the null
 * getters. bind runs the base binding and then appends the product's value to the name.
 */
package com.evlarix.foodexpress.core.fragm_men_products.viewHolders

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.menu.Product
import com.evlarix.foodexpress.common.customViews.ProductButton
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewColors
import com.evlarix.foodexpress.common.interfaces.RecyclerVProductListener

class NanoCellHolder(itemView: View, listener: RecyclerVProductListener): BaseProductsCellHolder(
    itemView, listener){


    /**
     * Ends up with the name plus value, for example "Soup" and "300 g" become "Soup, 300 g".
     */
    @SuppressLint("SetTextI18n")
    override fun bind(product: Product) {
        super.bind(product)
        // Only an exact empty string skips the suffix.
        if (product.value != "")
        {
            // This runs after super.bind, whose updateUI has just reset the name, so the suffix is
            // added once per bind and does not pile up on recycled cells.
            productName?.text = productName?.text.toString() + ", " + product.value
        }
    }

    private var _productName : TextViewColors? = null
    private var _productDescription: TextViewColors? = null
    private var _productPrice : TextViewColors? = null

    private var _skeletonGroup : FrameLayout? = null
    private var _buyBtn : ProductButton? = null

    init {
        _productName = itemView.findViewById(R.id.product_name)
        _productDescription = itemView.findViewById(R.id.product_description)
        _productPrice = itemView.findViewById(R.id.product_price)

        _skeletonGroup = itemView.findViewById(R.id.skeletGroupProducts)

        _buyBtn = itemView.findViewById(R.id.productBuyBtn)
    }

    override val productName: TextView?
        get() = _productName
    override val productPrice: TextView?
        get() = _productPrice
    /**
     * Null here means no image load or placeholder reaches a view for this layout.
     */
    override val productImage: ImageView?
        get() = null
    override val productWeight: TextView?
        get() = null

    override val productDescription: TextView?
        get() = _productDescription

    override val buyBtn: ProductButton?
        get() = _buyBtn

}
