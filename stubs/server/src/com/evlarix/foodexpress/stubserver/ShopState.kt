// Replacement for the shop's server (stubs/server): everything the server keeps while it runs
// (users, SMS codes, sessions, orders, payments, bonus transactions, invite codes, chat messages,
// uploaded files) and what each call does with it. Kept in memory; the routes are in ShopServer.
package com.evlarix.foodexpress.stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.security.MessageDigest
import java.security.SecureRandom

/** An answer with an HTTP error status; the app reads the status (404, 401, 500, 400 ...). */
class ApiError(val status: Int, override val message: String) : Exception(message)

class ShopState(val data: ShopData) {

    class User(val id: String, val phone: String, var nickname: String, var email: String, val createAt: Long) {
        var birthdayAt: Long? = null
        var invitedBy: String = ""
        var push: String = "all"
        var deviceId: String = ""
    }

    class Stage(val token: String, val phone: String, val userId: String, var code: String)

    class Position(val productId: String, val name: String, val price: Int, val quantity: Int, val categoryId: String)

    class Order(
        val id: String, val userId: String, val createAt: Long, val paySystemId: String, val deliveryId: String,
        val address: String, val comment: String, val phone: String, val deliveryAt: Long, val utcDeliveryAt: String,
        val zoneOffset: Long, val zoneId: String, val officeId: String, val positions: List<Position>,
        val discount: Int, val shippingPrice: Int, val zoneShippingPrice: Int, val price: Int
    ) {
        var status: String = "new"
        var payedAt: Long = 0
        var canceledAt: Long = 0
    }

    /** [chatUserId] is whose chat it is; [authorId] goes out as `user_id` (the user, or [SHOP_USER_ID]). */
    class Message(
        val id: String, val chatUserId: String, val authorId: String, val text: String, val createAt: Long,
        val type: String, val fileIds: List<String>, val orderId: String?
    )

    /** [level] 0: the user's own order or a change made by the shop; n: an order of a friend of level n. */
    class Transaction(val id: String, val userId: String, val createAt: Long, val value: Int, val description: String,
                      val orderId: String?, val level: Int)

    class StoredFile(val id: String, val userId: String, val name: String, val contentType: String, val bytes: ByteArray)

    class Invite(val userId: String, val code: String, val token: String)

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val random = SecureRandom()
    private var lastTime = 0L
    private var lastOrderNumber = 1000

    private val _users = LinkedHashMap<String, User>()
    private val stages = HashMap<String, Stage>()
    private val sessions = HashMap<String, String>()
    private val smsCodes = HashMap<String, String>()
    private val _orders = LinkedHashMap<String, Order>()
    private val payments = HashMap<String, String>()
    private val _messages = ArrayList<Message>()
    private val _transactions = ArrayList<Transaction>()
    private val files = HashMap<String, StoredFile>()
    private val thumbnails = HashMap<String, ByteArray>()
    private val invites = HashMap<String, Invite>()
    private val invitesByIp = HashMap<String, String>()

    /** Where this server answers, e.g. "http://127.0.0.1:8080/api/v4/"; set by ShopServer.start. */
    var baseUrl = ""

    /** Sends a websocket text frame to every open socket of a user; set by ShopServer. */
    var push: (userId: String, text: String) -> Unit = { _, _ -> }

    /** Closes the sockets opened with a session token that was just ended; set by ShopServer. */
    var sessionEnded: (token: String) -> Unit = {}

    // MARK: - read access (tests)

    val users: List<User> @Synchronized get() = _users.values.toList()
    val orders: List<Order> @Synchronized get() = _orders.values.toList()
    val messages: List<Message> @Synchronized get() = _messages.toList()
    val transactions: List<Transaction> @Synchronized get() = _transactions.toList()

    /** The last SMS code sent to a phone (any form: "+7 999 ...", "7999..."). */
    @Synchronized fun lastSmsCode(phone: String): String? = smsCodes[digits(phone)]

    @Synchronized fun userByPhone(phone: String): User? = _users.values.firstOrNull { it.phone == digits(phone) }

