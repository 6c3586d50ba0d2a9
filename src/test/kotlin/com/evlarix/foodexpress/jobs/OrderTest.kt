package com.evlarix.foodexpress.jobs

import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.foodexpress.AppTestBase
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.profile.CurrentUser
import com.evlarix.foodexpress.common.customViews.ProductButton
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.fragm_bas_delivery.DeliveryView
import com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.fragm_delivery_courier.DeliveryCourierView
import com.evlarix.foodexpress.core.fragm_bas_delivery.child_fragments.fragm_delivery_pickup.DeliveryPickupView
import com.evlarix.foodexpress.core.fragm_bas_order.OrderView
import com.evlarix.foodexpress.core.fragm_basket_region_selection.BasketRegionSelectionView
import com.evlarix.foodexpress.core.fragm_pro_address_detail.AddressDetailView
import com.evlarix.foodexpress.core.fragm_spl_sms_verification.SmsVerifView
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import com.evlarix.foodexpress.stubserver.ShopState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Steps of the order path the order tests share: basket, delivery page and its child page. */
abstract class OrderFlowTestBase : AppTestBase() {

    /** Taps an item of the bottom bar: 0 menu, 1 basket, 2 bonuses, 3 chat, 4 profile. */
    fun openTab(index: Int) {
        // Gives the tab's page time to show before the next step looks for its views.
        clickTab(index)
        idle(300)
    }

    /** Signs in a user who has [balance] bonuses from the shop. */
    fun signInWithBalance(phone: String, balance: Int): ShopState.User {
        // The user is registered on the server before signing in, so the balance can be set first.
        val user = server.state.userByPhone(registerOnServer(phone, "Иван"))!!
        if (balance != 0) server.changeBalance(user.id, balance, "Подарок")
        signIn(phone, "Иван")
        // A balance of 0 makes no server change, but the wait still holds until the app has loaded
        // the balance, since null never equals it.
        waitUntil("balance $balance") { CurrentUser.shared.balance?.toInt() == balance }
        return user
    }

    /** Puts [count] rolls "С огурцом" (190 each) into the basket from the menu, opens the basket, picks [region]. */
    fun fillBasket(count: Int = 2, region: String = "Центральный район", zoneId: String = "zone-1") {
        openTab(0)
        clickText("Роллы")
        // The first tap on the product button always adds one roll and each right-side tap adds
        // one more, so count must be at least 1: with 0 the wait never ends.
        waitForText("С огурцом")
        val row = rows(activity.window.decorView).first { texts(it).contains("С огурцом") }
        val button = descendants(row).filterIsInstance<ProductButton>().first()
        button.findViewById<View>(R.id.center_layout).performClick()
        idle(1200)
        // count 2 gives one extra tap and 2 × 190 = 380 in the basket.
        repeat(count - 1) { button.findViewById<View>(R.id.right_value_layout).performClick(); idle(300) }
        waitUntil("$count in the basket") { App.instance.basketManager.getSummaryProductsCount() == count }
        openTab(1)
        waitForText("Укажите район доставки")
        click(R.id.selectDeliveryRegionButton)
        waitForPage<BasketRegionSelectionView>()
        clickText(region)
        // zoneId must be the zone the server gives the clicked region, or the wait never ends.
        waitUntil("zone chosen") { page<BasketRegionSelectionView>() == null && CurrentUser.shared.deliveryRegionId == zoneId }
        idle(500)
    }

    /** The shown rows of the lists under [root]. */
    fun rows(root: View): List<View> = descendants(root).filter { it.isShown && it.parent is RecyclerView }

    fun descendants(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { descendants(g.getChildAt(it)) } } ?: listOf())

    /** The delivery page's child page now shown (courier or pickup). */
    fun deliveryChild(): Fragment = page<DeliveryView>()!!.childFragmentManager.fragments.last()

    /**
     * Looking only inside the child page keeps an id that the delivery page also uses, such as
     * right_value_button, from matching the switch.
     */
    fun <T : View> childView(id: Int): T = deliveryChild().requireView().findViewById(id)

    /** "Place order" in the basket: the delivery page opens with its child page. */
    fun openDelivery() {
        click(R.id.placeOrderBtn)
        waitForPage<DeliveryView>()
        // Waits until the child page has built its view, so childView calls that follow find it.
        waitUntil("delivery child page") { page<DeliveryView>()!!.childFragmentManager.fragments.lastOrNull()?.view != null }
        idle(1000)
    }

    /** Turns the delivery page's switch to "Самовывоз": the pickup page replaces the courier page. */
    fun choosePickup() {
        // Looked up inside the switch, because the child page has its own right_value_button.
        page<DeliveryView>()!!.requireView().findViewById<View>(R.id.switchBtnLikeIOS).findViewById<Button>(R.id.right_value_button).performClick()
        waitUntil("pickup page") { deliveryChild() is DeliveryPickupView && deliveryChild().view != null }
        idle(1000)
    }

    /** Chooses "Ко времени" on the child page and gives the date its picker holds. */
    fun chooseTime(): Long {
        // The child page's right-side button is "Ко времени"; the date picker shows after it.
        childView<Button>(R.id.right_value_button).performClick()
        idle(1000)
        assertEquals(View.VISIBLE, childView<View>(R.id.datePickerLinearLayout).visibility)
        // Milliseconds since the epoch; the tests compare this with the order's deliveryAt on the
        // server.
        return childView<SingleDateAndTimePicker>(R.id.datePickerView).date.time
    }

    /** The delivery page's "Далее": the order page opens once the server gave the bonus limit. */
    fun continueToOrder(): OrderView {
        click(R.id.deliveryNextBtn)
        return waitForPage<OrderView>()
    }

    /** The chosen zone stays in the process-wide user; each test of the class picks its own. */
    @After
    fun forgetTheZone() {
        // Without this, the next test's basket would start with this test's zone already set.
        CurrentUser.shared.deliveryRegionId = null
    }
}

