/*
 * Binds one image-id string to a carousel cell: the base holder's bind runs first, then
 * NetworkManager loads the image for that id into the cell's image view.
 */
package com.evlarix.foodexpress.core.fragm_men_detail_product.infinite_adapter_product_images

import android.view.View
import android.widget.ImageView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.network.NetworkManager
import com.evlarix.foodexpress.common.customViews.base.imageViewsColors.ImageViewBackgrDarkColors
import com.evlarix.foodexpress.common.interfaces.RecyclerVClickListener
import com.evlarix.foodexpress.core.base.infiniteScroll.BaseInfiniteHolder

class ProductImagesViewHolder(view: View, recyclerClickListener: RecyclerVClickListener<String>)
    : BaseInfiniteHolder<String>(view, recyclerClickListener) {


    override fun bind(itemModel: String) {
        super.bind(itemModel)
        NetworkManager.loadImageForProductAsIs(itemModel, imageView)
    }

    /**
     * Looked up with findViewById on each access and not cached, so every bind does a fresh
     * lookup.
     */
    private val imageView: ImageView
        get() = itemView.findViewById<ImageViewBackgrDarkColors>(R.id.detailProductImage)
}
