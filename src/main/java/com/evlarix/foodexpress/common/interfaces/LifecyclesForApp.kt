/*
 * Hooks that receive the created activity, and a destroy signal that carries no arguments.
 */
package com.evlarix.foodexpress.common.interfaces

import android.app.Activity

interface LifecyclesForApp {
    fun onActivityCreate(activity: Activity)
    fun onActivityDestroy()
}
