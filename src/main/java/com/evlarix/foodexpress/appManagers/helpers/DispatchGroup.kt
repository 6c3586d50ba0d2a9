package com.evlarix.foodexpress.appManagers.helpers

import android.os.Handler
import android.os.Looper

/**
 * Waits for a group of requests: each enter() is matched by one leave(), and the notify block runs
 * once on the main thread after the last leave(). If some leave() never comes, it never runs.
 */
class DispatchGroup {
    private var _count = 0
    private var _notifyBlock: (() -> Unit)? = null

    @Synchronized
    fun enter() {
        _count++
    }

    @Synchronized
    fun leave() {
        _count--
        if (_count == 0) runNotifyBlock()
    }

    // Runs at once (posted) when nothing is entered
    @Synchronized
    fun notify(block: () -> Unit) {
        // A second notify before the count reaches zero replaces the first block.
        _notifyBlock = block
        if (_count == 0) runNotifyBlock()
    }

    private fun runNotifyBlock() {
        val block = _notifyBlock ?: return
        // Cleared before posting, so a block runs once even if the count returns to zero later.
        _notifyBlock = null
        Handler(Looper.getMainLooper()).post(block)
    }
}
