// Replacement for the shop's server (stubs/server): a small working stand-in for the backend at
// App.actualServerAddress (https://shop.example/api/v4/), which can't be had. HTTP and websocket on
// 127.0.0.1 and one port (Ktor); base address "http://127.0.0.1:PORT/api/v4/", the value the app
// takes from the system property "foodexpress.server". State is kept in memory (ShopState), the
// shop's data comes from stubserver/shop.json (ShopData). SMS codes are written to stdout.
package com.evlarix.foodexpress.stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.withCharset
import io.ktor.http.content.PartData
import io.ktor.http.content.forEachPart
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.plugins.origin
import io.ktor.server.request.receive
import io.ktor.server.request.receiveMultipart
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondRedirect
import io.ktor.server.response.respondText
import io.ktor.server.routing.RoutingContext
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.utils.io.toByteArray
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.concurrent.CopyOnWriteArrayList

class ShopServer(data: ShopData = ShopData.load()) {

    /** Everything the server keeps (users, SMS codes, orders, messages, transactions ...), for tests to read. */
    val state = ShopState(data)

    private class Connection(val userId: String, val token: String, val frames: Channel<String>)

    private val connections = CopyOnWriteArrayList<Connection>()
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private var server: EmbeddedServer<*, *>? = null

    var port: Int = 0
        private set

    /** "http://127.0.0.1:PORT/api/v4/": the app's server address (system property "foodexpress.server"). */
    val baseUrl: String get() = "http://127.0.0.1:$port/api/v4/"

    init {
        state.push = { userId, text -> connections.filter { it.userId == userId }.forEach { it.frames.trySend(text) } }
        state.sessionEnded = { token -> connections.filter { it.token == token }.forEach { it.frames.close() } }
    }

    /** Starts on 127.0.0.1 (port 0: any free one) and returns the port. */
    fun start(port: Int = 0): Int {
        val engine = embeddedServer(CIO, port = port, host = "127.0.0.1") {
            install(WebSockets)
            routing { route("/api/v4") { routes() } }
        }
        engine.start(wait = false)
        server = engine
        this.port = runBlocking { engine.engine.resolvedConnectors().first().port }
        state.baseUrl = baseUrl
        println("Shop server replacement at $baseUrl")
        return this.port
    }

    fun stop() {
        connections.forEach { it.frames.close() }
        server?.stop(100, 1000)
        server = null
    }

    /** Blocks until the server is stopped (for main). */
    fun join() {
        Runtime.getRuntime().addShutdownHook(Thread { stop() })
        Thread.currentThread().join()
    }

    // MARK: - test helpers

    /** The last SMS code sent to a phone (also written to stdout as "SMS code for +7...: 1234"). */
    fun lastSmsCode(phone: String): String? = state.lastSmsCode(phone)

    /**
     * Waits until a websocket of the user is open on the server's side (a client sees its socket open
     * a moment before); what is pushed before that reaches the app only through its next `GET messages`.
     */
    fun awaitSocket(userId: String, timeoutMillis: Long = 5000): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (connections.none { it.userId == userId }) {
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
        return true
    }

    /** A message from the shop (an operator) to a user's chat, pushed over the websocket. */
    fun postShopMessage(userId: String, text: String): ShopState.Message = state.postShopMessage(userId, text)

    /** Adds (or, negative, takes) bonuses; pushed over the websocket as a balance change. */
    fun changeBalance(userId: String, value: Int, description: String): ShopState.Transaction =
        state.changeBalance(userId, value, description)

    // MARK: - routes (relative to /api/v4/)

