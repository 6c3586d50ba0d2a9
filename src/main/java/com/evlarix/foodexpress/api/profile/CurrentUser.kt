/*
 * Keeps the signed-in user's profile in one shared instance whose setters mirror each profile
 * property into a single SharedPreferences file, so values survive restarts. The constructor reads
 * those values back through the same setters, server data arrives through setUserInfo or
 * reloadUserInfo, and clear deletes the stored keys and the WebView cookies. The branch list and
 * levels live only in memory, except that checkOldLevelsData keeps a snapshot of levels under its
 * own key. Balance changes are pushed to weakly held CurrentUserListener objects, skipping
 * fragments whose view is gone.
 */
package com.evlarix.foodexpress.api.profile

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager

import androidx.fragment.app.Fragment

import com.evlarix.foodexpress.api.bonuses.Level
import com.evlarix.foodexpress.api.menu.Branch
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.core.App

import java.lang.ref.WeakReference

import com.google.gson.GsonBuilder

class CurrentUser
{
    // MARK - Static Properties
    companion object
    {
        // Parameters
        private const val PREFERENCE_INIT_NAME: String = "PREFERENCE_INIT_NAME"
        private const val KEY_LEVELS: String = "KEY_LEVELS"
        private const val KEY_USER_TOKEN: String = "KEY_USER_TOKEN"
        private const val KEY_USER_ID: String = "KEY_USER_ID"
        private const val KEY_USER_PHONE: String = "KEY_USER_PHONE"
        private const val KEY_USER_NICKNAME: String = "KEY_USER_NICKNAME"
        private const val KEY_USER_EMAIL: String = "KEY_USER_EMAIL"
        private const val KEY_USER_BALANCE: String = "KEY_USER_BALANCE"
        private const val KEY_USER_INVITED_BY: String = "KEY_USER_INVITED_BY"
        private const val KEY_USER_IS_BLOCKED: String = "KEY_USER_IS_BLOCKED"
        private const val KEY_USER_BRANCH_ID: String = "KEY_USER_BRANCH_ID"
        private const val KEY_USER_REGION_ID: String = "KEY_USER_REGION_ID"

        // Created when the companion is first touched; construction reads App.instance's
        // application context, so App.instance must already be set by then.
        val shared: CurrentUser = CurrentUser()
    }

    // MARK - Properties
    private lateinit var _preference: SharedPreferences
    // Weak references let listeners be garbage-collected without unregistering; cleared references
    // are skipped during notification but stay in the list.
    private val listeners: ArrayList<WeakReference<CurrentUserListener>> = ArrayList()

    // Each persisted property uses the same setter pattern: keep the value in memory, then putX or
    // remove the key with apply(), which writes asynchronously; null deletes the key instead of
    // saving anything.
    var userToken: String? = null
        private set(value)
        {
            field = value

            _preference.run {
                if (value != null)
                    edit().putString(KEY_USER_TOKEN, value).apply()
                else
                    edit().remove(KEY_USER_TOKEN).apply()
            }
        }

    var userId: String? = null
        private set(value)
        {
            field = value

            _preference.run {
                if (value != null)
                    edit().putString(KEY_USER_ID, value).apply()
                else
                    edit().remove(KEY_USER_ID).apply()
            }
        }

    var phone: String? = null
        private set(value)
        {
            field = value

            _preference.run {
                if (value != null)
                    edit().putString(KEY_USER_PHONE, value).apply()
                else
                    edit().remove(KEY_USER_PHONE).apply()
            }
        }

    var nickname: String? = null
        private set(value)
        {
            field = value

            _preference.run {
                if (value != null)
                    edit().putString(KEY_USER_NICKNAME, value).apply()
                else
                    edit().remove(KEY_USER_NICKNAME).apply()
            }
        }

    var email: String? = null
        private set(value)
        {
            field = value

            _preference.run {
                if (value != null)
                    edit().putString(KEY_USER_EMAIL, value).apply()
                else
                    edit().remove(KEY_USER_EMAIL).apply()
            }
        }

    var balance: Float? = null
        private set(value) {
            field = value

            _preference.run {
                if (value != null)
                    edit().putFloat(KEY_USER_BALANCE, value).apply()
                else
                    edit().remove(KEY_USER_BALANCE).apply()
            }
        }

    var invitedBy: String? = null
        private set(value) {
            field = value

            _preference.run {
                if (value != null)
                    edit().putString(KEY_USER_INVITED_BY, value).apply()
                else
                    edit().remove(KEY_USER_INVITED_BY).apply()
            }
        }