    @Synchronized fun balance(userId: String): Int = _transactions.filter { it.userId == userId }.sumOf { it.value }

    // MARK: - users

    @Synchronized fun register(body: JsonObject): Map<String, Any?> {
        val sentPhone = body.str("phone")
        val phone = digits(sentPhone)
        val nickname = body.str("nickname")
        val email = body.str("email")
        if (phone.isEmpty() || nickname.isBlank()) throw ApiError(400, "Укажите имя и телефон")
        if (body.str("hash") != sha256(email + nickname + sentPhone, REGISTRATION_SALT)) {
            return linkedMapOf("token" to "", "user_id" to "", "stage_token" to "", "status" to "FAIL")
        }
        if (_users.values.any { it.phone == phone }) throw ApiError(500, "Пользователь с таким телефоном уже зарегистрирован")
        val user = User(newId(), phone, nickname, email, now())
        _users[user.id] = user
        return stageAnswer(user)
    }

    @Synchronized fun login(body: JsonObject): Map<String, Any?> {
        val phone = digits(body.str("phone"))
        val user = _users.values.firstOrNull { it.phone == phone } ?: throw ApiError(404, "Пользователь не найден")
        return stageAnswer(user)
    }

    /** A stage token and an SMS code; with `push_only` set in the configuration also a session at once. */
    private fun stageAnswer(user: User): Map<String, Any?> {
        val stage = Stage(newId(), user.phone, user.id, "")
        stages[stage.token] = stage
        sendSms(stage)
        val pushOnly = data.config.get("push_only")?.takeIf { !it.isJsonNull }?.asBoolean ?: false
        val token = if (pushOnly) newSession(user.id) else ""
        return linkedMapOf("token" to token, "user_id" to (if (pushOnly) user.id else ""),
            "stage_token" to stage.token, "status" to "OK")
    }

    /** The SMS gateway is a device this server doesn't have: the code goes to the server's log. */
    private fun sendSms(stage: Stage) {
        stage.code = String.format("%04d", random.nextInt(10000))
        smsCodes[stage.phone] = stage.code
        println("SMS code for +${stage.phone}: ${stage.code}")
    }

    @Synchronized fun resendSms(body: JsonObject): Map<String, Any?> {
        val stage = stages[body.str("token")] ?: throw ApiError(400, "Запрос кода не найден")
        sendSms(stage)
        return linkedMapOf("status" to "OK")
    }

    @Synchronized fun verify(body: JsonObject): Map<String, Any?> {
        val stage = stages[body.str("token")] ?: throw ApiError(400, "Запрос кода не найден")
        if (body.str("code").trim() != stage.code) throw ApiError(401, "Неверный код")
        stages.remove(stage.token)
        if (_users[stage.userId] == null) throw ApiError(404, "Пользователь не найден")
        return linkedMapOf("token" to newSession(stage.userId), "user_id" to stage.userId)
    }

    private fun newSession(userId: String): String = newId().also { sessions[it] = userId }

    /** The user of an "Authorization: Bearer <token>" header, or 401. */
    @Synchronized fun auth(header: String?): User = authOrNull(header) ?: throw ApiError(401, "Токен сессии недействителен")

    @Synchronized fun authOrNull(header: String?): User? = sessions[bearer(header)]?.let { _users[it] }

    @Synchronized fun tokenInfo(token: String): Map<String, Any?> {
        val user = sessions[token]?.let { _users[it] }
        return linkedMapOf("is_active" to (user != null), "user_id" to (user?.id ?: ""))
    }

    @Synchronized fun attachDevice(header: String?, body: JsonObject): Map<String, Any?> {
        auth(header).deviceId = body.str("device_id")
        return linkedMapOf("status" to "OK")
    }

    @Synchronized fun logout(header: String?): Map<String, Any?> {
        auth(header)
        val token = bearer(header)
        sessions.remove(token)
        sessionEnded(token)
        return linkedMapOf("status" to "OK")
    }

