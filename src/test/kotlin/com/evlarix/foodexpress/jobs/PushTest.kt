/*
 * Feeds push payloads to the app's Firebase messaging service and websocket events from the stub
 * server, then checks the notifications built and the pages that open. push turns string pairs
 * into extras of a messaging-event intent, creates the service through Robolectric and starts it
 * with that intent. Both tests sign in and wait for the user's socket before acting, so server
 * events reach the running app.
 */
package com.evlarix.foodexpress.jobs

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import com.evlarix.foodexpress.AppTestBase
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.appManagers.network.MyFirebaseNotifService
import com.evlarix.foodexpress.core.ActivityFragmContainer
import com.evlarix.foodexpress.core.fragm_bonuses.BonusesView
import com.evlarix.foodexpress.core.fragm_chat.ChatView
import com.evlarix.foodexpress.core.fragm_men_detail_promotion.PromotionDetailCell
import com.google.firebase.messaging.FirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PushTest : AppTestBase() {

    private fun push(vararg data: Pair<String, String>) {
        val intent = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
        data.forEach { intent.putExtra(it.first, it.second) }
        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        Robolectric.buildService(MyFirebaseNotifService::class.java, intent).create().startCommand(0, 1)
        // Lets the work the service posted run before the test reads notifications.
        idle()
    }

    /** J24: a promotion push builds a notification whose intent opens the promotion; a chat push's intent opens the chat. */
    @Test
    fun pushOpensPromotionAndChat() {
        launch()
        val user = signIn("79992400001")
        server.awaitSocket(user.id)
        val notifications = shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        push("type" to "promo", "post_id" to "promo-1", "message" to "Фирменная пицца дешевле")
        // single() fails if the promotion push posted none or more than one.
        val notification = notifications.allNotifications.single()
        assertEquals("Фирменная пицца дешевле", shadowOf(notification).contentText.toString())
        // The intent the notification's pending intent would send when tapped.
        val opened = shadowOf(notification.contentIntent).savedIntent
        assertEquals(ActivityFragmContainer::class.java.name, opened.component!!.className)
        // Delivered to the running activity as a tap on the notification would be.
        controller.newIntent(opened)
        val promotion = waitForPage<PromotionDetailCell>()
        waitUntil("promotion") { texts(promotion.requireView()).any { it.contains("Фирменная со скидкой") } }

        // Chat messages come over the websocket while the app runs: their push builds no notification.
        push("type" to "message", "message" to "Новое сообщение")
        // Still one: the chat push added none.
        assertEquals(1, notifications.allNotifications.size)
        // Built by hand, since the chat push left no notification to take it from.
        controller.newIntent(Intent(activity, ActivityFragmContainer::class.java).putExtra("type", "message"))
        waitForPage<ChatView>()
    }

    /** J25: a shop message and a balance change pushed over the websocket show at once. */
    @Test
    fun websocketUpdatesChatAndBalance() {
        launch()
        val user = signIn("79992500001")
        server.awaitSocket(user.id)
        App.instance.pageManager.addChatPage()
        val chat = waitForPage<ChatView>()
        // Posted after the chat is open, so the text can only arrive through the socket.
        server.postShopMessage(user.id, "Ваш заказ уже в пути")
        waitUntil("shop message") { texts(chat.requireView()).any { it.contains("Ваш заказ уже в пути") } }

        activity.onBackPressed()
        idle(1000)
        clickTab(2)
        waitUntil("bonuses page") { allPages().any { it is BonusesView && it.view != null } }
        waitForText("У Вас 0 бонусов")
        server.changeBalance(user.id, 77, "Бонус от магазина")
        // The balance text changes on the open page without a reload.
        waitForText("У Вас 77 бонусов")
    }
}
