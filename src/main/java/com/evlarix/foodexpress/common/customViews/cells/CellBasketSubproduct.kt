/*
 * Shows one sub-product row of a basket, with its name, its price followed by the configured
 * currency text, and a stepper whose changes go straight to the app-wide basket manager. The
 * layout is inflated in init, so setupWithBasketSubProduct works any time after construction.
 */
package com.evlarix.foodexpress.common.customViews.cells

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.common.customViews.StepperViewListener
import com.evlarix.foodexpress.common.models.basket.BasketSubProduct
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.common.customViews.StepperView

class CellBasketSubproduct @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val _basketManager = App.instance.basketManager

    init {
        View.inflate(context, R.layout.view_basket_subproduct, this)
    }

    fun setupWithBasketSubProduct(basketSubProduct: BasketSubProduct) {
        findViewById<TextView>(R.id.subproductNameTextView).text = basketSubProduct.product.name
        // The currency text is joined into the format string itself, so %d needs an integer price;
        // a price of 250 gives the label 250, a space, then the currency text.
        val priceString = String.format("%d " + ConfigManager.shared.CURRENCY_TYPE, basketSubProduct.product.price)
        findViewById<TextView>(R.id.subproductPriceTextView).text = priceString
        // The stepper starts at the sub-product's current count, and each value it reports is
        // passed unchanged to changeSubProductCount for this product.
        findViewById<StepperView>(R.id.subproductStepperView).setupWithListener(object : StepperViewListener {
            override fun onValueChanged(value: Int) {
                _basketManager.changeSubProductCount(basketSubProduct.product, value)
            }
        }, basketSubProduct.count)
    }

}
