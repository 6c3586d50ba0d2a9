/*
 * Wraps one private SharedPreferences file as typed properties: session data (user id, tokens,
 * delivery phone), message-sync bookkeeping, and integer UI choices. Every getter reads the store
 * directly, so no cached copy can go stale, and every setter commits with apply, which updates
 * memory at once and writes to disk in the background. Two setters carry rules: setting userToken
 * also blanks stageToken, and messagesLastSinceMs only accepts a larger value or 0. clearData
 * resets the session and message fields to their defaults but keeps the three UI-type integers.
 */
package com.evlarix.foodexpress.appManagers.data

import android.content.Context

/**
 * Constants
 */
private const val PREFERENCE_INIT_NAME = "PREFERENCE_INIT_NAME"
/**
 * Returned for missing keys, so a string that was cleared or never set reads the same as an empty
 * one.
 */
private const val DEFAULT_STRING_VALUE = ""
private const val DEFAULT_INT_VALUE = 0

class PreferenceManager(context: Context) {
    private val _preference = context.getSharedPreferences(PREFERENCE_INIT_NAME, Context.MODE_PRIVATE)

    private val KEY_USER_ID = "KEY_USER_ID"
    private val KEY_USER_TOKEN = "KEY_USER_TOKEN"
    private val KEY_STAGE_TOKEN = "KEY_STAGE_TOKEN"
    private val KEY_LAST_MESSAGE_SINCE_MS = "KEY_LAST_MESSAGE_SINCE_MS"
    private val KEY_ATTEMPT_DOWNLOAD_MESSAGES = "KEY_ATTEMPT_DOWNLOAD_MESSAGES"
    private val KEY_MESSAGE_NOTIFICATIONS_COUNT = "KEY_MESSAGE_NOTIFICATIONS_COUNT"
    private val KEY_CATEGORIES_UI_TYPE = "KEY_CATEGORIES_UI_TYPE"
    private val KEY_PRODUCTS_UI_TYPE = "KEY_PRODUCTS_UI_TYPE"
    private val KEY_PRODUCTS_LOADING = "KEY_PRODUCTS_LOADING"
    private val KEY_DELIVERY_PHONE = "KEY_DELIVERY_PHONE"

    fun clearData() {
        userId = DEFAULT_STRING_VALUE
        userToken = DEFAULT_STRING_VALUE
        // The userToken setter on the line above has already blanked this, so this write stores
        // the same value again.
        stageToken = DEFAULT_STRING_VALUE
        messagesLastSinceMs = 0
        msgAttemptDownload = false
        messageNotifCount = 0
        phoneForDelivery = DEFAULT_STRING_VALUE
    }

    /**
     * REGULAR STORED PROPERTIES
     */

    var productsUiType: Int
        get() = _preference.getInt(KEY_PRODUCTS_UI_TYPE, DEFAULT_INT_VALUE)
        set(value) {
            _preference.edit().putInt(KEY_PRODUCTS_UI_TYPE, value).apply()
        }

    var categoriesUiType: Int
        get() = _preference.getInt(KEY_CATEGORIES_UI_TYPE, DEFAULT_INT_VALUE)
        set(value) {
            _preference.edit().putInt(KEY_CATEGORIES_UI_TYPE, value).apply()
        }

    var productsLoadType: Int
        get() = _preference.getInt(KEY_PRODUCTS_LOADING, DEFAULT_INT_VALUE)
        set(value) {
            _preference.edit().putInt(KEY_PRODUCTS_LOADING, value).apply()
        }

    var messageNotifCount: Int
        get() = _preference.getInt(KEY_MESSAGE_NOTIFICATIONS_COUNT, DEFAULT_INT_VALUE)
        set(value) {
            _preference.edit().putInt(KEY_MESSAGE_NOTIFICATIONS_COUNT, value).apply()
        }

    var phoneForDelivery: String
        get() = _preference.getString(KEY_DELIVERY_PHONE, DEFAULT_STRING_VALUE) ?: DEFAULT_STRING_VALUE
        set(value) {
            _preference.edit().putString(KEY_DELIVERY_PHONE, value).apply()
        }

    var userId: String
        get() = _preference.getString(KEY_USER_ID, DEFAULT_STRING_VALUE) ?: DEFAULT_STRING_VALUE
        set(value) {
            _preference.edit().putString(KEY_USER_ID, value).apply()
        }

    var userToken: String
        get() = _preference.getString(KEY_USER_TOKEN, DEFAULT_STRING_VALUE) ?: DEFAULT_STRING_VALUE
        set(value) {
            // Any new user token, including an empty one, discards the stage token before it is
            // stored.
            stageToken = DEFAULT_STRING_VALUE
            _preference.edit().putString(KEY_USER_TOKEN, value).apply()
        }

    var stageToken: String
        get() = _preference.getString(KEY_STAGE_TOKEN, DEFAULT_STRING_VALUE) ?: DEFAULT_STRING_VALUE
        set(value) {
            _preference.edit().putString(KEY_STAGE_TOKEN, value).apply()
        }

    // Only moves forward; 0 resets it
    var messagesLastSinceMs: Long
        get() = _preference.getLong(KEY_LAST_MESSAGE_SINCE_MS, 0)
        set(value) {
            // Example: with 5000 stored, setting 3000 is ignored and setting 7000 is written; 0 is
            // always written, which is how clearData resets it.
            if (value > messagesLastSinceMs || value == 0L) {
                _preference.edit().putLong(KEY_LAST_MESSAGE_SINCE_MS, value).apply()
            }
        }

    var msgAttemptDownload: Boolean
        get() = _preference.getBoolean(KEY_ATTEMPT_DOWNLOAD_MESSAGES, false)
        set(value) {
            _preference.edit().putBoolean(KEY_ATTEMPT_DOWNLOAD_MESSAGES, value).apply()
        }
}
