/*
 * Runs the chat screen between a model and a view, in an MVP setup. loadData asks the model to
 * read stored messages and registers the view with the web-socket, message and database managers;
 * destroy removes those same registrations. Text, camera photos and gallery images each become one
 * local message. The message is added to the model's cache, and then the message manager is told
 * to start sending. Observer updates are handled on the main thread, where they reload messages or
 * refresh the connection indicator. Scroll reports drive paging of older history, and payment
 * actions go through RequestBasket, with their results shown in the view.
 */
package com.evlarix.foodexpress.core.fragm_chat

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.evlarix.foodexpress.api.cart.CancelPaymentModel
import com.evlarix.foodexpress.api.cart.PrepaymentResponse
import com.evlarix.foodexpress.api.cart.RequestBasket
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.appManagers.data.FileManager
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage
import com.evlarix.foodexpress.appManagers.network.WebSocketManager
import com.evlarix.foodexpress.common.AppConst
import com.evlarix.foodexpress.common.getCompressedImage
import com.evlarix.foodexpress.common.getCompressedThumbnail
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.common.isObserverArgsIsAvailable
import com.evlarix.foodexpress.common.isTrimmedEmpty
import com.evlarix.foodexpress.common.toByteArray
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.base.mvpArchitecture.BasePresenter
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.cellsForAdapter.base.BaseChatCell

import com.stfalcon.imageviewer.loader.ImageItem

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import com.stfalcon.imageviewer.loader.ImageLoader

