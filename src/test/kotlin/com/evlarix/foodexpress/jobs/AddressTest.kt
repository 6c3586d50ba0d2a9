package com.evlarix.foodexpress.jobs

import android.view.View
import android.widget.EditText
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.fragm_pro_address_detail.AddressDetailView
import com.evlarix.foodexpress.core.fragm_pro_address_list.AddressListView
import org.junit.Assert.assertEquals
import org.junit.Test

/** The profile's address list, kept on the device (the Realm stand-in). */
abstract class AddressTestBase : OrderFlowTestBase() {

    /** Signs in and opens the address list from the profile's address field. */
    fun openAddressList(phone: String): AddressListView {
        launch()
        signIn(phone)
        openTab(4)
        click(R.id.profileAddressLayout)
        return waitForPage<AddressListView>()
    }

    /** Fills the open address page and saves it; the list page is shown again. */
    fun saveAddress(city: String? = null, street: String? = null, house: String? = null) {
        // A null argument leaves that field as it is.
        waitForPage<AddressDetailView>()
        city?.let { type(R.id.city_field, it) }
        street?.let { type(R.id.street_field, it) }
        house?.let { type(R.id.house_field, it) }
        click(R.id.edit_complete_btn)
        // Waits for the detail page to close because the list is read right after.
        waitUntil("address page closed") { page<AddressDetailView>() == null }
        idle(500)
    }

    /** The addresses the list shows, top to bottom. */
    fun shownAddresses(list: AddressListView): List<String> = rows(list.requireView()).flatMap { texts(it) }

    /**
     * Compared with the list's texts, so the stored models' toString must match the shown rows.
     */
    fun storedAddresses(): List<String> = App.instance.dbAddressesManager.getModelsList().map { it.toString() }
}

class AddressTest : AddressTestBase() {

    /** J13: an address is added, edited and deleted from the profile; the list and the store follow. */
    @Test
    fun addEditAndDeleteAnAddressFromTheProfile() {
        val list = openAddressList("79990001301")
        // An empty list shows its placeholder.
        assertEquals(View.VISIBLE, view<View>(R.id.no_addresses_Text_view).visibility)

        click(R.id.add_new_address)
        saveAddress("Казань", "Баумана", "5")
        waitUntil("address listed") { shownAddresses(list) == listOf("г. Казань, ул. Баумана, д. 5.") }
        assertEquals(listOf("г. Казань, ул. Баумана, д. 5."), storedAddresses())
        // Kept so the edit below can be checked to change this record rather than add one.
        val realmId = App.instance.dbAddressesManager.getModelsList().single().realmId

        clickText("г. Казань, ул. Баумана, д. 5.")
        waitForPage<AddressDetailView>()
        assertEquals("Баумана", view<EditText>(R.id.street_field).text.toString())
        saveAddress(house = "9")
        waitUntil("address edited") { shownAddresses(list) == listOf("г. Казань, ул. Баумана, д. 9.") }
        // Same realmId and still a single record: editing updates in place.
        assertEquals(realmId, App.instance.dbAddressesManager.getModelsList().single().realmId)
        assertEquals(listOf("г. Казань, ул. Баумана, д. 9."), storedAddresses())

        clickText("г. Казань, ул. Баумана, д. 9.")
        waitForPage<AddressDetailView>()
        click(R.id.delete_address_btn)
        waitUntil("address deleted") { page<AddressDetailView>() == null && shownAddresses(list).isEmpty() }
        assertEquals(listOf<String>(), storedAddresses())
        assertEquals(View.VISIBLE, view<View>(R.id.no_addresses_Text_view).visibility)
    }
}

class AddressLimitTest : AddressTestBase() {

    /** At most five addresses are kept: saving a sixth drops the oldest; the newest comes first. */
    @Test
    fun aSixthAddressDropsTheOldest() {
        val list = openAddressList("79990001302")
        for (house in 1..6) {
            click(R.id.add_new_address)
            // No city is given, so the rows read "ул. Садовая, д. N." with no city part.
            saveAddress(street = "Садовая", house = "$house")
        }
        // Newest first, houses 6 down to 2. House 1 was saved first and is the one dropped.
        val expected = (6 downTo 2).map { "ул. Садовая, д. $it." }
        waitUntil("five addresses listed") { shownAddresses(list) == expected }
        assertEquals(expected, storedAddresses())
    }
}
