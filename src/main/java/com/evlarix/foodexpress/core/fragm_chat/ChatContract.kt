/*
 * Declares the MVP contract for the chat screen. TView lists what can be done to the screen,
 * TPresenter takes the user's actions, and TModel holds the message cells and image loading.
 * TModel repeats the presenter's thumbnail, image-click and cell methods, and ChatModel reports
 * its results back through TPresenterListener. The adapter reads rows by index through
 * getChatCellsLenght and getCellForAdapter.
 */
package com.evlarix.foodexpress.core.fragm_chat

import android.graphics.Bitmap

import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.base.BaseChatCell

import com.stfalcon.imageviewer.loader.ImageLoader
import com.stfalcon.imageviewer.loader.ImageItem

interface ChatContract {

    /**
     * V is the concrete view the presenter works with; it only has to be an MvpView.
     */
    interface TPresenter<V : MvpView> : MvpPresenter<V> {

        fun wasClickedBtnSend(postMessage: String)
        fun receivedImageFromCamera(imagePath: String)
        fun receivedImagesFromGallery(imagesPaths: List<String>)
        /**
         * position is the adapter row to refresh: ChatModel passes it back to
         * updateInfoInAdapter(position) once a non-empty batch of thumbnails arrives.
         */
        fun loadThumbnails(fileIds: List<String>, position: Int)
        fun loadImage(fileId: String, imageLoader: ImageLoader, imageView: ImageItem)
        fun onImageClicked(fileId: String, message: RealmMessage)
        fun openWebViewPayment(orderId: String, message: RealmMessage)
        fun cancelPayment(orderId: String, message: RealmMessage)

        fun wasScrolledToPosition(position: Int)

        //cell for adapter
        fun getChatCellsLenght(): Int
        /**
         * Indexes run from 0 until getChatCellsLenght(); the return type is nullable here, but
         * ChatModel narrows it to non-null.
         */
        fun getCellForAdapter(index: Int): BaseChatCell?

        fun observerWasUpdate(arg: Any?)

        /**
         * Callbacks a model raises towards its presenter; ChatModel calls all four of them.
         */
        interface TPresenterListener {
            fun updateInfoInAdapter()
            fun updateInfoInAdapter(position: Int)
            fun setVisibleViewWithMessages(isListEmpty: Boolean)
            fun onImageClickedListener(fileId: String, message: RealmMessage)
        }
    }

    interface TModel : MvpModel {
        fun loadMessagesFromDB()
        fun addMessageInCache(message: RealmMessage)
        fun getOlderMessageId():String?
        fun loadThumbnails(fileIds: List<String>, position: Int)
        /**
         * The bitmap or an error string comes back through callback, not as a return value.
         */
        fun loadImage(fileId: String, callback: MyCallback<Bitmap>)
        fun onImageClicked(fileId: String, message: RealmMessage)

        //cell for adapter
        fun getChatCellsLenght(): Int
        fun getCellForAdapter(index: Int): BaseChatCell?
    }

    interface TView : MvpView {
        fun scrollToBottom()
        fun reloadMessageWithId(messageId: String)
        fun updateInfoInAdapter()
        fun updateInfoInAdapter(position:Int)
        fun hideHelpViewsAndShowRecyclerView()
        fun hideProgressAndShowNoMessagesView()
        fun clearEditTextAndScrollBottom()
        fun showFullscreenImages(fileId: String, message: RealmMessage)
        fun receivedImagesFromGallery(imagesPath: List<String>)
        fun receivedImageFromCamera(imagePath: String)
        fun setAlphaScrollButton(alpha: Float)
        fun updateViewIsConnectToWebSocket(isConnect: Boolean)
        fun onCameraAccessGranted()
        /**
         * urlPayment is the page to open for card payment.
         */
        fun openCardPayment(message: RealmMessage, urlPayment: String)
    }

}