    private fun io.ktor.server.routing.Route.routes() {
        post("users/phone/reg_v2") { reply { state.register(jsonBody()) } }
        post("users/phone/reset_v2") { reply { state.login(jsonBody()) } }
        post("users/phone/verify/send") { reply { state.resendSms(jsonBody()) } }
        post("users/phone/verify") { reply { state.verify(jsonBody()) } }
        post("users/attach_device") { reply { state.attachDevice(authorization(), jsonBody()) } }
        get("users/tokens/{token}") { reply { state.tokenInfo(call.parameters["token"] ?: "") } }
        post("users/logout") { reply { state.logout(authorization()) } }
        post("users/{user_id}/remove") { reply { state.remove(authorization(), call.parameters["user_id"] ?: "") } }

        get("users/me") { reply { state.profile(authorization()) } }
        put("users/me/patch") { reply { state.saveProfile(authorization(), jsonBody()) } }
        get("applications/{app_id}") { reply { state.configuration() } }

        get("offices") { reply { state.offices() } }
        get("categories") { reply { state.categories(query("office_id")) } }
        get("categories/{category_id}/products") {
            reply { state.products(call.parameters["category_id"] ?: "", intQuery("page") ?: 0, intQuery("per_page") ?: 10, query("office_id")) }
        }
        get("products/{product_id}") { reply { state.product(call.parameters["product_id"] ?: "") } }
        get("promos") { reply { state.promos(query("office_id")) } }
        get("promos/{promotion_id}") { reply { state.promo(call.parameters["promotion_id"] ?: "") } }
        get("zones") { reply { state.zones(query("office_id")) } }

        post("basket/update") { reply { state.basketUpdate(idsBody()) } }
        post("basket/extras") { reply { state.basketExtras(idsBody()) } }
        post("basket/limits") { reply { state.basketLimits(idsBody()) } }
        post("orders") { reply { state.createOrder(authorization(), jsonBody()) } }
        get("orders/{order_id}") { reply { state.order(authorization(), call.parameters["order_id"] ?: "") } }
        get("orders/{order_id}/prepayment") { reply { state.prepayment(authorization(), call.parameters["order_id"] ?: "") } }
        get("orders/{order_id}/cancel") { reply { state.cancel(authorization(), call.parameters["order_id"] ?: "") } }
        post("acquiring/terms/prepare") { reply { state.terms() } }
        get("terms") { html { state.termsPage() } }
        get("pay/{form_id}") { html { state.paymentPage(call.parameters["form_id"] ?: "") } }
        get("pay/{form_id}/confirm") {
            try {
                call.respondRedirect(state.confirmPayment(call.parameters["form_id"] ?: ""))
            } catch (e: ApiError) {
                call.respondText(e.message, ContentType.Text.Plain, HttpStatusCode.fromValue(e.status))
            }
        }
        get("pay/{form_id}/done") { html { state.paymentDonePage(call.parameters["form_id"] ?: "") } }

        get("users/me/orders") { reply { state.orders(authorization(), intQuery("page") ?: 0, intQuery("per_page") ?: 50) } }
        get("users/me/transactions") { reply { state.transactions(authorization(), intQuery("page") ?: 0, intQuery("per_page") ?: 50) } }
        get("levels") { reply { state.levels(authorization()) } }
        get("users/me/invite") { reply { state.invite(authorization()) } }
        post("users/me/invite/reset") { reply { state.resetInvite(authorization()) } }
        post("users/me/invite/verify") { reply { state.verifyInvite(authorization(), jsonBody()) } }
        get("invite/check_info") { reply { state.inviteByIp(authorization(), call.request.origin.remoteHost) } }
        get("invite/{token}") { html { state.invitePage(call.parameters["token"] ?: "", call.request.origin.remoteHost) } }

        get("messages") {
            reply { state.messages(authorization(), query("before"), query("since")?.toLongOrNull(), intQuery("per_page")) }
        }
        get("messages/{message_id}") { reply { state.message(authorization(), call.parameters["message_id"] ?: "") } }
        post("messages") { reply { state.postMessage(authorization(), jsonBody()) } }
        post("files") {
            reply {
                val parts = ArrayList<Triple<String, String, ByteArray>>()
                call.receiveMultipart().forEachPart { part ->
                    if (part is PartData.FileItem) {
                        parts.add(Triple(part.originalFileName ?: part.name ?: "file",
                            part.contentType?.toString() ?: "application/octet-stream", part.provider().toByteArray()))
                    }
                    part.dispose()
                }
                state.uploadFiles(authorization(), parts)
            }
        }
        get("files/{file_id}") { file(false) }
        get("files/{file_id}/thumbnail") { file(true) }

        webSocket("websocket") {
            val token = call.request.headers["Authorization"]?.removePrefix("Bearer")?.trim() ?: ""
            val user = state.authOrNull("Bearer $token")
            if (user == null) {
                close(CloseReason(CloseReason.Codes.VIOLATED_POLICY, "Токен сессии недействителен"))
                return@webSocket
            }
            val connection = Connection(user.id, token, Channel(Channel.UNLIMITED))
            connections.add(connection)
            val sender = launch {
                for (text in connection.frames) send(Frame.Text(text))
                close(CloseReason(CloseReason.Codes.NORMAL, "Сессия завершена"))
            }
            try {
                for (frame in incoming) { /* the app sends nothing but pings, which Ktor answers */ }
            } finally {
                connections.remove(connection)
                connection.frames.close()
                sender.cancel()
            }
        }
    }

