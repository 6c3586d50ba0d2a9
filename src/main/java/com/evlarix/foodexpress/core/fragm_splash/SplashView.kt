/*
 * Fragment view for the splash screen: it builds and attaches its presenter on first init, wires
 * the retry button to tryLogin, and turns both presenter outcomes into the same page-manager
 * navigation. The presenter decides when the retry button is shown or hidden through
 * setRetryConnectBtn.
 */
package com.evlarix.foodexpress.core.fragm_splash

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.DisplayMetrics
import androidx.appcompat.widget.AppCompatImageView
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.common.customViews.base.imageViewsColors.ImageViewBackgrDarkColors
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.base.BaseFragmAndView

@SuppressLint("ValidFragment")
class SplashView : BaseFragmAndView<SplashModel, SplashView, SplashPresenter>(), SplashContract.TView {

    /**
     * Sets the logo width to a fraction of the display width, e.g. scale 0.5 on a 1080-pixel
     * display gives 540; assigning layoutParams back makes the view apply the new size.
     */
    @Suppress("LiftReturnOrAssignment")
    private fun setImageWidthWithScale(scale: Float) {
        val displaymetrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(displaymetrics)
        val displayWidth = displaymetrics.widthPixels
        val logoParams = requireView().findViewById<AppCompatImageView>(R.id.logoImageView)?.layoutParams
        logoParams?.width = (displayWidth * scale).toInt()
        requireView().findViewById<AppCompatImageView>(R.id.logoImageView)?.layoutParams = logoParams
    }

    override fun firstInit(arguments: Bundle?) {
        _mvpPresenter = SplashPresenter(SplashModel(App.instance.prefManager))
        _mvpPresenter.attachView(this)
    }

    override fun lightInitViews() {}

    override fun loadData() {
        super.loadData()
        //retryLogin
        requireView().findViewById<ImageViewBackgrDarkColors>(R.id.retryLoginSplash).setOnClickListener{
            _mvpPresenter.tryLogin()
        }
    }

    override fun loginIsOkStartApp() {
        // Identical to startAppWithoutLogin; the two outcomes differ only in whether the presenter
        // called initUser first.
        _pageManager.setNavigatePage()
    }

    override fun setRetryConnectBtn(visibility:Int){
        // Receives View.VISIBLE or View.INVISIBLE from the presenter.
        requireView().findViewById<ImageViewBackgrDarkColors>(R.id.retryLoginSplash)?.visibility = visibility
    }

    override fun startAppWithoutLogin() {
        _pageManager.setNavigatePage()
    }
}