    @Synchronized fun remove(header: String?, userId: String): Map<String, Any?> {
        val user = auth(header)
        if (userId != user.id) throw ApiError(403, "Можно удалить только свою учётную запись")
        _users.remove(user.id)
        invites.remove(user.id)
        sessions.filterValues { it == user.id }.keys.toList().forEach { sessions.remove(it); sessionEnded(it) }
        return linkedMapOf("status" to "OK")
    }

    @Synchronized fun profile(header: String?): Map<String, Any?> = profileJson(auth(header))

    @Synchronized fun saveProfile(header: String?, body: JsonObject): Map<String, Any?> {
        val user = auth(header)
        body.opt("nickname")?.asString?.takeIf { it.isNotBlank() }?.let { user.nickname = it }
        body.opt("email")?.let { user.email = it.asString }
        if (body.has("birthday_at")) user.birthdayAt = body.opt("birthday_at")?.asLong
        body.opt("notify_props")?.asJsonObject?.let { props -> props.opt("push")?.let { user.push = it.asString } }
        return profileJson(user)
    }

    private fun profileJson(user: User): Map<String, Any?> = linkedMapOf(
        "id" to user.id, "phone" to user.phone, "nickname" to user.nickname, "email" to user.email,
        "birthday_at" to user.birthdayAt, "balance" to balance(user.id), "invited_by" to user.invitedBy,
        "notify_props" to mapOf("push" to user.push), "blocked_at" to 0)

    // MARK: - shop data

    fun configuration(): JsonObject = data.configJson()

    fun offices(): Map<String, Any?> = linkedMapOf("offices" to data.offices.associate {
        it.id to linkedMapOf("id" to it.id, "name" to it.name, "description" to it.description) })

    private fun checkOffice(officeId: String?) {
        if (officeId != null && data.offices.none { it.id == officeId }) throw ApiError(404, "Филиал не найден")
    }

    fun categories(officeId: String?): List<Map<String, Any?>> {
        checkOffice(officeId)
        return data.categories.map { data.categoryJson(it) }
    }

    /** Active products of a category and the categories below it, page by page (pages count from 0). */
    fun products(categoryId: String, page: Int, perPage: Int, officeId: String?): Map<String, Any?> {
        checkOffice(officeId)
        val categories = data.categoryWithChildren(categoryId).map { it.id }.toSet()
        if (categories.isEmpty()) throw ApiError(404, "Категория не найдена")
        val all = data.products.filter { it.active && it.category in categories }
        val size = if (perPage > 0) perPage else 10
        return data.detailedProducts(all.drop(maxOf(page, 0) * size).take(size))
    }

    fun product(id: String): Map<String, Any?> =
        data.productJson(data.product(id) ?: throw ApiError(404, "Товар не найден"))

    fun promos(officeId: String?): Map<String, Any?> {
        checkOffice(officeId)
        return linkedMapOf("order" to data.promos.map { it.id }, "promos" to data.promos.associate { it.id to data.promoJson(it) })
    }

    fun promo(id: String): Map<String, Any?> =
        data.promoJson(data.promos.firstOrNull { it.id == id } ?: throw ApiError(404, "Акция не найдена"))

    fun zones(officeId: String?): Map<String, Any?> {
        checkOffice(officeId)
        return linkedMapOf("zones" to data.zones.filter { officeId == null || it.office_id == officeId }.associate {
            it.id to linkedMapOf("id" to it.id, "name" to it.name, "free_gte" to it.free_gte, "description" to it.description,
                "price" to it.price, "active" to it.active, "office_id" to it.office_id) })
    }

    @Synchronized fun levels(header: String?): Map<String, Any?> {
        val user = authOrNull(header)
        var friends = setOfNotNull(user?.id)
        return linkedMapOf("levels" to data.levels.sortedBy { it.lvl }.associate { level ->
            friends = _users.values.filter { it.invitedBy in friends }.map { it.id }.toSet()
            level.id to linkedMapOf("id" to level.id, "lvl" to level.lvl, "value" to level.value,
                "bonus_earned" to _transactions.filter { it.userId == user?.id && it.level == level.lvl }.sumOf { it.value },
                "invited" to friends.size)
        })
    }

