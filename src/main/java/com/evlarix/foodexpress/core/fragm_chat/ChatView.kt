/*
 * Runs the chat screen and acts as the view half of an MVP trio with ChatPresenter and ChatModel.
 * It shows messages in a reversed RecyclerView, wires the buttons to presenter calls and applies
 * the presenter's callbacks to the layout. User actions (send, scroll, back, picking images,
 * opening images) go to the presenter, which answers through methods such as updateInfoInAdapter,
 * hideHelpViewsAndShowRecyclerView or setAlphaScrollButton. The order of calls matters: firstInit
 * creates the presenter, which lightInitViews hands to the adapter. lightInitViews must run before
 * loadData or any adapter update, because _layoutManager and _adapterMessages are lateinit. As a
 * java.util.Observer it passes each update argument to the presenter.
 */
package com.evlarix.foodexpress.core.fragm_chat

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.messages.RequestsMessage
import com.evlarix.foodexpress.appManagers.data.FileManager
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage
import com.evlarix.foodexpress.appManagers.helpers.CameraManager
import com.evlarix.foodexpress.appManagers.user_logic.MessagesManager
import com.evlarix.foodexpress.common.AppConst
import com.evlarix.foodexpress.common.customViews.ArrowBackTV
import com.evlarix.foodexpress.common.customViews.base.ImageButtonColors
import com.evlarix.foodexpress.common.customViews.base.editTexts.EditTextChat
import com.evlarix.foodexpress.common.customViews.base.imageViewsColors.ImageViewBarColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewAlphaColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewTextBarColors
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.base.BaseFragmAndView
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.AdapterMessages
import com.evlarix.foodexpress.core.fragm_webview_payment.WebPaymentViewCompletionListener
import com.tangxiaolv.telegramgallery.GalleryActivity
import com.stfalcon.imageviewer.loader.ImageItem
import java.util.Calendar
import java.util.Observable
import java.util.Observer
import com.stfalcon.imageviewer.loader.ImageLoader

@SuppressLint("ValidFragment")
class ChatView : BaseFragmAndView<ChatModel, ChatView, ChatPresenter>(), ChatContract.TView, Observer {

    private lateinit var _adapterMessages: AdapterMessages
    private lateinit var _layoutManager: LinearLayoutManager

    private lateinit var photosLimit: String

