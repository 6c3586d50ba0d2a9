/*
 * Keeps an authenticated WebSocket to the server open and forwards its events to observers.
 * connect() allows connecting and starts a background loop that recreates and connects the socket
 * every 5 seconds until it is open. disconnect() forbids connecting, waits for that loop to end,
 * then closes the socket. The listener reports each open/closed transition under
 * KEY_OBSERV_WEB_SOCKET_IS_CONNECTED and restarts the loop when the socket drops. Incoming text is
 * passed on under KEY_OBSERV_WEB_SOCKET_RECEIVE_INFO. The _isAvailableToConnect flag is what stops
 * the listener from reconnecting after disconnect().
 */
package com.evlarix.foodexpress.appManagers.network

import com.evlarix.foodexpress.common.AppConst
import com.evlarix.foodexpress.common.interfaces.MyObservable
import com.evlarix.foodexpress.common.showLogdIfDebug

import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFactory
import com.neovisionaries.ws.client.WebSocketState

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WebSocketManager(serverAddress: String, userToken: String) : MyObservable(),
    WebSocketManagerInterface {

    private val _factory: WebSocketFactory
    private var _webSocket: WebSocket
    private val _uri: String
    private var _isConnected: Boolean = false
    private var _isAvailableToConnect: Boolean = false
    private var _retryConnectionJob: Job? = null

    init {
        _factory = WebSocketFactory()
        _uri = serverAddress + AppConst.WEB_SOCKET_API_SECTION
        // This first socket is never connected directly. The retry loop replaces it with a
        // recreated copy, which keeps the extension, listener, header and ping interval set here.
        _webSocket = this._factory.createSocket(_uri, AppConst.WEB_SOCKET_TIMEOUT.toInt())
        _webSocket.addExtension("permessage-deflate")
        _webSocket.addListener(SocketListener())
        _webSocket.addHeader(AppConst.AUTH_HEADER_TITLE, "Bearer $userToken")
        _webSocket.setPingInterval(AppConst.WEB_SOCKET_PING_INTERVAL)
    }

    override fun connect() {
        _isAvailableToConnect = true
        connectToServer()
    }

    override fun disconnect() {
        _isAvailableToConnect = false
        GlobalScope.launch {
            if (_retryConnectionJob != null) {
                // Waiting for the loop to finish before disconnecting keeps it from swapping in
                // and connecting a new socket after this close.
                _retryConnectionJob?.let { it.cancelAndJoin() }
            }
            _webSocket.disconnect()
        }
    }

    override fun getIsSocketConnected(): Boolean = _webSocket.state == WebSocketState.OPEN

    inner class SocketListener : WebSocketAdapter() {
        override fun onStateChanged(websocket: WebSocket, newState: WebSocketState) {
            super.onStateChanged(websocket, newState)
            // Acts only on a real open/closed change, so passing through CONNECTING or CLOSING
            // while already not open sends no extra notification.
            if (getIsSocketWasChangeState()) {
                updateIsConnectingInfo()

                // Try to reconnect
                if (!getIsSocketConnected()) {
                    connectToServer()
                }
            }
        }

        override fun onTextMessage(websocket: WebSocket, message: String) {
            updateObservers(AppConst.KEY_OBSERV_WEB_SOCKET_RECEIVE_INFO, message)
            this@WebSocketManager.showLogdIfDebug("Message: $message")
        }
    }

    private fun getWebSocketJobCoroutines() = GlobalScope.launch(Dispatchers.IO) {
        while (!getIsSocketConnected()) {
            reconnect()
            // Attempts run 5000 ms apart, and this delay is where cancellation from disconnect()
            // takes effect, since reconnect() itself does not suspend.
            delay(5000)
        }
    }

    private fun connectToServer() {
        if (_isAvailableToConnect) {
            // Starts a loop only when none is active, so a drop during a running loop does not
            // launch a second one.
            if (_retryConnectionJob == null || (_retryConnectionJob!!.isActive == false)) {
                _retryConnectionJob = getWebSocketJobCoroutines()
            }
        }
    }

    private fun getIsSocketWasChangeState(): Boolean {
        val curState = getIsSocketConnected()
        if (curState != _isConnected) {
            _isConnected = curState
            return true;
        }
        return false;
    }

    private fun reconnect() {
        try {
            // A socket cannot reopen after closing, so a fresh copy replaces it; failures are
            // logged and retried on the next loop pass. The copy is stored before connecting, so
            // the listener's state check during connect() sees the new socket open.
            _webSocket = _webSocket.recreate()
            _webSocket.connect()
        } catch (e: WebSocketException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateIsConnectingInfo() {
        val connected: Boolean = getIsSocketConnected()
        this.showLogdIfDebug("State (${_webSocket.state})")
        updateObservers(AppConst.KEY_OBSERV_WEB_SOCKET_IS_CONNECTED, connected)
    }
}