    // MARK: - basket

    /** The current data of the products asked for; unknown ids are left out. */
    fun basketUpdate(ids: List<String>): Map<String, Any?> =
        data.detailedProducts(ids.distinct().mapNotNull { data.product(it) })

    /** The add-ons the data file gives for the products asked for, without those already asked for. */
    fun basketExtras(ids: List<String>): Map<String, Any?> =
        data.detailedProducts(ids.distinct().flatMap { data.product(it)?.extras ?: listOf() }.distinct()
            .filter { it !in ids }.mapNotNull { data.product(it) }.filter { it.active })

    /** How many bonuses may pay for these products (one id per unit): `bonus_limit_percent` of their price. */
    fun basketLimits(ids: List<String>): Map<String, Any?> = linkedMapOf("total" to bonusLimit(ids.mapNotNull { data.product(it)?.price }))

    private fun bonusLimit(prices: List<Int>): Int = prices.sum() * data.bonus_limit_percent / 100

    // MARK: - orders and payment

    @Synchronized fun createOrder(header: String?, body: JsonObject): Map<String, Any?> {
        val user = auth(header)
        val paySystem = body.str("pay_system_id")
        if (paySystem == "cash" && data.config.get("cash")?.asBoolean == false
            || paySystem == "card" && data.config.get("aq_type")?.asString.isNullOrEmpty()
            || paySystem != "cash" && paySystem != "card") throw ApiError(400, "Способ оплаты недоступен")
        val positions = (body.opt("positions")?.asJsonArray ?: throw ApiError(400, "Заказ пуст")).map { element ->
            val item = element.asJsonObject
            val product = data.product(item.str("product_id"))?.takeIf { it.active }
                ?: throw ApiError(400, "Товар ${item.str("product_id")} недоступен")
            val quantity = item.opt("quantity")?.asInt ?: 0
            if (quantity <= 0) throw ApiError(400, "Неверное количество товара ${product.name}")
            Position(product.id, product.name, product.price, quantity, product.category)
        }
        if (positions.isEmpty()) throw ApiError(400, "Заказ пуст")
        val sum = positions.sumOf { it.price * it.quantity }

        val deliveryId = body.str("delivery_id")
        val officeId = body.str("office_id")
        val zoneId = body.str("zone_id")
        var shippingPrice = 0
        var zoneShippingPrice = 0
        if (deliveryId == "courier") {
            if (data.configInt("delivery_method_version") == 2) {
                val zone = data.zones.firstOrNull { it.id == zoneId && it.active } ?: throw ApiError(400, "Район доставки не найден")
                if (zone.office_id != officeId) throw ApiError(400, "Район доставки не относится к выбранному филиалу")
                zoneShippingPrice = if (sum < zone.free_gte) zone.price else 0
            } else {
                shippingPrice = if (data.configInt("shipping_price") != 0) data.configInt("shipping_price")
                    else if (sum < data.configInt("shipping_price_threshold")) data.configInt("shipping_price_before")
                    else data.configInt("shipping_price_after")
            }
        }

        val discount = body.opt("discount_value")?.asInt ?: 0
        if (discount < 0 || discount > balance(user.id) || discount > bonusLimit(positions.flatMap { p -> List(p.quantity) { p.price } })) {
            throw ApiError(400, "Недостаточно бонусов для списания")
        }

        val createAt = now()
        val deliveryAt = body.opt("delivery_at")?.asLong ?: 0L
        val order = Order(
            (++lastOrderNumber).toString(), user.id, createAt, paySystem, deliveryId, body.str("address"),
            body.str("comment"), body.str("phone"), if (deliveryAt == 0L) createAt else deliveryAt, body.str("utcDelirveryAt"),
            body.opt("zone_offeset")?.asLong ?: 0L, zoneId, officeId, positions, discount, shippingPrice, zoneShippingPrice,
            sum - discount + shippingPrice + zoneShippingPrice)
        _orders[order.id] = order

        if (discount > 0) addTransaction(user.id, -discount, "Оплата бонусами заказа № ${order.id}", order.id, 0)
        addMessage(user.id, SHOP_USER_ID, "Новый заказ № ${order.id}", "", listOf(), order.id)
        if (paySystem == "card") {
            addMessage(user.id, SHOP_USER_ID, "Счёт на оплату заказа № ${order.id}", "system_invoice", listOf(), order.id)
        } else {
            accrueBonuses(order)
        }
        return linkedMapOf("id" to order.id)
    }

