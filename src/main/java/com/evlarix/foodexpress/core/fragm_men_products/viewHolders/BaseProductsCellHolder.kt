/*
 * An abstract RecyclerView holder that shows one Product in views supplied by subclasses, each of
 * which may be null when a layout lacks it, in which case that write is skipped. bind stores the
 * product, shows either the first media image from the product server or a tinted placeholder,
 * then calls updateUI for the text fields and wires the buy button and the cell click. updateUI
 * reads _currentProduct with !!, so it must only run after bind has set it.
 */
package com.evlarix.foodexpress.core.fragm_men_products.viewHolders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.menu.Product
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.customViews.ProductButton
import com.evlarix.foodexpress.common.customViews.ProductButtonListener
import com.evlarix.foodexpress.common.interfaces.RecyclerVProductListener
import com.evlarix.foodexpress.common.setNewColor
import com.evlarix.foodexpress.core.App
import com.squareup.picasso.Picasso

abstract class BaseProductsCellHolder(itemView: View, private val _listener: RecyclerVProductListener): RecyclerView.ViewHolder(itemView) {

    abstract val productName : TextView?
    protected abstract val productPrice : TextView?
    protected abstract val productImage : ImageView?
    protected abstract val productWeight : TextView?
    protected abstract val productDescription: TextView?
    protected abstract val buyBtn : ProductButton?

    var _currentProduct: Product? = null
    private val _basketManager = App.instance.basketManager

    open fun bind(product : Product){
        _currentProduct = product

        // True only when media is non-null and non-empty; only the first entry is shown, loaded
        // from actualServProductsAddr + "files/" + its fileId.
        if (product.media?.isNotEmpty() == true) {
            Picasso.get().load(App.instance.actualServProductsAddr + "files/" + product.media!![0].fileId)
                .into(productImage)
        }else{
            // A load still pending for the cell's previous product would replace the placeholder.
            productImage?.let { Picasso.get().cancelRequest(it) }
            val placeholder = ResourcesCompat.getDrawable(
                itemView.resources,
                R.drawable.ic_broken_image,
                itemView.context.theme)
            // The placeholder is tinted with the theme's dark background color.
            val color = ThemeManager.getColor(ThemeManager.key_backgrDarkColor)
            placeholder?.setNewColor(color)
            productImage?.setImageDrawable(placeholder)
        }

        updateUI()

        // The basket's current count seeds the button, so a product already in the basket opens at
        // that count instead of zero.
        val count = _basketManager.getCountForProduct(product)
        buyBtn?.setupWithListener(object : ProductButtonListener {
            override fun onSelectedCountChanged(newCount: Int) {
                _listener.onClick(_currentProduct!!, newCount)
            }
        }, textPostfix = "", "", product.isProduct(), startIndex = count)

        // Background taps are forwarded only for products with a non-empty id.
        itemView.setOnClickListener {
            if (isProductAvailable()){
                _listener.onBackgroundClick(_currentProduct!!)
            }
        }
    }


    /**
     * Shows price as "<price> <currency>" and hides the description entirely when it is null or
     * empty.
     */
    protected open fun updateUI(){
        /// Сначала ставим обычные данные.
        val product = this._currentProduct!!
        productName?.text = product.name
        productPrice?.text = "${product.price} ${ConfigManager.shared.CURRENCY_TYPE}"
        productWeight?.text = product.value

        if (product.description?.isNotEmpty() == true) {
            productDescription?.visibility = View.VISIBLE
            productDescription?.text = product.description
        }else{
            productDescription?.visibility = View.GONE
        }

        // These limits are set again on every bind.
        productDescription?.maxLines = 3
        productName?.maxLines = 5
    }

    private fun isProductAvailable() : Boolean{
        return _currentProduct!!.id.isNotEmpty()
    }

}
