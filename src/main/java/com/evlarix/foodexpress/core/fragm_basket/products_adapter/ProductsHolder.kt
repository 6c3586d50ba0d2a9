/*
 * Fills one basket row from a BasketProductLocal and connects its controls to BasketManager. The
 * stepper sends new counts through changeItemCount, and the remove button calls removeItem for the
 * product. The image card and stepper get their visibility set both ways on every bind, because a
 * recycled row may still show the state of the product it held before.
 */
package com.evlarix.foodexpress.core.fragm_basket.products_adapter

import android.view.View

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.menu.Product
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.appManagers.data.BasketManager
import com.evlarix.foodexpress.appManagers.network.NetworkManager
import com.evlarix.foodexpress.common.customViews.StepperView
import com.evlarix.foodexpress.common.customViews.StepperViewListener
import com.evlarix.foodexpress.common.customViews.base.imageViewsColors.ImageViewBackgrDarkColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewColors
import com.evlarix.foodexpress.common.models.basket.BasketProductLocal

class ProductsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    //Actions:--------------------------------------------------------------------------------------
    fun bind(model: BasketProductLocal, basketManager: BasketManager) {

        val product: Product = model.product
        itemView.findViewById<TextViewColors?>(R.id.productNameTextView)?.apply {
            text = product.name
        }
        itemView.findViewById<TextViewColors?>(R.id.productTypeTextView)?.apply {
            // The category label falls back to a fixed text when either the category or its name
            // is null.
            text = if (product.category?.name != null)
                product.category?.name
            else
                "Неизвестная категория"
        }

        itemView.findViewById<TextViewColors?>(R.id.productPriceTextView)?.apply {
            // The price is printed as a whole number followed by the configured currency, for
            // example 250 gives "250 " plus the currency text. Because %d is used, price must be
            // an integer type or String.format throws. The currency text is joined into the format
            // string itself, so a % inside it would be read as a format specifier.
            text = String.format("%d " + ConfigManager.shared.CURRENCY_TYPE, product.price)
        }

        // Only the first media entry is loaded, at size 160; with no media the image card is
        // hidden, and a recycled row shows it again for a product with media.
        if (!product.media.isNullOrEmpty()) {
            itemView.findViewById<CardView?>(R.id.productImageCardView)?.visibility = View.VISIBLE
            NetworkManager.loadImageForProductWithSize(
                product.media!![0].fileId,
                itemView.findViewById<ImageViewBackgrDarkColors>(R.id.productImageView),
                160)
        } else
            itemView.findViewById<CardView?>(R.id.productImageCardView)?.apply {
                visibility = View.GONE
            }

        itemView.findViewById<StepperView?>(R.id.productStepperView)?.apply {

            // The stepper starts at model.count. Each change passes the product captured at this
            // bind and the new value to changeItemCount, with false as the third argument.
            setupWithListener(
                object : StepperViewListener {
                    override fun onValueChanged(value: Int) {

                        basketManager.changeItemCount(product, value, false)
                    }
                },
                model.count
            )
        }

        // Removal is keyed by product, not by row position. Unlike the lookups above, this
        // findViewById result is used without a null check, so a layout lacking this id throws
        // here.
        itemView.findViewById<ImageViewBackgrDarkColors>(R.id.productRemoveButton)
            .setOnClickListener { basketManager.removeItem(product) }

        // Non-product rows keep their space but hide the stepper; product rows show it.
        itemView.findViewById<StepperView>(R.id.productStepperView).visibility =
            if(!product.isProduct()) View.INVISIBLE else View.VISIBLE
    }
}
