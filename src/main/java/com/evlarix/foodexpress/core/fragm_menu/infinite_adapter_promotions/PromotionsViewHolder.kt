package com.evlarix.foodexpress.core.fragm_menu.infinite_adapter_promotions

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.menu.Promotion
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.appManagers.network.NetworkManager
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewTextBarColors
import com.evlarix.foodexpress.common.interfaces.RecyclerVClickListener
import com.evlarix.foodexpress.core.base.infiniteScroll.BaseInfiniteHolder

class PromotionsViewHolder(view: View,
                           recyclerClickListener: RecyclerVClickListener<Promotion>):
    BaseInfiniteHolder<Promotion>(view, recyclerClickListener) {

    private fun getNameView(): TextView? = itemView.findViewById<TextViewTextBarColors>(R.id.promotionTVHoriz)

    private fun getImageView(): ImageView = itemView.findViewById<AppCompatImageView>(R.id.promotionImage)

    override fun bind(itemModel: Promotion) {
        super.bind(itemModel)
        // The background colour is set on every bind so a recycled cell shows the theme colour
        // while its image loads.
        getImageView()?.setBackgroundColor(ThemeManager.getColor(ThemeManager.key_backgrColor))
        // Promotions with no media keep only the background colour; otherwise the first media file
        // is loaded.
        if (!itemModel.media.isEmpty())
            NetworkManager.loadImageForProduct(itemModel.media[0].fileId, getImageView())
        // The title is set even when there is no image.
        getNameView()?.text = itemModel.title
    }

}
