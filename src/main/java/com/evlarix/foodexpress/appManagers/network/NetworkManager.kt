/*
 * Builds the app's two Retrofit clients, one per server address, and tracks internet connectivity
 * to show or hide an alert dialog. Construction stores both Retrofit instances in companion
 * fields. As a result, retrofit and retrofitForProducts throw until a NetworkManager has been
 * created, and each later construction replaces them. Callers poll updateConnectedState, which
 * refreshes the dialog only when the online state differs from the last one seen. The image
 * helpers load product files from the products server through Picasso, center-cropped to a square.
 */
package com.evlarix.foodexpress.appManagers.network

import android.net.ConnectivityManager
import android.widget.ImageView

import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.common.isOnline
import com.evlarix.foodexpress.core.App
import com.squareup.picasso.Picasso

import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit

import okhttp3.OkHttpClient

class NetworkManager(res: android.content.res.Resources, cm: ConnectivityManager, serverAddress: String, serverProductsAddress: String) {
    companion object {
        private lateinit var _retrofit: Retrofit
        private lateinit var _retrofitProducts: Retrofit
        val retrofit get() = _retrofit
        val retrofitForProducts get() = _retrofitProducts

        /**
         * Builds the URL as products address + "files/" + id, so id "42" gives
         * "<address>files/42", then crops it to 400×400. A null view or a null id loads nothing.
         */
        fun loadImageForProduct(fileId: String?, imageView: ImageView?) {
            if (imageView != null && fileId != null) {
                val url = App.instance.actualServProductsAddr + "files/" + fileId
                Picasso.get().load(url).resize(400, 400).centerCrop().into(imageView)
            }
        }

        /**
         * Works the same way with a caller-given square side, so size 200 resizes to 200×200.
         */
        fun loadImageForProductWithSize(fileId: String?, imageView: ImageView?, size: Int) {
            if (imageView != null && fileId != null) {
                val url = App.instance.actualServProductsAddr + "files/" + fileId
                Picasso.get().load(url).resize(size, size).centerCrop().into(imageView)
            }
        }

        fun loadImageForProductAsIs(fileId: String?, imageView: ImageView?) {
            if (imageView != null && fileId != null) {
                val url = App.instance.actualServProductsAddr + "files/" + fileId
                Picasso.get().load(url).resize(1000, 1000).centerCrop().into(imageView)
            }
        }
    }

    // Starts as connected, like the hidden dialog, so a first check while offline shows it.
    private var _isConnected: Boolean = true
    private var _alertDialog: androidx.appcompat.app.AlertDialog?
    private val _connectivityManager: ConnectivityManager

    fun getIsInternetAvailable(): Boolean = _connectivityManager.isOnline()
    private fun updateConnectingInfo() {
        _isConnected = getIsInternetAvailable()
        if (_isConnected) {
            _alertDialog?.hide()
        } else {
            _alertDialog?.show()
        }
    }

    fun updateConnectedState() {
        // Comparing with the stored state first means the dialog is shown or hidden only on a
        // transition, not on every call.
        var currentState = this.getIsInternetAvailable()
        if (currentState != _isConnected) {
            updateConnectingInfo()
        }
    }

    val noInternetMessage: String = res.getString(R.string.error_network_cant_connect)

    init {
        val loggingInterceptor = HttpLoggingInterceptor()
        // set your desired log level
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        // A single client backs both Retrofit instances and logs every request and response at
        // body level.
        val httpClient = OkHttpClient.Builder()

        httpClient.addInterceptor(loggingInterceptor)

        val client = httpClient.build()
        // Lenient Gson accepts slightly malformed JSON from either server.
        val gson = com.google.gson.GsonBuilder().setLenient().create()

        val retrofit = Retrofit.Builder()
            .baseUrl(serverAddress)
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
            .client(client)
            .build()
        _retrofit = retrofit

        val retrofitProducts = Retrofit.Builder()
            .baseUrl(serverProductsAddress)
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
            .client(client)
            .build()
        _retrofitProducts = retrofitProducts

        /* Create alert dialog window */
        val title = res.getString(R.string.error_title)
        val description = res.getString(R.string.error_network_disconnected_description)
        this._alertDialog = App.instance.alertsManager.getSimpleAlertDialog(title, description)
        this._connectivityManager = cm
    }
}
