/*
 * Serves as an abstract MVP fragment that is also the view its presenter talks to. configure must
 * run before the fragment is created: it stores the PageManager and places the layout id in the
 * arguments, which onCreate reads back for onCreateView to inflate. Once the view exists, light
 * setup runs on the fragment and then the presenter, and data loading for both waits for the page
 * animation. Messages and back navigation go to the PageManager, and on destroy the presenter is
 * released and, if requested, the previous page's callback runs.
 */
package com.evlarix.foodexpress.core.base

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.PageManager
import com.evlarix.foodexpress.common.interfaces.MySimpleCallback
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpModel
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpPresenter
import com.evlarix.foodexpress.core.base.mvpArchitecture.MvpView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseFragmAndView<Model : MvpModel, MyView : MvpView, Presenter : MvpPresenter<MyView>> : Fragment(),
    MvpView {

    //region VARIABLES
    private var _layoutId = 0
    /**
     * Set by closePageAndUpdatePrev and checked in onDestroy; when true, the previous page's
     * callback stored in the arguments is invoked.
     */
    protected var _isPrevPageNeedUpdate = false

    /**
     * A subclass must assign this before onViewCreated, since view setup, data loading and
     * freeView all call it; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var _mvpPresenter: Presenter
        protected set
    /**
     * Assigned only in configure, so every message and back-navigation method needs configure to
     * have run on this instance.
     */
    lateinit var _pageManager: PageManager
        protected set
    //endregion

    //region LIFECYCLE
    override fun lightInitViews() {
    }

    override fun loadData() {
    }

    /**
     * Reuses the caller's bundle when one is given, otherwise a new one, and adds the layout id to
     * it, so onCreate can read the layout id back.
     */
    @CallSuper
    override fun configure(layoutId: Int, pageManager: PageManager, fragmentArgs: Bundle?) {
        _pageManager = pageManager

        val args = fragmentArgs ?: Bundle()
        args.putInt(BUNDLE_KEY_LAYOUT_ID, layoutId)
        arguments = args
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        firstInit(arguments)
        // Without arguments this falls back to 0, and Bundle.getInt also returns 0 when the key is
        // missing.
        _layoutId = arguments?.getInt(BUNDLE_KEY_LAYOUT_ID) ?: 0
    }

    @CallSuper
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager, not the inflater, adds the view to
        // the container.
        return inflater.inflate(
                _layoutId,
                container,
                false
        )
    }

    @CallSuper
    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
                view,
                savedInstanceState
        )
        lightInitViews()
        _mvpPresenter.lightInitViews()
        initAfterPageAnim()
    }

    @CallSuper
    override fun onDestroy() {
        // The presenter is released first, and the previous page is notified afterwards.
        freeView()
        updatePrevPageIfNeed()
        super.onDestroy()
    }
    //endregion

    //region CALLBACKS
    override fun showSnackbar(message: String) {
        _pageManager.showSnackBar(message)
    }

    override fun showToast(message: String) {
        _pageManager.showToast(message)
    }

    override fun showTopToast(message: String) {
        _pageManager.showTopToast(message)
    }

    override fun showErrorAlert(message: String, hideTitle: Boolean) {
        if (hideTitle) {
            _pageManager.showAlert("", message)
        } else {
            val title = getString(R.string.error_title)
            _pageManager.showAlert(title, message)
        }
    }

    override fun showErrorAlertWithCallback(message: String, callback: () -> Unit) {
        // Builds a cancelable dialog with no title: the positive button runs callback, and the
        // negative button only cancels the dialog.
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setMessage(message)
        builder.setCancelable(true)

        builder.setPositiveButton(
                "Удалить"
        ) { dialog, id -> callback() }
        builder.setNegativeButton(
                "Отмена"
        ) { dialog, id -> dialog.cancel() }

        val alert: AlertDialog = builder.create()
        alert.show()
    }

    @CallSuper
    override fun freeView() {
        _mvpPresenter.destroy()
    }

    override fun onBackClick() {
        _pageManager.onBackPressed()
    }

    override fun closePageAndUpdatePrev() {
        // The flag is set before navigating back so that this fragment's onDestroy sees it and
        // calls the previous page's callback.
        _isPrevPageNeedUpdate = true
        onBackClick()
    }
    //endregion

    //region HELPERS

    /**
     * Добавляю задержку, чтобы дать анимации время доиграться
     */
    private fun getAnimationDelay(): Long {
        return try {
            // For example, a short_anim_time of 200 gives 250 ms, and if the resource lookup
            // throws, 50 ms is used.
            50L + resources.getInteger(R.integer.short_anim_time).toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            50L
        }
    }

    private fun initAfterPageAnim() {
        // Waits off the main thread, then switches to Main for the data calls; the view check
        // skips loading if the view was destroyed during the delay.
        GlobalScope.launch(Dispatchers.Default) {
            delay(getAnimationDelay())

            withContext(Dispatchers.Main) {
                if (view != null) {
                    loadData()
                    _mvpPresenter.loadData()
                }
            }
        }
    }

    private fun updatePrevPageIfNeed() {
        if (_isPrevPageNeedUpdate) {
            arguments?.let {
                // If no callback is stored under this key, nothing is called.
                val prevPageCallback = it.getParcelable<MySimpleCallback>(BUNDLE_KEY_PREV_PAGE_CALLBACK)
                prevPageCallback?.justCall()
            }
        }
    }
    //endregion
}