    /** Cashback to the buyer and bonuses to the friends who invited them, by the levels of the data file. */
    private fun accrueBonuses(order: Order) {
        val paidWithMoney = order.positions.sumOf { it.price * it.quantity } - order.discount
        val cashback = paidWithMoney * data.cashback_percent / 100
        if (cashback > 0) addTransaction(order.userId, cashback, "Кешбэк за заказ № ${order.id}", order.id, 0)
        var friend = _users[order.userId]
        for (level in data.levels.sortedBy { it.lvl }) {
            friend = _users[friend?.invitedBy ?: break] ?: break
            val value = paidWithMoney * level.value / 100
            if (value > 0) addTransaction(friend.id, value, "Бонусы за заказ друга № ${order.id}", order.id, level.lvl)
        }
    }

    private fun ownOrder(header: String?, orderId: String): Order {
        val user = auth(header)
        return _orders[orderId]?.takeIf { it.userId == user.id } ?: throw ApiError(404, "Заказ не найден")
    }

    @Synchronized fun order(header: String?, orderId: String): Map<String, Any?> = orderJson(ownOrder(header, orderId))

    /** A payment form on this server for a card order; errors come inside the answer, as the app reads them. */
    @Synchronized fun prepayment(header: String?, orderId: String): Map<String, Any?> {
        val order = ownOrder(header, orderId)
        val error = when {
            order.payedAt > 0 -> "Заказ уже оплачен"
            order.canceledAt > 0 -> "Заказ отменён"
            order.paySystemId != "card" -> "Заказ оплачивается наличными"
            else -> null
        }
        if (error != null) return linkedMapOf("orderId" to order.id, "formUrl" to "", "errorCode" to "2", "errorMessage" to error)
        val formId = newId()
        payments[formId] = order.id
        return linkedMapOf("orderId" to order.id, "formUrl" to "${baseUrl}pay/$formId")
    }

    @Synchronized fun cancel(header: String?, orderId: String): Map<String, Any?> {
        val order = ownOrder(header, orderId)
        if (order.payedAt > 0) throw ApiError(400, "Заказ уже оплачен")
        if (order.canceledAt == 0L) {
            order.canceledAt = now()
            order.status = "canceled"
            if (order.discount > 0) addTransaction(order.userId, order.discount, "Возврат бонусов за заказ № ${order.id}", order.id, 0)
            pushOrderMessages(order)
        }
        return linkedMapOf("status" to "OK")
    }

    @Synchronized fun paymentPage(formId: String): String {
        val order = payments[formId]?.let { _orders[it] } ?: throw ApiError(404, "Платёж не найден")
        return page("Оплата заказа № ${order.id}", when {
            order.payedAt > 0 -> "<p>Заказ уже оплачен.</p>"
            order.canceledAt > 0 -> "<p>Заказ отменён.</p>"
            else -> "<p>Сумма к оплате: ${order.price}</p><p><a href=\"${baseUrl}pay/$formId/confirm\">Оплатить</a></p>"
        })
    }

    /** Marks the order paid and gives the address the app's payment page client waits for. */
    @Synchronized fun confirmPayment(formId: String): String {
        val order = payments[formId]?.let { _orders[it] } ?: throw ApiError(404, "Платёж не найден")
        if (order.canceledAt > 0) throw ApiError(400, "Заказ отменён")
        if (order.payedAt == 0L) {
            order.payedAt = now()
            order.status = "awaitingFulfillment"
            accrueBonuses(order)
            pushOrderMessages(order)
            addMessage(order.userId, SHOP_USER_ID, "Заказ № ${order.id} оплачен", "system_transaction", listOf(), order.id)
        }
        return "${baseUrl}pay/$formId/done?return=$PAYMENT_REDIRECT_HOST"
    }