    var isBlocked: Boolean? = null
        private set(value) {
            field = value

            _preference.run {
                if (value != null)
                    edit().putBoolean(KEY_USER_IS_BLOCKED, value).apply()
                else
                    edit().remove(KEY_USER_IS_BLOCKED).apply()
            }

            // Only true shows the dialog, which has no buttons and cannot be cancelled; nothing
            // here dismisses it, and nothing is shown when the alerts manager is not initialized.
            if (value == true)
            {
                if (App.instance.getIsAlertManagerInitialized())
                {
                    val dialog = App.instance.alertsManager.getSimpleAlertDialogWithoutButtons(
                        "Ошибка", "Вы заблокированы"
                    )

                    dialog?.setCancelable(false)

                    dialog?.show()
                }
            }
        }

    // Held only in memory and not reset by clear(); getSelectedBranch resolves branchId against
    // this list.
    var branches: List<Branch>? = null
    var levels: List<Level>? = null

    var branchId: String? = null
        private set(value)
        {
            field = value

            _preference.run {
                if (value != null)
                    edit().putString(KEY_USER_BRANCH_ID, value).apply()
                else
                    edit().remove(KEY_USER_BRANCH_ID).apply()
            }
        }

    // Unlike the other persisted properties, its setter is public, so code outside this class can
    // change it.
    var deliveryRegionId: String? = null
        set(value)
        {
            field = value

            _preference.run {
                if (value != null)
                    edit().putString(KEY_USER_REGION_ID, value).apply()
                else
                    edit().remove(KEY_USER_REGION_ID).apply()
            }
        }

    // MARK - Methods
    init
    {
        // Must run before any assignment below, because every setter writes through _preference
        // and reading the lateinit field earlier would throw.
        _preference = App.instance.applicationContext.getSharedPreferences(PREFERENCE_INIT_NAME, Context.MODE_PRIVATE)

        // Load user data; an absent token stays null, so no session is made up after a logout
        userToken = _preference.getString(KEY_USER_TOKEN, null)
        // Missing keys fall back to "" here and below (false for isBlocked), and each setter
        // writes that default back, so after clear() a restart stores empty strings where the keys
        // were removed.
        userId = _preference.getString(KEY_USER_ID, "")
        phone = _preference.getString(KEY_USER_PHONE, "")
        nickname = _preference.getString(KEY_USER_NICKNAME, "")
        email = _preference.getString(KEY_USER_EMAIL, "")
        // contains() keeps an absent balance null instead of turning it into 0.0.
        balance = if (_preference.contains(KEY_USER_BALANCE)) _preference.getFloat(KEY_USER_BALANCE, 0.0f) else null
        invitedBy = _preference.getString(KEY_USER_INVITED_BY, "")
        // A stored true runs the blocked-alert logic again at startup.
        isBlocked = _preference.getBoolean(KEY_USER_IS_BLOCKED, false)
        branchId = _preference.getString(KEY_USER_BRANCH_ID, "")
        deliveryRegionId = _preference.getString(KEY_USER_REGION_ID, "")
    }