    /**
     * After each scroll it reports the last visible adapter index. The layout is reversed, so
     * index 0 is the bottom item, and a larger number means the user has scrolled further up from
     * it.
     */
    private val _recyclerScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val position = _layoutManager.findLastVisibleItemPosition()
            _mvpPresenter.wasScrolledToPosition(position)
        }
    }

    /**
     * A cached full image is shown at once. Otherwise the thumbnail is shown first and the
     * presenter is asked to fetch the full file by fileId, using the same loader and item so the
     * image can be replaced later.
     */
    private fun loadImage(imageLoader: ImageLoader, imageView: ImageItem) {
        if (imageView.fullImage != null) {
            imageLoader.setImage(imageView.fullImage)
        } else {
            imageLoader.setThumbnail(imageView.thumbnail)
            _mvpPresenter.loadImage(imageView.fileId, imageLoader, imageView)
        }
    }

    /**
     * A full refresh also records the current time as lastReadedMessageDate. The single-position
     * overload below does not.
     */
    override fun updateInfoInAdapter() {
        if (view == null) return
        _adapterMessages.notifyDataSetChanged()
        MessagesManager.getInstance().lastReadedMessageDate = Calendar.getInstance().time
    }

    override fun updateInfoInAdapter(position: Int) {
        if (view == null) return
        _adapterMessages.notifyItemChanged(position)
    }

    override fun firstInit(arguments: Bundle?) {
        _mvpPresenter = ChatPresenter(ChatModel())
        _mvpPresenter.attachView(this)
    }

    /**
     * Returns whether the text was visible before the call, so callers can run an animation only
     * when something actually changed. It uses view!!, so callers must check for a null view
     * first.
     */
    private fun hideNoMessageViewIfVisible(): Boolean {
        val isVisible = view!!.findViewById<TextViewAlphaColors>(R.id.chatNoMessageDescription).visibility == View.VISIBLE
        if (isVisible) {
            view!!.findViewById<TextViewAlphaColors>(R.id.chatNoMessageDescription)?.visibility = View.GONE
        }
        return isVisible
    }

    /**
     * Same contract as hideNoMessageViewIfVisible, applied to the loading spinner.
     */
    private fun hideProgressViewIfVisible(): Boolean {
        val isVisible = view!!.findViewById<ProgressBar>(R.id.chatProgressLoading).visibility == View.VISIBLE
        if (isVisible) {
            view!!.findViewById<ProgressBar>(R.id.chatProgressLoading)?.visibility = View.GONE
        }
        return isVisible
    }

    override fun hideHelpViewsAndShowRecyclerView() {
        if (view == null) return
        // || short-circuits. If the spinner was visible, the no-messages text is neither checked
        // nor hidden in this call.
        val wasSetAnim = (hideProgressViewIfVisible() || hideNoMessageViewIfVisible())
        if (wasSetAnim) {
            val anim = AnimationUtils.loadAnimation(context, R.anim.alpha_in_middle)
            view!!.findViewById<RecyclerView>(R.id.chatListRecyclerV)?.startAnimation(anim)
        }

    }

    /**
     * The no-messages text fades in only when the spinner was actually showing. If the spinner was
     * already hidden, the text is left as it is.
     */
    override fun hideProgressAndShowNoMessagesView() {
        if (view == null) return
        val wasSetAnim = hideProgressViewIfVisible()
        if (wasSetAnim) {
            val anim = AnimationUtils.loadAnimation(context, R.anim.alpha_in_middle)
            view!!.findViewById<TextViewAlphaColors>(R.id.chatNoMessageDescription)?.startAnimation(anim)
            view!!.findViewById<TextViewAlphaColors>(R.id.chatNoMessageDescription)?.visibility = View.VISIBLE
        }
    }

    override fun lightInitViews() {
        // With reverseLayout, item 0 sits at the bottom. That is why scrollToPosition(0) in
        // scrollToBottom and clearEditTextAndScrollBottom means the bottom of the chat.
        _layoutManager = LinearLayoutManager(activity)
        _layoutManager.reverseLayout = true
        view!!.findViewById<RecyclerView>(R.id.chatListRecyclerV)?.layoutManager = _layoutManager

        // The adapter gets the presenter, so it needs firstInit to have run already.
        _adapterMessages = AdapterMessages(context!!, _mvpPresenter)
        view!!.findViewById<RecyclerView>(R.id.chatListRecyclerV)?.adapter = _adapterMessages
    }

    /**
     * Both the send layout and the send image button lead to the same trySendMessage path.
     */
    override fun loadData() {
        view!!.findViewById<RecyclerView>(R.id.chatListRecyclerV)?.addOnScrollListener(_recyclerScrollListener)
        view!!.findViewById<ArrowBackTV>(R.id.chatBtnBack)?.setOnClickListener { _mvpPresenter.clickOnBack() }
        view!!.findViewById<ImageViewBarColors>(R.id.buttonSelectImage)?.setOnClickListener { selectImage() }
        view!!.findViewById<ImageButtonColors>(R.id.chatScrollBottomBtn)?.setOnClickListener { scrollToBottom() }
        view!!.findViewById<LinearLayout>(R.id.buttonSendMessage)?.setOnClickListener { trySendMessage() }
        view!!.findViewById<ImageButtonColors>(R.id.sendMessageImageButton)?.setOnClickListener { trySendMessage() }
    }

    private fun pickupPhotoFromGallery() {
        // The hint is assigned only if nothing has set photosLimit yet. The picker allows multiple
        // selection with a cap of 5 photos.
        if (!::photosLimit.isInitialized) photosLimit = "Вы можете выбрать не более пяти фотографии"
        val gallerySettings = com.tangxiaolv.telegramgallery.GalleryConfig.Build()
                .limitPickPhoto(5)
                .singlePhoto(false)
                .hintOfPick(photosLimit)
                .build()
        // The result comes back under AppConst.PICK_CODE_GALLERY_PHOTOS. The cast throws if the
        // context is not an Activity.
        GalleryActivity.openActivity(context as Activity, AppConst.PICK_CODE_GALLERY_PHOTOS, gallerySettings)
    }

    /**
     * Offers camera or gallery in a bottom sheet, and each choice dismisses the sheet before
     * launching its picker.
     */
    private fun selectImage() {

        val mBottomSheetDialog = com.google.android.material.bottomsheet.BottomSheetDialog(activity!!)
        val sheetView: View = activity!!.layoutInflater.inflate(R.layout.dialog_pick_photo, null)
        mBottomSheetDialog.setContentView(sheetView)
        mBottomSheetDialog.show()
        val llCamera: LinearLayout = sheetView.findViewById(R.id.bottom_sheet_camera)
        val llGallery: LinearLayout = sheetView.findViewById(R.id.bottom_sheet_gallery)

        llCamera.setOnClickListener {
            mBottomSheetDialog.dismiss()
            CameraManager.pickupPhotoFromCamera(activity!!)
        }

        llGallery.setOnClickListener {
            mBottomSheetDialog.dismiss()
            pickupPhotoFromGallery()
        }
    }

    /**
     * Text is trimmed and input that is blank or only whitespace is ignored; for example, "  hi "
     * is sent as "hi". The field is not cleared here; clearEditTextAndScrollBottom does that when
     * the presenter calls it.
     */
    private fun trySendMessage() {
        val messageText = view!!.findViewById<EditTextChat>(R.id.editTextInChat)?.text?.toString() ?: ""
        val trimmedMessage = messageText.trim()
        if (trimmedMessage.isNotEmpty()) _mvpPresenter.wasClickedBtnSend(trimmedMessage)
    }

    override fun clearEditTextAndScrollBottom() {
        if (view == null) return
        view!!.findViewById<EditTextChat>(R.id.editTextInChat)?.text?.clear()
        view!!.findViewById<RecyclerView>(R.id.chatListRecyclerV)?.scrollToPosition(0)
    }

    override fun onCameraAccessGranted() {
        CameraManager.pickupPhotoFromCamera(activity!!)
    }

    /**
     * When the payment web view reports completion, the message is fetched again by id so that its
     * stored copy is refreshed.
     */
    override fun openCardPayment(message: RealmMessage, urlPayment: String) {
        _pageManager.addWebViewPayment(urlPayment, object : WebPaymentViewCompletionListener {
            override fun webPaymantComplite() {
                reloadMessageWithId(message.id)
            }
        })
    }

    override fun receivedImageFromCamera(imagePath: String) {
        _mvpPresenter.receivedImageFromCamera(imagePath)
    }

    override fun receivedImagesFromGallery(imagesPath: List<String>) {
        _mvpPresenter.receivedImagesFromGallery(imagesPath)
    }

    override fun reloadMessageWithId(messageId: String) {
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        val handler = Handler()

        // After a 500 ms delay the message is fetched and saved to the database through
        // App.instance. Errors are swallowed and the view is not touched directly.
        handler.postDelayed({
            RequestsMessage().getMessage(messageId, object : MyCallback<RealmMessage> {
                override fun onResult(receivedObject: RealmMessage) {
                    App.instance.saveMessagesDB(listOf(receivedObject))
                    System.out.print("")
                }

                override fun onError(error: String) {
                    System.out.print("")
                }

            })
        }, 500)


    }

    override fun scrollToBottom() {
        if (view == null) return
        view!!.findViewById<RecyclerView>(R.id.chatListRecyclerV)?.scrollToPosition(0)
    }

    /**
     * An alpha of exactly 0 sets the button to GONE so it takes no taps. Any other value, even
     * 0.01, makes it visible.
     */
    override fun setAlphaScrollButton(alpha: Float) {
        view!!.findViewById<ImageButtonColors>(R.id.chatScrollBottomBtn)?.alpha = alpha
        if (alpha == 0f) {
            view!!.findViewById<ImageButtonColors>(R.id.chatScrollBottomBtn)?.visibility = View.GONE
        } else {
            view!!.findViewById<ImageButtonColors>(R.id.chatScrollBottomBtn)?.visibility = View.VISIBLE
        }
    }

    override fun showFullscreenImages(fileId: String, message: RealmMessage) {

        // Example: with file_ids [a, null, b] and fileId b, listImages is [a, b] and the start
        // position is 1. If fileId is not found, the viewer opens at 0.
        val listImages = ArrayList<ImageItem>()
        var startPositionImage = 0
        // The start position is the index in listImages, which skips null ids.
        message.file_ids.forEachIndexed { index, id ->

            if (id != null) {
                val imageFullPath = FileManager.loadImage(id)
                val imageThumbnailPath = FileManager.loadThumbnail(id)

                listImages.add(ImageItem(imageThumbnailPath, id, imageFullPath))
                if (fileId == id) startPositionImage = listImages.size - 1
            }
        }


        // Each page is filled by loadImage, which shows the full image if present and otherwise
        // shows the thumbnail and asks for the full file.
        com.stfalcon.imageviewer.StfalconImageViewer.Builder(context, listImages) { imageLoader, imageView ->
            loadImage(imageLoader, imageView)
        }.withStartPosition(startPositionImage)
                .withBackgroundColor(Color.BLACK)
                .withHiddenStatusBar(true)
                .allowZooming(true)
                .allowSwipeToDismiss(true).show()

    }

    /**
     * The Observable source is ignored, and only arg is passed on for the presenter to interpret.
     */
    override fun update(o: Observable?, arg: Any?) {
        _mvpPresenter.observerWasUpdate(arg)
    }

    /**
     * The disconnected banner is shown while the socket is down and hidden when it connects.
     * Visibility is written only when it differs from the current value.
     */
    override fun updateViewIsConnectToWebSocket(isConnect: Boolean) {

        if (view == null) return
        val needVisibilityView = if (isConnect) View.GONE else View.VISIBLE

        if (view!!.findViewById<TextViewTextBarColors>(R.id.chatDisconnectedView).visibility != needVisibilityView) {
            view!!.findViewById<TextViewTextBarColors>(R.id.chatDisconnectedView).visibility = needVisibilityView
        }


    }
}
