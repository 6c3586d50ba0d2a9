/*
 * Notification count operations; setupMenu returns each bottom bar cell as one.
 */
package com.evlarix.foodexpress.common.customViews

interface NotificationDelegate {
    fun setNotificationCount(newCount: Int)
    fun increaseNotification(newCount: Int)
    fun clearCount()
}
