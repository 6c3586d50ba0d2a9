/*
 * Counts down 60 seconds in one-second ticks, reporting under the resend-SMS observer key.
 */
package com.evlarix.foodexpress.common.models.timers

import com.evlarix.foodexpress.common.AppConst
import com.evlarix.foodexpress.common.interfaces.MyObservable

private const val TIMER_TIME_SMS:Long = 60*1000
private const val TIMER_TICK_SMS:Long = 1000

class SmsTimer(observable: MyObservable): MyObservableTimer(observable, AppConst.KEY_OBSERV_TIMER_MANAGER_RESEND_SMS, TIMER_TIME_SMS, TIMER_TICK_SMS)
