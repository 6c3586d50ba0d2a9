/*
 * Shows up to five image thumbnails for an own image message, with a broken-image placeholder
 * tinted once in the init block. bind resets all five slots, then tries to read each file's
 * thumbnail through FileManager. If any is missing it shows placeholders and asks the delegate to
 * load thumbnails for this position, leaving the slots without click handlers. Only when every
 * thumbnail is present does it set the bitmaps and wire clicks that pass the file id and model to
 * the delegate.
 */
package com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.data.FileManager
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.customViews.FactoryViewHolders
import com.evlarix.foodexpress.common.customViews.ImageViewRoundRect
import com.evlarix.foodexpress.common.setNewColor
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.CellMessageImageMy
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.base.BaseChatCell
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders.base.BaseVhMessage

import androidx.core.content.res.ResourcesCompat

class ViewHolderMessageImageMy(

    view: View, private
    val _delegate : FactoryViewHolders.ViewHolderMessageImageMyDelegate? = null

): BaseVhMessage( view = view ){

    private var _timeText: TextView = view.findViewById(R.id.textTimeImagesMy)
    private var _tipImageView: ImageView = view.findViewById<AppCompatImageView>(R.id.tipImageView)
    private var _backgroundContainerView = view.findViewById<ConstraintLayout>(R.id.backgroundContainerView)

    /**
     * Slots are filled by index, so file i always lands in the (i+1)-th image view.
     */
    private val _imageViews = listOf(
        view.findViewById<ImageViewRoundRect>(R.id.imageView1),
        view.findViewById<ImageViewRoundRect>(R.id.imageView2),
        view.findViewById<ImageViewRoundRect>(R.id.imageView3),
        view.findViewById<ImageViewRoundRect>(R.id.imageView4),
        view.findViewById<ImageViewRoundRect>(R.id.imageView5)
    )

    /**
     * Refilled on every bind and cleared first, so bitmaps from a previous cell never mix with
     * this one's.
     */
    private var _thumbnailImages = ArrayList<Bitmap>()
    private val _darkBackgrColor = ThemeManager.getColor(ThemeManager.key_backgrDarkColor)
    /**
     * One drawable instance serves as the placeholder for every empty slot of this holder.
     */
    private val _emptyImageDrawable = ResourcesCompat.getDrawable(view.resources, R.drawable.ic_broken_image, view.context.theme)


    init{
        _emptyImageDrawable?.apply {
            setNewColor(_darkBackgrColor)
        }
    }

    override fun bind(chatCell: BaseChatCell, previousMesageType: Int?, position: Int, context: Context) {
        super.bind(chatCell, previousMesageType, position, context)

        val cellImages = chatCell as CellMessageImageMy

        _thumbnailImages.clear()
        // Hiding every slot and dropping listeners keeps images and clicks of an earlier cell from
        // showing on this one.
        _imageViews.forEach {
            it.visibility = View.GONE
            it.setImageResource(android.R.color.transparent)
            it.setOnClickListener(null)
        }

        // stops at the first thumbnail that is not available locally
        val isFilesLoading = cellImages.fileIds.any {

            FileManager.loadThumbnail(it)?.let { file ->
                _thumbnailImages.add(file)
                return@any false
            }

            true
        }

        if( isFilesLoading ) {
            // show placeholders until the thumbnails are loaded

            for( i in cellImages.fileIds.indices ) {
                _imageViews[i].setImageDrawable(_emptyImageDrawable)
                _imageViews[i].visibility = View.VISIBLE
            }

            // The delegate receives the full id list, not only the missing ids, together with the
            // adapter position.
            _delegate?.needLoadThumbnails(cellImages.fileIds, position)

            return
        }

        for( i in _thumbnailImages.indices ) {
            _imageViews[i].setImageBitmap(_thumbnailImages[i])
            _imageViews[i].visibility = View.VISIBLE

            // i is captured per slot, so each click reports its own file id; the imagesCount check
            // skips slots past the cell's image count.
            _imageViews[i].setOnClickListener {
                // request the full-size image
                if( i < cellImages.imagesCount ) {
                    val urlOriginalImg : String = cellImages.fileIds[i]
                    _delegate?.onImageClicked( urlOriginalImg, chatCell.model )
                }
            }
        }
    }

    override fun getViewBackgroundContainer(): ConstraintLayout? = _backgroundContainerView

    override fun getViewForMessage(): TextView? = null

    override fun getViewForTime(): TextView? = _timeText

    override fun getViewForTip(): ImageView? = _tipImageView
}
