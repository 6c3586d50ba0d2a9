package com.evlarix.foodexpress.common

object AppConst {

    /*
        General settings
     */
    const val SERVER_ADDR = "https://foodserver.example/api/v4/"
    const val WEB_SOCKET_API_SECTION = "websocket"
    const val AUTH_HEADER_TITLE = "Authorization"
    /**
     * Salt of the registration hash (ShaHelper.salt); the server checks the hash with the same
     * value.
     */
    const val REGISTRATION_HASH_SALT = "FoodExpress-registration-salt"

    /**
     * The number of products asked for in one page (per_page); a shorter page is the last one.
     */
    const val PRODUCTS_LOADING_PAGING_DISTANCE = 10

    /**
     * Status codes get their meaning here: 401 means a wrong SMS code and 500 a registration
     * error.
     */
    const val REQUEST_CODE_USER_NOT_FOUND = 404
    const val REQUEST_CODE_ERROR_SMS = 401
    const val REQUEST_CODE_SUCCESS = 200
    const val REQUEST_CODE_CREATED = 201
    const val REQUEST_CODE_ERROR_REG = 500
    /**
     * Int.MIN_VALUE cannot collide with any real HTTP status code.
     */
    const val REQUEST_CODE_UNDEFINED = Int.MIN_VALUE

    const val CHAT_SCROLL_POSITION_FOR_UPDATE = 30
    const val CHAT_NEW_DATE_FORMAT = "d MMMM"

    const val TIMER_IS_FINISHED = "TIMER_IS_FINISHED"

    /**
     * The ping interval sits below the 5000 ms timeout, so at least one ping is sent before the
     * timeout elapses.
     */
    const val WEB_SOCKET_PING_INTERVAL: Long = 4000
    const val WEB_SOCKET_TIMEOUT: Long = 5000
    const val WEB_SOCKET_POSTED_NEW_MESSAGE = "posted"

    /*
        Blur settings
     */
    const val BLUR_RADIUS = 5f

    /*
        Image settings
     */
    const val SPLASH_IMAGE_SCALE = 0.7f

    /**
     * Longest image side in pixels before upload; smaller images stay at their own size.
     */
    const val IMAGE_RESOLUTION = 1024

    const val THUMBNAIL_IMAGE_RESOLUTION = 256

    /*
        Wrapped observer settings
     */
    var startValue = 0
    /**
     * Keys are handed out in declaration order from 0, so reordering these lines changes every
     * key's value; new keys go at the end.
     */
    val KEY_OBSERV_WEB_SOCKET_IS_CONNECTED = startValue++
    val KEY_OBSERV_WEB_SOCKET_RECEIVE_INFO = startValue++
    val KEY_OBSERV_MES_MANAGER_INCR_NOTIFICATION = startValue++
    val KEY_OBSERV_MES_MANAGER_ATTEMPT_DOWNLOAD = startValue++
    val KEY_OBSERV_DB_MANAGER_UPDATE_MESSAGES = startValue++
    val KEY_OBSERV_DB_MANAGER_UPDATE_ADDRESSES = startValue++
    val KEY_OBSERV_TIMER_MANAGER_RESEND_SMS = startValue++
    val KEY_OBSERV_INCREMENT_BUCKET_PRODUCT = startValue++

    /*
        Bottom Navigation Bar settings
     */
    var startValueNavBar = 0
    /**
     * Tab keys count up from 0 in declaration order (menu 0 to profile 4); reordering changes
     * which tab each key names.
     */
    val KEY_NAV_BAR_MENU = startValueNavBar++
    val KEY_NAV_BAR_BASKET = startValueNavBar++
    val KEY_NAV_BAR_BONUSES = startValueNavBar++
    val KEY_NAV_BAR_CHAT = startValueNavBar++
    val KEY_NAV_BAR_PROFILE = startValueNavBar++

    /*
        Launches for another activities
     */
    const val PICK_CODE_PHOTO_FROM_CAMERA = 1
    const val PICK_CODE_GALLERY_PHOTOS = 2
    const val PICK_CODE_CARD_SCAN = 3
    const val CAMERA_IMAGE_FILE_NAME = "cameraImage.jpeg"
    // Authority of the manifest's FileProvider that hands the camera file to the camera app
    const val FILE_PROVIDER_AUTHORITY = "com.evlarix.foodexpress.fileprovider"

    const val CODE_RESULT_OK_CARD_SCAN = 13274384

    const val MESSAGES_SENDING_DELAY = 200L

    /*
        Permission codes
     */
    const val PERMISSION_REQUEST_CODE_CAMERA = 10
}