class ChatPresenter(model: ChatModel):
        BasePresenter<ChatView, ChatModel> ( model),
        ChatContract.TPresenter<ChatView>,
        ChatContract.TPresenter.TPresenterListener {



    private val _webSocketManager: WebSocketManager = App.instance.webSocketManager
    private val _messageManager = App.instance.messagesManager
    private val _dataBaseManager = App.instance.dbMessagesManager
    private val _prefManager = App.instance.prefManager

    
    init {
        // The model reports back through this listener, so calls such as updateInfoInAdapter,
        // setVisibleViewWithMessages and onImageClickedListener reach this presenter and are
        // passed on to the view.
        getMvpModel().listener = this
    }

    /**
     * Starts at Int.MIN_VALUE so that the first scroll report always counts as a change and runs
     * the paging check.
     */
    private var _lastVisiblePosition = Int.MIN_VALUE
    override fun loadData() {
        super.loadData()
        initMessages()
        // The view is registered here, not the presenter; destroy must remove these three
        // registrations for the same view instance.
        _webSocketManager.addObserver(getMvpView())
        _messageManager.addObserver(getMvpView())
        _dataBaseManager.addObserver(getMvpView())
    }

    private fun initMessages() {
        getMvpModel().loadMessagesFromDB()
    }


    override fun lightInitViews() {
        super.lightInitViews()
        // Shows the current socket state at once instead of waiting for the next connection
        // update.
        wasChangeConnection() }

    private fun isWebConnected(): Boolean = _webSocketManager.getIsSocketConnected()

    /**
     * Each bitmap is stored under the message id plus its index, so id "m5" with two bitmaps gives
     * "m50" and "m51". The full image and the thumbnail share that name, and file_ids keeps the
     * same order as the bitmaps.
     */
    private fun saveImagesToCache(localMessage: RealmMessage, imagesArray: ArrayList<Bitmap>) {
        for ((index, bitmap) in imagesArray.withIndex()) {
            val image = bitmap.getCompressedImage().toByteArray()
            val thumb = bitmap.getCompressedThumbnail().toByteArray()
            val imageName = "${localMessage.id}$index"
            FileManager.saveImageBytes(image, imageName)
            FileManager.saveThumbnailBytes(thumb, imageName)
            localMessage.file_ids.add(imageName)
        }
    }


    override fun observerWasUpdate(arg: Any?) {
        // Work runs on Dispatchers.Main because the branches update the view or the model's cells;
        // a null or unrecognised key does nothing.
        GlobalScope.launch(Dispatchers.Main){
            val observerArgs = arg?.isObserverArgsIsAvailable()
            val key =  observerArgs?.first
            when (key) {
                null -> {} // nothing
                AppConst.KEY_OBSERV_WEB_SOCKET_IS_CONNECTED -> wasChangeConnection()
                AppConst.KEY_OBSERV_DB_MANAGER_UPDATE_MESSAGES -> getMvpModel().loadMessagesFromDB()
                // A download attempt by the message manager is handled like a database change: the
                // model rereads messages from the database.
                AppConst.KEY_OBSERV_MES_MANAGER_ATTEMPT_DOWNLOAD -> getMvpModel().loadMessagesFromDB()
            }
        }
    }



    private fun saveImagesToCacheAndPostMessage(images: List<String>) {
        val imagesArray: ArrayList<Bitmap> = ArrayList()
        for (imagePath in images) {
            val file = File(imagePath)
            // A file that is gone or can't be decoded gives null and is skipped.
            val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: continue
            imagesArray.add(bitmap)
        }
        // No image could be read, so there is nothing to post.
        if (imagesArray.isEmpty()) return

        // All readable images in one call go into a single local message rather than one message
        // per image.
        val localMessage = _messageManager.getLocalRealmMessage()
        saveImagesToCache(localMessage, imagesArray)
        getMvpModel().addMessageInCache(localMessage)
        trySendCachedMessages()
    }

    override fun wasScrolledToPosition(position: Int) {
        // A repeated report of the same position skips the paging check, but the scroll button's
        // alpha is still updated below.
        if (_lastVisiblePosition != position) {
            _lastVisiblePosition = position
            val chatCellsLenght = getMvpModel().getChatCellsLenght()
            // Near the end of the loaded cells, request older history
            if (chatCellsLenght >= AppConst.CHAT_SCROLL_POSITION_FOR_UPDATE && _lastVisiblePosition > chatCellsLenght - AppConst.CHAT_SCROLL_POSITION_FOR_UPDATE) {
                val id = getMvpModel().getOlderMessageId()
                if (id != null) {
                    _messageManager.loadOlderMessages(id)
                }
            }
        }
        updateScrollBtnVisibility(position)
    }

    private fun tryPostSimpleMessage(message: String) {
        val localMessage = _messageManager.getLocalRealmMessage(message)
        getMvpModel().addMessageInCache(localMessage)
        trySendCachedMessages()
    }

    /**
     * Only starts sending; delivery of the cached messages is left to the message manager.
     */
    private fun trySendCachedMessages() {
        _messageManager.startSendingMessages()
    }

    override fun destroy() {
        _webSocketManager.deleteObserver(getMvpView())
        _messageManager.deleteObserver(getMvpView())
        _dataBaseManager.deleteObserver(getMvpView())
        super.destroy()
    }

    override fun getChatCellsLenght(): Int  = getMvpModel().getChatCellsLenght()

    override fun getCellForAdapter(index: Int): BaseChatCell = getMvpModel().getCellForAdapter(index)

    override fun updateInfoInAdapter() { getMvpView()?.updateInfoInAdapter() }

    override fun updateInfoInAdapter(position: Int) { getMvpView()?.updateInfoInAdapter(position) }

    override fun loadImage(fileId: String, imageLoader: ImageLoader, imageView: ImageItem) {
        getMvpModel().loadImage(fileId, object : MyCallback<Bitmap>{
            override fun onResult(receivedObject: Bitmap) {
                // The bitmap is stored on the item first, and then the same reference is handed to
                // the viewer's loader.
                imageView.fullImage = receivedObject
                imageLoader.setImage(imageView.fullImage)
            }

            override fun onError(error: String) {

            }

        })

    }

    override fun loadThumbnails(fileIds: List<String>, position: Int) {
        getMvpModel().loadThumbnails(fileIds, position)
    }

    override fun onImageClicked(fileId: String, message: RealmMessage) {
        getMvpModel().onImageClicked(fileId, message)
    }

    override fun onImageClickedListener(fileId: String, message: RealmMessage) {
        getMvpView()?.showFullscreenImages(fileId, message)
    }

    override fun receivedImageFromCamera(imagePath: String) {
        saveImagesToCacheAndPostMessage(listOf(imagePath))
        // The camera file is deleted only after the call above, which decodes it synchronously
        // before returning.
        FileManager.deleteCameraImage()
        getMvpView()?.clearEditTextAndScrollBottom()
    }

    override fun receivedImagesFromGallery(imagesPaths: List<String>) {
        saveImagesToCacheAndPostMessage(imagesPaths)
        getMvpView()?.clearEditTextAndScrollBottom()
    }

    override fun wasClickedBtnSend(postMessage: String) {
        // The text arrives as a parameter, so clearing the input field first does not change what
        // gets posted.
        getMvpView()?.clearEditTextAndScrollBottom()
        tryPostSimpleMessage(postMessage)
    }

    private fun updateScrollBtnVisibility(position: Int) {
        // Alpha grows by 0.1 per position after 7: position 7 gives 0, 12 gives 0.5 and 17 gives
        // 1.0, while positions below 7 give negative values. No clamping is done here.
        val alpha = (position - 7).toFloat() / 10
        getMvpView()?.setAlphaScrollButton( alpha)
    }

    internal fun wasChangeConnection() {
        getMvpView()?.updateViewIsConnectToWebSocket(isWebConnected())
    }

    /**
     * An empty list shows the no-messages view; otherwise the helper views are hidden and the
     * message list is shown.
     */
    override fun setVisibleViewWithMessages(isListEmpty: Boolean) {
        if (isListEmpty) {
            getMvpView()?.hideProgressAndShowNoMessagesView()
        } else {
            getMvpView()?.hideHelpViewsAndShowRecyclerView()
        }
    }

    override fun openWebViewPayment(orderId: String, message: RealmMessage) {
        RequestBasket().prepaymentOrder(orderId, object : MyCallback<PrepaymentResponse> {
            override fun onResult(receivedObject: PrepaymentResponse) {
                // A non-blank errorMessage means the prepayment failed. It is shown as an alert,
                // and no payment page is opened.
                if (receivedObject.errorMessage != null && !receivedObject.errorMessage.isTrimmedEmpty()) {
                    getMvpView()?.showErrorAlert(receivedObject.errorMessage)
                } else {
                    // On success the user info is reloaded, and the card payment opens with the
                    // returned urlOrder for this message.
                    CurrentUser.shared.reloadUserInfo()
                    getMvpView()?.openCardPayment(message, receivedObject.urlOrder)
                }
            }

            override fun onError(error: String) {
                getMvpView()?.showErrorAlert(error)
            }
        })
    }

    override fun cancelPayment(orderId: String, message: RealmMessage) {
        RequestBasket().cancelOrder(orderId, object : MyCallback<CancelPaymentModel> {
            override fun onResult(receivedObject: CancelPaymentModel) {

                // The cancel response itself is not read; on success only the message with this id
                // is reloaded in the view.
                getMvpView()?.reloadMessageWithId(message.id)
            }

            override fun onError(error: String) {
                getMvpView()?.showErrorAlert(error)
            }
        })
    }
}
