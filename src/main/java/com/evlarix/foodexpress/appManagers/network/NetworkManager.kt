package com.evlarix.foodexpress.appManagers.network

import android.net.ConnectivityManager
import android.widget.ImageView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.common.isOnline
import com.evlarix.foodexpress.core.App
import com.squareup.picasso.Picasso

import d6.a_2

import n6.s_2

import s5.x_2

/**
 * Builds two clients sharing one HTTP client and converter, one per base address; the latest
 * instance overwrites the shared companion fields.
 */
class NetworkManager(res: android.content.res.Resources, cm: ConnectivityManager, serverAddress: String, serverProductsAddress: String) {
    companion object {
        /**
         * Set in init; reading retrofit before any NetworkManager is built throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var _retrofit: s_2
        private lateinit var _retrofitProducts: s_2
        val retrofit get() = _retrofit
        val retrofitForProducts get() = _retrofitProducts

        /**
         * Does nothing when the file id or view is null; the image is resized to 400 by 400
         * pixels.
         */
        fun loadImageForProduct(fileId: String?, imageView: ImageView?) {
            if (imageView != null && fileId != null) {
                val url = App.getInstance().getActualServProductsAddr() + "files/" + fileId
                Picasso.g().j(url).g(400, 400).a().e(imageView)
            }
        }

        fun loadImageForProductWithSize(fileId: String?, imageView: ImageView?, size: Int) {
            if (imageView != null && fileId != null) {
                val url = App.getInstance().getActualServProductsAddr() + "files/" + fileId
                Picasso.g().j(url).g(size, size).a().e(imageView)
            }
        }

        fun loadImageForProductAsIs(fileId: String?, imageView: ImageView?) {
            if (imageView != null && fileId != null) {
                val url = App.getInstance().getActualServProductsAddr() + "files/" + fileId
                // Despite the name, this still resizes, to 1000 by 1000.
                Picasso.g().j(url).g(1000, 1000).a().e(imageView)
            }
        }
    }

    private var _isConnected: Boolean = false
    private var _alertDialog: androidx.appcompat.app.c_2?
    private val _connectivityManager: ConnectivityManager

    fun getIsInternetAvailable(): Boolean = isOnline(_connectivityManager)
    private fun updateConnectingInfo() {
        _isConnected = getIsInternetAvailable()
        if (_isConnected) {
            _alertDialog?.hide()
        } else {
            _alertDialog?.show()
        }
    }

    /**
     * Only changes the dialog when connectivity differs from the last recorded state, so repeated
     * calls don't re-show it.
     */
    fun updateConnectedState() {
        var currentState = this.getIsInternetAvailable()
        if (currentState != _isConnected) {
            updateConnectingInfo()
        }
    }

    val noInternetMessage: String = res.getString(R.string.error_network_cant_connect)

    init {
        val loggingInterceptor = a_2()
        // set your desired log level
        loggingInterceptor.e(a_2.a_3.BODY)

        val httpClient = x_2.b_2()

        httpClient.a(loggingInterceptor)

        val client = httpClient.b()
        val gson = o2.g_2().c().b()

        val retrofit = s_2.b_2()
            .b(serverAddress)
            .a(o6.a_2.d(gson))
            .f(client)
            .d()
        _retrofit = retrofit

        val retrofitProducts = s_2.b_2()
            .b(serverProductsAddress)
            .a(o6.a_2.d(gson))
            .f(client)
            .d()
        _retrofitProducts = retrofitProducts

        /* Create alert dialog window */
        val title = res.getString(R.string.error_title)
        val description = res.getString(R.string.error_network_disconnected_description)
        // The dialog is built once and reused; updateConnectingInfo only shows or hides it.
        this._alertDialog = App.getInstance().getAlertsManager().getSimpleAlertDialog(title, description)
        this._connectivityManager = cm
    }
}