class OrderTest : OrderFlowTestBase() {

    /**
     * J12 courier and J14 cash: the delivery page takes a new address from its list, a time, the profile's
     * name and phone; the cash order reaches the server with its positions, address, zone and time.
     */
    @Test
    fun courierOrderWithNewAddressAndTimePaidInCash() {
        launch()
        val user = signInWithBalance("79990001201", 0)
        fillBasket(2)
        openDelivery()
        assertTrue(deliveryChild() is DeliveryCourierView)
        waitUntil("name and phone from the profile") { childView<EditText>(R.id.deliveryNameET).text.toString() == "Иван" }
        assertEquals("+7 (999) 000-12-01", childView<EditText>(R.id.deliveryPhoneET).text.toString())

        val spinner = childView<Spinner>(R.id.deliveryAddressSpinner)
        // The list's "+ Добавить адрес" item opens the new-address page; false sets the selection
        // without animation.
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it).toString() == "+ Добавить адрес" }, false)
        waitForPage<AddressDetailView>()
        type(R.id.city_field, "Москва")
        type(R.id.street_field, "Тверская")
        type(R.id.house_field, "7")
        type(R.id.apartment_field, "12")
        click(R.id.edit_complete_btn)
        // The spinner shows the new address in the app's own format, and the same text reaches the
        // server.
        waitUntil("new address chosen") { page<AddressDetailView>() == null && spinner.selectedItem.toString() == "г. Москва, ул. Тверская, д. 7, кв. 12." }
        idle(500)
        val time = chooseTime()
        // The preset time is more than an hour (3,600,000 ms) ahead of now.
        assertTrue(time > System.currentTimeMillis() + 3_600_000)

        val order = continueToOrder()
        // The courier's delivery price is 150.
        assertEquals("150", order.requireView().findViewById<TextView>(R.id.delivery_price).text.trim())
        click(R.id.payTypeCashCourier)
        click(R.id.orderNextBtn)
        waitUntil("order on the server") { server.state.orders.size == 1 }
        val stored = server.state.orders.single()
        assertEquals(user.id, stored.userId)
        assertEquals("cash", stored.paySystemId)
        assertEquals("courier", stored.deliveryId)
        assertEquals("г. Москва, ул. Тверская, д. 7, кв. 12.", stored.address)
        // The server gets the phone as digits only, without the mask shown on the page.
        assertEquals("79990001201", stored.phone)
        assertEquals(time, stored.deliveryAt)
        assertEquals("zone-1", stored.zoneId)
        assertEquals(listOf("p-cucumber" to 2), stored.positions.map { it.productId to it.quantity })
        // Two rolls at 190 plus 150 for delivery = 530.
        assertEquals(380 + 150, stored.price)
        waitUntil("basket emptied, order page closed") { page<OrderView>() == null && App.instance.basketManager.getSummaryProductsCount() == 0 }
    }

    /** With the new-address page open, the app's state is saved and kept (parcelled) as when it goes to the background. */
    @Test
    fun newAddressPageStateIsKeptInTheBackground() {
        launch()
        signInWithBalance("79990001202", 0)
        fillBasket(1)
        openDelivery()
        val spinner = childView<Spinner>(R.id.deliveryAddressSpinner)
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it).toString() == "+ Добавить адрес" }, false)
        waitForPage<AddressDetailView>()
        val state = Bundle()
        controller.pause().stop().saveInstanceState(state)
        Parcel.obtain().apply { writeBundle(state); recycle() }
    }

    /** J12 logged out: the name and phone lead to the SMS page, whose arguments can be parcelled when its state is saved. */
    @Test
    fun loggedOutDeliveryOpensTheSmsPageThatSavesItsState() {
        launch()
        registerOnServer("79990001203", "Иван")
        // Opens the delivery page straight away with no one signed in.
        App.instance.pageManager.addDeliveryPage()
        waitForPage<DeliveryView>()
        waitUntil("delivery child page") { page<DeliveryView>()!!.childFragmentManager.fragments.lastOrNull()?.view != null }
        choosePickup()
        type(R.id.deliveryNameET, "Иван")
        type(R.id.deliveryPhoneET, "9990001203")
        click(R.id.deliveryNextBtn)
        val sms = waitForPage<SmsVerifView>()
        val parcel = Parcel.obtain()
        // writeBundle throws if an argument can't be parcelled; a size above 0 shows something was
        // written.
        parcel.writeBundle(sms.requireArguments())
        assertTrue(parcel.dataSize() > 0)
        parcel.recycle()
    }
}
