package com.evlarix.foodexpress.appManagers.network

/**
 * Lets callers control the live socket without depending on the concrete manager.
 */
interface WebSocketManagerInterface {
    fun disconnect()
    fun connect()

    /* The method returns a current socket connected state */
    fun  getIsSocketConnected(): Boolean
}
