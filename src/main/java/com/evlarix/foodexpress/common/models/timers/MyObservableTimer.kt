/*
 * Wraps an Android CountDownTimer that reports to a MyObservable under one observer key. Each tick
 * sends the remaining time as an mm:ss string, and finishing sends AppConst.TIMER_IS_FINISHED. The
 * timer is built at construction, and start and cancel keep isRun in step with it.
 */
package com.evlarix.foodexpress.common.models.timers

import android.os.CountDownTimer
import com.evlarix.foodexpress.common.AppConst
import com.evlarix.foodexpress.common.interfaces.MyObservable

abstract class MyObservableTimer(observable: MyObservable, observerKey: Int, time: Long, tick: Long) {

    var isRun: Boolean = false
        private set
    var _timer: CountDownTimer? = null

    init {
        if (_timer == null) {
            _timer = object: CountDownTimer(time, tick) {

                override fun onFinish() {
                    isRun = false
                    observable.updateObservers(observerKey, AppConst.TIMER_IS_FINISHED)
                }

                override fun onTick(millisUntilFinished: Long) {
                    val minutes:Long = millisUntilFinished / 60000
                    // Example: with 125000 ms left, minutes = 2 and seconds = 125000 % 60000 /
                    // 1000 = 5, giving 02:05.
                    val seconds:Long = millisUntilFinished % 60000 / 1000
                    val text = String.format("%02d:%02d", minutes, seconds)
                    observable.updateObservers(observerKey, text)
                }
            }
        }
    }

    fun cancel(){
        isRun = false
        _timer?.cancel()
    }

    fun start(){
        isRun = true
        _timer?.start()
    }

}