    // Each null assignment deletes its key through the setter; levels is dropped from memory only,
    // so a stored levels snapshot remains until checkOldLevelsData runs, and branches is left as
    // it is.
    fun clear()
    {
        userToken = null
        userId = null
        phone = null
        nickname = null
        email = null
        balance = null
        invitedBy = null
        isBlocked = null
        branchId = null
        deliveryRegionId = null

        clearCookies(App.instance.applicationContext)

        levels = null
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun clearCookies(context: Context)
    {
        // API 22 and newer use removeAllCookies plus flush to write the removal to storage; older
        // versions go through CookieSyncManager to sync the deletion.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        }
        else
        {
            val cookieSyncMngr = CookieSyncManager.createInstance(context)
            cookieSyncMngr.startSync()
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookie()
            cookieManager.removeSessionCookie()
            cookieSyncMngr.stopSync()
            cookieSyncMngr.sync()
        }
    }

    // Returns the header value for the Authorization parameter, e.g. token "abc" becomes "Bearer
    // abc"; null without a token, including the empty one a logout stores.
    fun accessUserToken(): String?
    {
        if (!userToken.isNullOrEmpty())
        {
            return java.lang.String.format("Bearer %s", userToken)
        }

        return null
    }

    // Returns "" instead of null, so callers always get a String.
    fun accessUserId() = userId ?: ""

    fun setSelectedBranch(branch: Branch)
    {
        this.branchId = branch.branchId
    }

    // Besides returning the branch, this rewrites branchId and its stored key whenever the saved
    // id is stale or absent.
    @Suppress("SimplifyBooleanWithConstants", "UNUSED_EXPRESSION")
    fun getSelectedBranch(): Branch?
    {
        // If branches has not loaded yet, there is nothing to select, and the saved selection is
        // kept for later.
        branches ?: return null

        // Clears a saved id that matches no loaded branch, including the "" the constructor loads
        // when nothing was stored.
        branches ?.run {
            branchId ?.run {
                val indx = branches!!.indexOfFirst {
                    it.branchId == branchId
                }

                if (indx < 0)
                {
                    branchId = null
                }
            }
        }

        // Example: branches [A id "1", B id "2"] with branchId "3" finds no match, so branchId
        // becomes null, then "1", and A is returned; an empty list leaves branchId null and
        // returns null.
        if (branchId == null)
        {
            branches ?.run {
                branchId = firstOrNull()?.branchId
            }
        }

        // The final lookup searches again, so the returned Branch is the instance held in the
        // current list.
        branchId ?.run {

            branches ?.run {
                val indx = this.indexOfFirst {
                    it.branchId == branchId
                }

                if (indx >= 0)
                {
                    return this[indx]
                }
                else
                {
                    return null
                }
            }
        }
        return null
    }

    fun reloadUserInfo()
    {
        // Errors are ignored and the cached profile stays as it was; the result is applied to the
        // shared instance rather than to this one.
        App.instance.profileManager.getUserData(object : MyCallback<ProfileModels>
        {
            override fun onResult(receivedObject: ProfileModels)
            {
                shared.setUserInfo(receivedObject)
            }

            override fun onError(error: String)
            {

            }
        })
    }

    fun setUserInfo(profileModel: ProfileModels)
    {
        userId = profileModel.userId
        phone = profileModel.phone
        nickname = profileModel.nickname
        email = profileModel.email
        balance = profileModel.balance
        invitedBy = profileModel.invitedBy
        // A positive blockedAt marks the user blocked, which triggers the alert in the isBlocked
        // setter.
        isBlocked = profileModel.blockedAt > 0.0f

        // Listeners must not add or remove listeners inside balanceDidChanged, since changing the
        // ArrayList during this loop throws ConcurrentModificationException.
        for (weakObject in listeners)
        {
            if (weakObject.get() != null)
            {
                // Fragments without a view are skipped but stay registered, so they are notified
                // again once they have a view.
                if (weakObject.get() is Fragment && (weakObject.get() as Fragment).view == null)
                {
                    // Fragment not in screen - skip it
                    print("Removed Fragment")
                    continue
                }
                weakObject.get() ?.balanceDidChanged(this.balance)
            }
        }
    }

    fun updateBalance(balance: Float)
    {
        // Changes the balance locally and notifies listeners the same way setUserInfo does,
        // without contacting the server.
        this.balance = balance

        for (weakObject in listeners)
        {
            if (weakObject.get() != null)
            {
                if (weakObject.get() is Fragment && (weakObject.get() as Fragment).view == null)
                {
                    // Fragment not in screen - skip it
                    print("Removed Fragment")
                    continue
                }

                weakObject.get() ?.balanceDidChanged(this.balance)
            }
        }

        print("")
    }

    fun addListener(listener: CurrentUserListener)
    {
        // MARK - Check if listener already added
        var listenerAdded = false
        // Duplicates are detected with equals against each referent, so registering the same
        // object twice keeps one entry.
        for (weakObject in listeners)
        {
            if (weakObject.get() == listener)
            {
                listenerAdded = true
            }
        }
        if (listenerAdded == false)
        {
            listeners.add(WeakReference(listener))
        }
    }

    fun removeListener(listener: CurrentUserListener)
    {
        // MARK - Find the listener and remove it
        for (weakObject in listeners)
        {
            // Returning right after remove stops the iteration over a list that was just modified,
            // which would otherwise throw ConcurrentModificationException; a listener that was
            // never registered leaves the list unchanged.
            if (weakObject.get() == listener)
            {
                listeners.remove(weakObject)
                return
            }
        }
        print("shhher:  ${listeners.size}")
    }

    // Returns the levels map saved by the previous call and then replaces it with the current
    // levels, so each call yields the snapshot taken by the call before.
    fun checkOldLevelsData(): HashMap<String, String>?
    {
        _preference = App.instance.applicationContext.getSharedPreferences(PREFERENCE_INIT_NAME, Context.MODE_PRIVATE)
        val gson = GsonBuilder().create()
        val levels = _preference.getString(KEY_LEVELS, null) ?.let {
            try
            {
                // Unreadable JSON yields null instead of throwing.
                gson.fromJson(it, HashMap<String, String>().javaClass)
            }
            catch (e: Exception)
            {
                print("Не удалось обработать данные об уровнях")
                null
            }
        }

        this.levels ?.let {
            val map = HashMap<String, String>()
            it.forEach {
                // Example: a Level with levelNumber 2 and levelInvited 5 is stored as {"2":"5"};
                // commit() writes synchronously, so the next call reads this snapshot.
                map["${it.levelNumber}"] = "${it.levelInvited}"
            }
            _preference.edit().putString(KEY_LEVELS, GsonBuilder().create().toJson(map)).commit()
        } ?: run {
            // With no levels in memory the snapshot is deleted, so the next call returns null.
            _preference.edit().remove(KEY_LEVELS).commit()
        }

        return levels
    }
}
