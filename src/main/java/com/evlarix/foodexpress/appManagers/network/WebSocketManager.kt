package com.evlarix.foodexpress.appManagers.network

import com.evlarix.foodexpress.common.AppConst
import com.evlarix.foodexpress.common.interfaces.MyObservable
import com.evlarix.foodexpress.common.showLogdIfDebug

import i3.n0_2
import i3.o0_2
import i3.q0_2
import i3.s0_2
import i3.x0_2

import k5.j1_2
import k5.m1_2
import k5.p0_2

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WebSocketManager(serverAddress: String, userToken: String) : MyObservable(),
    WebSocketManagerInterface {

    private val _factory: s0_2
    private var _webSocket: n0_2
    private val _uri: String
    private var _isConnected: Boolean = false
    private var _isAvailableToConnect: Boolean = false
    private var _retryConnectionJob: j1_2? = null

    init {
        _factory = s0_2()
        _uri = serverAddress + "websocket"
        // 5000 is the connect timeout passed to the factory.
        _webSocket = this._factory.d(_uri, 5000)
        _webSocket.a("permessage-deflate")
        _webSocket.c(SocketListener())
        _webSocket.b("Authorization", "Bearer $userToken")
        // Sets a 4000 ms ping interval.
        _webSocket.X(4_000)
    }

    /**
     * Enables automatic reconnection; disconnect clears it so state changes after a deliberate
     * close don't reconnect.
     */
    override fun connect() {
        _isAvailableToConnect = true
        connectToServer()
    }

    override fun disconnect() {
        _isAvailableToConnect = false
        // Cancels the retry loop before closing, otherwise it would reopen the socket.
        GlobalScope.launch {
            if (_retryConnectionJob != null) {
                _retryConnectionJob?.let { m1_2.b(it) }
            }
            _webSocket.i()
        }
    }

    override fun getIsSocketConnected(): Boolean = _webSocket.A() == x0_2.OPEN

    inner class SocketListener : o0_2() {
        override fun onStateChanged(websocket: n0_2, newState: x0_2) {
            super.onStateChanged(websocket, newState)
            // Acts only on a real flip between connected and not connected, ignoring intermediate
            // states.
            if (getIsSocketWasChangeState()) {
                updateIsConnectingInfo()

                // Try to reconnect
                if (!getIsSocketConnected()) {
                    connectToServer()
                }
            }
        }

        override fun onTextMessage(websocket: n0_2, message: String) {
            updateObservers(AppConst.KEY_OBSERV_WEB_SOCKET_RECEIVE_INFO, message)
            showLogdIfDebug(this@WebSocketManager, "Message: $message")
        }
    }

    /**
     * Retries every 5 seconds until the socket reports OPEN; the loop ends by itself once
     * connected.
     */
    private fun getWebSocketJobCoroutines() = GlobalScope.launch(p0_2.b()) {
        while (!getIsSocketConnected()) {
            reconnect()
            delay(5000)
        }
    }

    private fun connectToServer() {
        if (_isAvailableToConnect) {
            // Starts a new retry loop only when none exists or the previous one has ended, so
            // loops never run in parallel.
            if (_retryConnectionJob == null || (_retryConnectionJob!!.a() == false)) {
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
            // logged and retried on the next loop pass.
            _webSocket = _webSocket.S().h()
        } catch (e: q0_2) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateIsConnectingInfo() {
        val connected: Boolean = getIsSocketConnected()
        showLogdIfDebug(this, "State (${_webSocket.A()})")
        updateObservers(AppConst.KEY_OBSERV_WEB_SOCKET_IS_CONNECTED, connected)
    }
}