    @Synchronized fun paymentDonePage(formId: String): String {
        val order = payments[formId]?.let { _orders[it] } ?: throw ApiError(404, "Платёж не найден")
        return page("Оплата заказа № ${order.id}", if (order.payedAt > 0) "<p>Оплата прошла успешно.</p>" else "<p>Заказ не оплачен.</p>")
    }

    fun terms(): Map<String, Any?> = linkedMapOf("return_url" to "${baseUrl}terms", "status" to "OK")

    fun termsPage(): String = page("Пользовательское соглашение", "<p>${html(data.terms)}</p>")

    /** Order messages show the order as it is now: after payment or cancel they are sent again as edited. */
    private fun pushOrderMessages(order: Order) {
        _messages.filter { it.orderId == order.id }.forEach {
            push(it.chatUserId, gson.toJson(mapOf("event" to "post_edited", "data" to mapOf("post" to gson.toJson(messageJson(it))))))
        }
    }

    @Synchronized fun orders(header: String?, page: Int, perPage: Int): Map<String, Any?> {
        val user = auth(header)
        return linkedMapOf("orders" to pageOf(_orders.values.filter { it.userId == user.id }.reversed(), page, perPage)
            .associate { it.id to orderJson(it) })
    }

    @Synchronized fun transactions(header: String?, page: Int, perPage: Int): Map<String, Any?> {
        val user = auth(header)
        return linkedMapOf("transactions" to pageOf(_transactions.filter { it.userId == user.id }.reversed(), page, perPage)
            .associate { it.id to linkedMapOf("create_at" to it.createAt, "value" to it.value, "description" to it.description) })
    }

    private fun <T> pageOf(list: List<T>, page: Int, perPage: Int): List<T> {
        val size = if (perPage > 0) perPage else 50
        return list.drop(maxOf(page, 0) * size).take(size)
    }

    private fun orderJson(order: Order): Map<String, Any?> = linkedMapOf(
        "id" to order.id, "create_at" to order.createAt, "price" to order.price, "status" to order.status,
        "discount_value" to order.discount,
        "positions" to order.positions.map { linkedMapOf("product_id" to it.productId, "name" to it.name, "price" to it.price,
            "quantity" to it.quantity, "product" to linkedMapOf("id" to it.productId,
                "category" to linkedMapOf("id" to it.categoryId, "name" to data.categoryName(it.categoryId)))) },
        "address" to order.address, "phone" to order.phone, "comment" to order.comment, "payed_at" to order.payedAt,
        "canceled_at" to order.canceledAt, "delivery_at" to order.deliveryAt, "delivery_id" to order.deliveryId,
        "pay_system_id" to order.paySystemId, "shipping_price" to order.shippingPrice,
        "zone_shipping_price" to order.zoneShippingPrice, "utcDelirveryAt" to order.utcDeliveryAt,
        "zone_offeset" to order.zoneOffset, "zone_id" to order.zoneId)

    // MARK: - bonuses and invitations

    private fun addTransaction(userId: String, value: Int, description: String, orderId: String?, level: Int): Transaction {
        val transaction = Transaction(newId(), userId, now(), value, description, orderId, level)
        _transactions.add(transaction)
        push(userId, gson.toJson(mapOf("event" to "balance_updated", "data" to mapOf("balance" to balance(userId)))))
        return transaction
    }

    /** A bonus change made by the shop (tests, operators): stored as a transaction and pushed as a balance change. */
    @Synchronized fun changeBalance(userId: String, value: Int, description: String): Transaction {
        if (_users[userId] == null) throw ApiError(404, "Пользователь не найден")
        return addTransaction(userId, value, description, null, 0)
    }