    // MARK: - request and answer helpers

    private fun RoutingContext.authorization(): String? = call.request.headers["Authorization"]

    private fun RoutingContext.query(name: String): String? = call.request.queryParameters[name]

    private fun RoutingContext.intQuery(name: String): Int? = query(name)?.toIntOrNull()

    private suspend fun RoutingContext.text(): String = call.receive<ByteArray>().toString(Charsets.UTF_8)

    private suspend fun RoutingContext.jsonBody(): JsonObject {
        val text = text()
        return if (text.isBlank()) JsonObject() else (JsonParser.parseString(text) as? JsonObject ?: throw ApiError(400, "Ожидался объект JSON"))
    }

    private suspend fun RoutingContext.idsBody(): List<String> {
        val array = JsonParser.parseString(text().ifBlank { "[]" }) as? JsonArray ?: throw ApiError(400, "Ожидался список id")
        return array.map { it.asString }
    }

    /** Answers the block's result as JSON, or an [ApiError] as its status with {"message", "status_code"}. */
    private suspend fun RoutingContext.reply(block: suspend () -> Any) {
        try {
            call.respondText(gson.toJson(block()), ContentType.Application.Json.withCharset(Charsets.UTF_8))
        } catch (e: ApiError) {
            respondError(call, e)
        } catch (e: CancellationException) {
            throw e
        } catch (e: RuntimeException) {
            // A body the calls can't read (not JSON, a number given as text ...) is the client's error:
            // a 500 would read as "already registered" to the app's registration.
            respondError(call, ApiError(400, "Неверный запрос: ${e.message}"))
        }
    }

    private suspend fun respondError(call: ApplicationCall, e: ApiError) {
        call.respondText(gson.toJson(linkedMapOf("message" to e.message, "status_code" to e.status)),
            ContentType.Application.Json.withCharset(Charsets.UTF_8), HttpStatusCode.fromValue(e.status))
    }

    private suspend fun RoutingContext.html(block: () -> String) {
        try {
            call.respondText(block(), ContentType.Text.Html.withParameter("charset", "utf-8"))
        } catch (e: ApiError) {
            call.respondText(e.message, ContentType.Text.Plain, HttpStatusCode.fromValue(e.status))
        }
    }

    private suspend fun RoutingContext.file(thumbnail: Boolean) {
        try {
            val (type, bytes) = state.file(call.parameters["file_id"] ?: "", thumbnail)
            call.respondBytes(bytes, ContentType.parse(type))
        } catch (e: ApiError) {
            respondError(call, e)
        }
    }

    companion object {
        /** `main [port]`: starts on 127.0.0.1 (default port 8080) and blocks. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = ShopServer()
            server.start(args.firstOrNull()?.toIntOrNull() ?: 8080)
            println("Start the app with -Dfoodexpress.server=${server.baseUrl}")
            server.join()
        }
    }
}
