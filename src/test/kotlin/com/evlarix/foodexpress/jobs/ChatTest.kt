package com.evlarix.foodexpress.jobs

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.foodexpress.AppTestBase
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.fragm_chat.ChatView
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders.MessageMyViewHolder
import com.evlarix.foodexpress.core.fragm_chat.adapterMessages.viewHolders.MessageOtherViewHolder
import com.evlarix.foodexpress.core.fragm_webview_payment.WebPaymentView
import com.evlarix.foodexpress.stubserver.ShopState
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

class ChatTest : AppTestBase() {

    /** Opens the chat from the bottom bar, as the user does. */
    private fun openChat(): ChatView {
        clickTab(3)
        return waitForPage<ChatView>()
    }

    private fun chatList(): RecyclerView = view(R.id.chatListRecyclerV)

    /** The holder of the shown chat cell with [text]. */
    private fun holderWith(text: String): RecyclerView.ViewHolder? {
        val list = chatList()
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .firstOrNull { holder -> texts(holder.itemView).any { it.contains(text) } }
    }

    /** Every view with [id] in the shown chat cells. */
    private fun cellViews(id: Int): List<View> {
        val list = chatList()
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<View>(id) }
    }

    private fun sendText(text: String) {
        type(R.id.editTextInChat, text)
        click(R.id.sendMessageImageButton)
    }

    private fun postOrder(): String {
        val body = JsonParser.parseString("""{"pay_system_id":"card","delivery_id":"pickup","phone":"79990000001",
            "positions":[{"product_id":"p-margherita","quantity":2}]}""").asJsonObject
        return server.state.createOrder("Bearer ${App.instance.prefManager.userToken}", body)["id"] as String
    }

    /** J16: a typed message goes to the server and shows as the user's bubble. */
    @Test
    fun sentTextIsStoredOnServerAndShown() {
        launch()
        val user = signIn("79991600001")
        server.awaitSocket(user.id)
        openChat()
        sendText("Здравствуйте, где мой заказ?")
        waitUntil("message on server") { server.state.messages.any { it.authorId == user.id && it.text == "Здравствуйте, где мой заказ?" } }
        waitUntil("bubble") { holderWith("Здравствуйте, где мой заказ?") != null }
        assertEquals("", view<android.widget.EditText>(R.id.editTextInChat).text.toString())
    }

    /** J16: the chat shows the newest page of the history; scrolling to the top loads the older messages. */
    @Test
    fun olderHistoryLoadsWhenScrolledToTheTop() {
        launch()
        val user = server.state.userByPhone(registerOnServer("79991600003"))!!
        for (i in 1..45) server.postShopMessage(user.id, "Сообщение %02d".format(i))
        signIn("79991600003")
        server.awaitSocket(user.id)
        openChat()
        waitUntil("newest message at the bottom") { holderWith("Сообщение 45")?.adapterPosition == 0 }
        waitUntil("oldest message at the top") {
            chatList().scrollToPosition(chatList().adapter!!.itemCount - 1)
            holderWith("Сообщение 01") != null
        }
    }

    /** J16: an order the server posts shows as an order card and an invoice; cancel closes it; pay opens the server's
     *  payment form, and its redirect brings the chat back with the invoice paid. */
    @Test
    fun orderAndInvoiceCardsCancelAndPay() {
        launch()
        val user = signIn("79991600002")
        server.awaitSocket(user.id)
        openChat()

        val first = postOrder()
        waitUntil("order card") { holderWith("Новый заказ №$first") != null }
        waitUntil("invoice card") { cellViews(R.id.cancelButton).any { it.isEnabled } }
        cellViews(R.id.cancelButton).first { it.isEnabled }.performClick()
        waitUntil("order canceled") { server.state.orders.first { it.id == first }.canceledAt > 0 }
        waitUntil("invoice closed") { cellViews(R.id.payButton).none { it.isEnabled } }

        val second = postOrder()
        waitUntil("second invoice") { cellViews(R.id.payButton).any { it.isEnabled } }
        cellViews(R.id.payButton).first { it.isEnabled }.performClick()
        val payment = waitForPage<WebPaymentView>()
        val webView = payment.requireView().findViewById<android.webkit.WebView>(R.id.paymentWebView)
        val formUrl = shadowOf(webView).lastLoadedUrl
        assertTrue(formUrl, formUrl.startsWith(server.baseUrl + "pay/"))

        val confirm = URL("$formUrl/confirm").openConnection() as HttpURLConnection
        confirm.instanceFollowRedirects = false
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, confirm.getHeaderField("Location"))
        waitUntil("chat back") { page<WebPaymentView>() == null && pages().last() is ChatView }
        assertTrue(server.state.orders.first { it.id == second }.payedAt > 0)
        waitUntil("invoice paid") { cellViews(R.id.payButton).none { it.isEnabled } }
    }

    /** Own messages use the right-hand cell, the shop's the left-hand one; an empty message is not sent. */
    @Test
    fun ownAndShopMessagesAndEmptyMessage() {
        launch()
        val user = signIn("79991600004")
        server.awaitSocket(user.id)
        openChat()
        sendText("Мой вопрос")
        waitUntil("own bubble") { holderWith("Мой вопрос") != null }
        server.postShopMessage(user.id, "Ответ магазина")
        waitUntil("shop bubble") { holderWith("Ответ магазина") != null }
        waitUntil("own message stored") { server.state.messages.any { it.authorId == user.id } }
        assertTrue(holderWith("Мой вопрос") is MessageMyViewHolder)
        assertTrue(holderWith("Ответ магазина") is MessageOtherViewHolder)

        val before = server.state.messages.size
        sendText("   ")
        idle(1500)
        assertEquals(before, server.state.messages.size)
        assertFalse(server.state.messages.any { it.authorId == user.id && it.text.isBlank() })
        assertEquals(ShopState.SHOP_USER_ID, server.state.messages.last().authorId)
    }

    /** An invoice without its order has no sum and no active buttons, also in a cell that showed an open invoice. */
    @Test
    fun invoiceWithoutOrderHasNoActiveButtons() {
        launch()
        val user = signIn("79991600005")
        server.awaitSocket(user.id)
        openChat()
        postOrder()
        waitUntil("invoice card") { cellViews(R.id.payButton).any { it.isEnabled } }
        App.instance.saveMessagesDB(listOf(RealmMessage(id = "invoice-without-order", user_id = ShopState.SHOP_USER_ID,
            message = "Счёт на оплату", create_at = System.currentTimeMillis() + 1000, type = "system_invoice")))
        waitUntil("second invoice") { cellViews(R.id.payButton).size == 2 }
        assertEquals(1, cellViews(R.id.payButton).count { it.isEnabled })
    }
}