    @Synchronized fun invite(header: String?): Map<String, Any?> {
        val invite = invites[auth(header).id] ?: throw ApiError(400, "Промокод ещё не создан")
        return linkedMapOf("extra" to invite.code, "token" to invite.token)
    }

    @Synchronized fun resetInvite(header: String?): Map<String, Any?> {
        val user = auth(header)
        var code: String
        do {
            code = (1..6).map { CODE_LETTERS[random.nextInt(CODE_LETTERS.length)] }.joinToString("")
        } while (invites.values.any { it.code == code })
        val invite = Invite(user.id, code, newId())
        invites[user.id] = invite
        return linkedMapOf("invite_token" to invite.token)
    }

    /** The page an invite link opens in a friend's browser: it remembers the friend's address for `invite/check_info`. */
    @Synchronized fun invitePage(token: String, ip: String): String {
        val invite = invites.values.firstOrNull { it.token == token } ?: throw ApiError(404, "Приглашение не найдено")
        invitesByIp[ip] = invite.code
        return page("Приглашение", "<p>Ваш промокод: <b>${invite.code}</b></p><p>Укажите его при регистрации в приложении.</p>")
    }

    @Synchronized fun inviteByIp(header: String?, ip: String): Map<String, Any?> {
        val user = authOrNull(header)
        val invite = invitesByIp[ip]?.let { code -> invites.values.firstOrNull { it.code == code } }
        if (invite == null || invite.userId == user?.id || user?.invitedBy?.isNotEmpty() == true) {
            throw ApiError(400, "Промокод не найден")
        }
        return linkedMapOf("extra" to invite.code, "token" to invite.token)
    }

    @Synchronized fun verifyInvite(header: String?, body: JsonObject): Map<String, Any?> {
        val user = auth(header)
        val code = body.str("code").trim()
        val invite = invites.values.firstOrNull { it.code.equals(code, ignoreCase = true) } ?: throw ApiError(400, "Промокод не найден")
        if (user.invitedBy.isNotEmpty()) throw ApiError(400, "Промокод уже активирован")
        var friend: User? = _users[invite.userId]
        while (friend != null) {
            if (friend.id == user.id) throw ApiError(400, "Нельзя активировать свой промокод или промокод приглашённого друга")
            friend = _users[friend.invitedBy]
        }
        user.invitedBy = invite.userId
        invitesByIp.values.removeAll { it == invite.code }
        return linkedMapOf("status" to "OK")
    }

    // MARK: - chat

    private fun addMessage(chatUserId: String, authorId: String, text: String, type: String, fileIds: List<String>, orderId: String?): Message {
        val message = Message(newId(), chatUserId, authorId, text, now(), type, fileIds, orderId)
        _messages.add(message)
        push(chatUserId, gson.toJson(mapOf("event" to "posted", "data" to mapOf("metadata" to messageJson(message)))))
        return message
    }

    /** A message from the shop to a user's chat (tests, operators); pushed over the websocket like any other. */
    @Synchronized fun postShopMessage(userId: String, text: String, fileIds: List<String> = listOf()): Message {
        if (_users[userId] == null) throw ApiError(404, "Пользователь не найден")
        return addMessage(userId, SHOP_USER_ID, text, "", fileIds, null)
    }

    /** The newest [perPage] messages of the user's chat, or those before a message, or those after a time. */
    @Synchronized fun messages(header: String?, before: String?, since: Long?, perPage: Int?): Map<String, Any?> {
        val user = auth(header)
        var chat = _messages.filter { it.chatUserId == user.id }
        if (!before.isNullOrEmpty()) {
            val index = chat.indexOfFirst { it.id == before }
            if (index < 0) throw ApiError(404, "Сообщение не найдено")
            chat = chat.subList(0, index)
        }
        if (since != null) chat = chat.filter { it.createAt > since }
        return linkedMapOf("messages" to chat.takeLast(if (perPage != null && perPage > 0) perPage else MESSAGES_PAGE).map { messageJson(it) })
    }

