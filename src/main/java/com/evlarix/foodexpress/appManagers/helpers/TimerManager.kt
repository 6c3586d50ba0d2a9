package com.evlarix.foodexpress.appManagers.helpers

import com.evlarix.foodexpress.common.interfaces.MyObservable
import com.evlarix.foodexpress.common.models.timers.SmsTimer

/**
 * Process-wide owner of the SMS resend timer; the login, registration and SMS pages observe it
 * and get its ticks and finish under KEY_OBSERV_TIMER_MANAGER_RESEND_SMS.
 */
class TimerManager private constructor() : MyObservable() {
    companion object {
        /**
         * Created eagerly with the companion, so every page shares one timer.
         */
        private val instance: TimerManager = TimerManager()
        fun getInstance(): TimerManager = instance
    }

    // Created on the first start, on the main thread (CountDownTimer needs a looper)
    private var _smsTimer: SmsTimer? = null

    val isSmsTimerRun: Boolean
        get() = _smsTimer?.isRun == true

    // Starts the countdown from the full time, also when one is running
    fun startSmsTimer() {
        // The same SmsTimer is reused, so observers keep getting one timer's ticks.
        val timer = _smsTimer ?: SmsTimer(this).also { _smsTimer = it }
        timer.cancel()
        timer.start()
    }

    fun cancelSmsTimer() {
        // Does nothing when the timer was never started.
        _smsTimer?.cancel()
    }
}
