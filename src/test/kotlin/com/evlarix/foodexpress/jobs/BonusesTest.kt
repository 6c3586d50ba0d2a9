/*
 * Exercises the bonuses tab against the stub server. Each test first seeds the server's state
 * directly: balance changes, invitedBy links, sessions and invite codes. It then launches, signs
 * in and waits for the bonuses, friends, new-friends or invite pages and their texts. Pages are
 * found through allPages, page and waitForPage, and texts reads the strings of a view tree. One
 * test also writes the app's shared preferences before opening the tab, to stand for levels stored
 * on an earlier visit.
 */
package com.evlarix.foodexpress.jobs

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evlarix.foodexpress.AppTestBase
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.core.App
import com.evlarix.foodexpress.core.fragm_bonuses.BonusesView
import com.evlarix.foodexpress.core.fragm_bonuses.child_fragments.fragm_friends.FriendsView
import com.evlarix.foodexpress.core.fragm_bonuses.child_fragments.fragm_friends_new.FriendsNewView
import com.evlarix.foodexpress.core.fragm_bonuses.child_fragments.fragm_invite.InviteView
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class BonusesTest : AppTestBase() {

    /** J18: the bonuses page shows the balance and the server's levels (friends invited per level); a friend newly invited by the user's code opens the new-friends page. */
    @Test
    fun balanceLevelsFriendsAndNewFriends() {
        // registerOnServer returns the phone it registered, which is then used to find the user in
        // the server's state.
        val phone = registerOnServer("79991800001")
        val user = server.state.userByPhone(phone)!!
        server.changeBalance(user.id, 250, "Подарок")
        registerOnServer("79991800002", "Друг")
        // The friend link is set only in the server's state, before the app starts.
        server.state.userByPhone("79991800002")!!.invitedBy = user.id
        launch()
        signIn(phone)
        clickTab(2)
        // A BonusesView counts once its view exists, whether or not it is shown.
        waitUntil("bonuses page") { allPages().any { it is BonusesView && it.view != null } }
        waitForText("У Вас 250 бонусов")
        waitForText("1 уровень")
        waitForText("2 уровень")
        val levelRow = texts()
        // A loose check: some text must equal "5" and some must equal "1". On failure the message
        // is the whole text list.
        assertTrue(levelRow.toString(), levelRow.contains("5") && levelRow.contains("1"))
        idle(1000)

        // The user's invite code is the "extra" field of the server's invite response, asked for
        // with the app's stored token behind "Bearer".
        val code = server.state.invite("Bearer ${App.instance.prefManager.userToken}")["extra"] as String
        // A third user redeems that code directly on the server. This makes them a friend invited
        // after the app has already loaded the bonuses data.
        val newToken = sessionOnServer(registerOnServer("79991800003", "Новый друг"))
        server.state.verifyInvite("Bearer $newToken", JsonObject().apply { addProperty("code", code) })
        // The test relies on a pause and resume of the activity to bring up the new-friends page.
        controller.pause().resume()
        val newFriends = waitForPage<FriendsNewView>()
        waitUntil("new friend row") { texts(newFriends.requireView()).any { it.contains("1 уровень:") && it.contains("1 друг") } }
    }

    /** J19: the invite page shows the user's code with its QR, shares the invite link, and another user's code is activated in the profile. */
    @Test
    fun inviteCodeQrShareAndActivation() {
        val friendPhone = registerOnServer("79991900002", "Друг")
        val friendToken = sessionOnServer(friendPhone)
        // The friend's invite is reset before its code is read.
        server.state.resetInvite("Bearer $friendToken")
        val friendCode = server.state.invite("Bearer $friendToken")["extra"] as String

        launch()
        val user = signIn("79991900001")
        clickTab(2)
        waitUntil("bonuses page") { allPages().any { it is BonusesView && it.view != null } }
        click(R.id.left_value_button)
        // The ?. covers the code view not existing yet. The wait ends only when the view is shown
        // and its text is not blank.
        waitUntil("invite code") { activity.findViewById<TextView>(R.id.qrId)?.let { it.isShown && it.text.isNotBlank() } == true }
        val ownCode = server.state.invite("Bearer ${App.instance.prefManager.userToken}")
        assertEquals(ownCode["extra"], activity.findViewById<TextView>(R.id.qrId).text.toString())
        val qr = activity.findViewById<ImageView>(R.id.qrImage).drawable as BitmapDrawable
        // A positive width shows only that a bitmap was set, not what it encodes.
        assertTrue(qr.bitmap.width > 0)

        click(R.id.inviteFriendBtn)
        // The chooser intent carries the actual share intent in EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared link ends with the response's "token" field, not the "extra" code shown on
        // the page.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("invite/${ownCode["token"]}"))

        clickTab(4)
        type(R.id.profilePromoCodeET, friendCode)
        click(R.id.btnSaveProfile)
        waitUntil("code activated") { server.state.userByPhone(user.phone)!!.invitedBy == server.state.userByPhone(friendPhone)!!.id }
    }

    /** Levels stored from an earlier visit may include one the server no longer has: it is skipped, the new friend still shows. */
    @Test
    fun storedLevelMissingOnServerIsSkipped() {
        val phone = registerOnServer("79991800011")
        registerOnServer("79991800012", "Друг")
        server.state.userByPhone("79991800012")!!.invitedBy = server.state.userByPhone(phone)!!.id
        launch()
        signIn(phone)
        // commit() writes synchronously, so the stored levels are in place before the tab is
        // opened.
        activity.getSharedPreferences("PREFERENCE_INIT_NAME", Context.MODE_PRIVATE).edit()
            .putString("KEY_LEVELS", """{"1":"0","3":"0"}""").commit()
        clickTab(2)
        val newFriends = waitForPage<FriendsNewView>()
        waitUntil("new friend row") { texts(newFriends.requireView()).any { it.contains("1 уровень:") && it.contains("1 друг") } }
    }

    /** A tapped bonus item shows its hint for 2 s; switching to the invite page before then is fine. */
    @Test
    fun hintOutlivesTheFriendsPage() {
        launch()
        signIn("79991800021")
        clickTab(2)
        waitUntil("friends page") { allPages().any { it is FriendsView && it.view?.isShown == true } }
        idle(1500)
        waitUntil("new-friends page closed") { page<FriendsNewView>() == null }
        // Tapping the level item shows its hint, which must be visible right after the click.
        click(R.id.bonusesLevelLayout)
        assertEquals(View.VISIBLE, view<View>(R.id.bonusesTitleLayout).visibility)
        click(R.id.left_value_button)
        // Idling past the 2 s hint time after switching pages checks that the hint's delayed
        // hiding doesn't disturb the invite page.
        idle(2500)
        assertTrue(allPages().any { it is InviteView && it.view != null })
    }
}