    @Synchronized fun message(header: String?, id: String): Map<String, Any?> {
        val user = auth(header)
        return messageJson(_messages.firstOrNull { it.id == id && it.chatUserId == user.id } ?: throw ApiError(404, "Сообщение не найдено"))
    }

    @Synchronized fun postMessage(header: String?, body: JsonObject): Map<String, Any?> {
        val user = auth(header)
        val fileIds = body.opt("file_ids")?.asJsonArray?.map { it.asString } ?: listOf()
        if (fileIds.any { files[it]?.userId != user.id }) throw ApiError(400, "Файл не найден")
        val text = body.str("message")
        if (text.isBlank() && fileIds.isEmpty()) throw ApiError(400, "Пустое сообщение")
        return messageJson(addMessage(user.id, user.id, text, "", fileIds, null))
    }

    private fun messageJson(message: Message): Map<String, Any?> = linkedMapOf(
        "id" to message.id, "user_id" to message.authorId, "message" to message.text, "create_at" to message.createAt,
        "type" to message.type, "file_ids" to message.fileIds,
        "metadata" to message.orderId?.let { _orders[it] }?.let { mapOf("order" to orderJson(it)) })

    /** Stores uploaded files (form parts); answers their ids. */
    @Synchronized fun uploadFiles(header: String?, parts: List<Triple<String, String, ByteArray>>): Map<String, Any?> {
        val user = auth(header)
        if (parts.isEmpty()) throw ApiError(400, "Файл не передан")
        val stored = parts.map { (name, type, bytes) -> StoredFile(newId(), user.id, name, type, bytes).also { files[it.id] = it } }
        return linkedMapOf("file_infos" to stored.map { linkedMapOf("id" to it.id, "name" to it.name, "mime_type" to it.contentType,
            "size" to it.bytes.size) }, "client_ids" to listOf<String>())
    }

    /** Content type and bytes: an uploaded file, or a picture the data file gives a colour. */
    @Synchronized fun file(id: String, thumbnail: Boolean): Pair<String, ByteArray> {
        files[id]?.let { file ->
            return if (!thumbnail) file.contentType to file.bytes
            else "image/jpeg" to thumbnails.getOrPut(id) { Images.thumbnail(file.bytes) }
        }
        val color = data.images[id] ?: throw ApiError(404, "Файл не найден")
        return "image/png" to Images.solidPng(color, if (thumbnail) 128 else 512)
    }

    // MARK: - helpers

    private fun now(): Long = maxOf(System.currentTimeMillis(), lastTime + 1).also { lastTime = it }

    private fun newId(): String = (1..26).map { ID_LETTERS[random.nextInt(ID_LETTERS.length)] }.joinToString("")

    private fun bearer(header: String?): String = header?.removePrefix("Bearer")?.trim() ?: ""

    private fun page(title: String, body: String): String =
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">" +
            "<title>${html(title)}</title></head><body><h2>${html(title)}</h2>$body</body></html>"

    private fun html(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    companion object {
        /** user_id of the shop's own chat messages (orders, invoices, receipts, operators). */
        const val SHOP_USER_ID = "shop"

        /** The app's ShaHelper.salt (AppConst.REGISTRATION_HASH_SALT), by value: registration bodies are signed with it. */
        const val REGISTRATION_SALT = "FoodExpress-registration-salt"

        /** WebViewPaymentClient ends the payment page on an address that contains this. */
        const val PAYMENT_REDIRECT_HOST = "app-redirect.example"

        const val MESSAGES_PAGE = 30
        private const val ID_LETTERS = "abcdefghijklmnopqrstuvwxyz0123456789"
        private const val CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"

        fun digits(phone: String): String = phone.filter { it.isDigit() }

        /** Lowercase hex SHA-256 of text + salt, the way the app signs a registration. */
        fun sha256(text: String, salt: String): String =
            MessageDigest.getInstance("SHA-256").digest((text + salt).toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }

        private fun JsonObject.opt(key: String): JsonElement? = get(key)?.takeIf { !it.isJsonNull }
        private fun JsonObject.str(key: String): String = opt(key)?.asString ?: ""
    }
}
