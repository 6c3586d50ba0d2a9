/*
 * Blur overlay fragment that builds its presenter and gives the blur widget the presenter's
 * radius. After a five-second timer it hides the lock screen through the page manager.
 */
package com.evlarix.foodexpress.core.fragm_blur_loading

import android.os.Bundle

import com.github.mmin18.widget.RealtimeBlurView
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.core.base.BaseFragmAndView

import java.util.Timer
import java.util.TimerTask

class BlurView : BaseFragmAndView<BlurModel, BlurView, BlurPresenter>(), BlurContract.TView {

    override fun firstInit(arguments: Bundle?) {
        _mvpPresenter = BlurPresenter(BlurModel()).also {
            it.attachView(this)
        }

        // Hide the lock screen after 5 seconds
        val timer: Timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The task runs once, so its thread is ended here.
                timer.cancel()
                // The timer task runs off the main thread, so the hide is posted to the UI thread;
                // when the fragment has no activity, the hide is skipped.
                activity?.runOnUiThread {
                    _pageManager.hideLockScreen(false)
                }

            }
        }, 5000)
    }

    override fun lightInitViews() {
        view!!.findViewById<RealtimeBlurView>(R.id.blurView).setBlurRadius(_mvpPresenter.getBlurRadius())
    }

    override fun loadData() {}

}
