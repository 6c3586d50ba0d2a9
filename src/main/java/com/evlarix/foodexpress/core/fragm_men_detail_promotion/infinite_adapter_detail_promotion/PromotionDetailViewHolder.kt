/*
 * Holds one cell of the promotion detail strip. On bind it runs the base holder's binding and then
 * loads the image named by the item string into the cell's image view through NetworkManager.
 */
package com.evlarix.foodexpress.core.fragm_men_detail_promotion.infinite_adapter_detail_promotion

import android.view.View
import android.widget.ImageView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.network.NetworkManager
import com.evlarix.foodexpress.common.customViews.base.imageViewsColors.ImageViewBackgrDarkColors
import com.evlarix.foodexpress.common.interfaces.RecyclerVClickListener
import com.evlarix.foodexpress.core.base.infiniteScroll.BaseInfiniteHolder

class PromotionDetailViewHolder(view: View, recyclerClickListener: RecyclerVClickListener<String>): BaseInfiniteHolder<String>(view, recyclerClickListener) {

    private fun getImageView(): ImageView{
        // The view is looked up on every call and typed as ImageViewBackgrDarkColors, but it is
        // returned as a plain ImageView.
        return itemView.findViewById<ImageViewBackgrDarkColors>(R.id.detailProductImage)
    }

    override fun bind(itemModel: String) {
        super.bind(itemModel)

        NetworkManager.loadImageForProductAsIs(itemModel, getImageView())
    }

}
