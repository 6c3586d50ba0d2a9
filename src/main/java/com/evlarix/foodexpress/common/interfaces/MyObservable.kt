/*
 * Observable base whose updates send a (key, value) pair to every registered observer. Updates can
 * be muted: between pause and resume calls they are dropped, not queued.
 */
package com.evlarix.foodexpress.common.interfaces

import java.util.Observable

abstract class MyObservable : Observable() {

    private var _isNotifyEnabled = true

    fun pauseNotifyObservers() {
        _isNotifyEnabled = false
    }

    fun resumeNotifyObservers() {
        _isNotifyEnabled = true
    }

    fun updateObservers(key: Int, value: Any) {
        if (_isNotifyEnabled) {
            val info = Pair(key, value)
            // Without setChanged, notifyObservers would skip delivery, so it must come first.
            @Suppress("deprecation")
            setChanged()
            notifyObservers(info)
        }
    }
}
