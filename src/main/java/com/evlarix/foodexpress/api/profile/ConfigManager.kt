/*
 * Keeps app-wide settings as public mutable fields on one shared instance, each starting from a
 * built-in default; the constants below give the integer codes for category and product layouts.
 */
package com.evlarix.foodexpress.api.profile

/**
 * Category codes and product codes reuse the same numbers, so a value only has meaning within its
 * own group.
 */
const val CONSTRUCTOR_TYPE_CATEGORIES_LIST = 0
const val CONSTRUCTOR_TYPE_CATEGORIES_ROW = 1
const val CONSTRUCTOR_TYPE_PRODUCTS_NANO = 0
const val CONSTRUCTOR_TYPE_PRODUCTS_MEDIUM = 1
const val CONSTRUCTOR_TYPE_PRODUCTS_LARGE = 2
const val CONSTRUCTOR_TYPE_PRODUCTS_GRID_SMALL = 3

class ConfigManager {
    companion object {
        /**
         * Created once with the companion object; every access to shared reaches this same
         * instance and its fields.
         */
        val shared: ConfigManager = ConfigManager()
    }

    var appAcquiring: Boolean = false
    var appCash: Boolean = false
    var CURRENCY_TYPE: String = ""
    var appId: String = "YOUR_APP_ID"
    var appEmail: String = ""
    var appEmailInfo: String = ""
    var appPhone: String = ""
    var appPhoneInfo: String = ""
    var appContactsWhatsApp: String = ""
    var appContactsTelegramm: String = ""
    var appContactsFacebook: String = ""
    var appContactsOk: String = ""
    var appContactsYoutube: String = ""
    var appContactsInstagram: String = ""
    var appContactsViber: String = ""
    var appContactsTwitter: String = ""
    var appContactsSkype: String = ""
    var appContactsVk: String = ""
    var appIsProduct: Boolean = true
    var appOrderProductButton: String = "Купить"
    var appOrderServiceButton: String = "Записаться"
    var appOrderServiceButtonAlready: String = "Записано"
    var appBonusDescriptionList: ArrayList<Map<String, String>>? = null
    var appHasActions: Boolean = false
    var appDelivery: Boolean = true
    var isDeliveryMethodNew: Boolean = false
    /**
     * Each of the four delivery price fields starts at -1 until something assigns it.
     */
    var appDeliveryPrice: Int = -1
    var appDeliveryPriceThreshold: Int = -1
    var appDeliveryPriceAfter: Int = -1
    var appDeliveryPriceBefore: Int = -1
    var menuType : Int = 0
    var skipConfirmationPage : Boolean = false
    var categoriesType : Int = 0
}
