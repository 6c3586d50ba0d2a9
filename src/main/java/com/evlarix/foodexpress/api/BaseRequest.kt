package com.evlarix.foodexpress.api

import android.os.Handler
import android.os.Looper
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.appManagers.network.NetworkManager
import com.evlarix.foodexpress.common.AppConst
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.common.interfaces.MyRequestCallback
import com.evlarix.foodexpress.core.App
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException

/**
 * Retrofit plumbing of the Request classes: T is their Retrofit interface, built on
 * NetworkManager.retrofit. Results and errors reach the callbacks on the main thread, since
 * callers touch views.
 */
abstract class BaseRequest<T>(requestClass: Class<T>, retrofit: Retrofit) {

    /**
     * Interfaces that name no Retrofit get NetworkManager.retrofit; BaseProductsRequest passes
     * retrofitForProducts instead.
     */
    constructor(requestClass: Class<T>) : this(requestClass, NetworkManager.retrofit)

    // The Request classes read the interface both as _request and as get_request()
    @Suppress("PropertyName")
    protected val _request: T = retrofit.create(requestClass)

    /**
     * Renamed on the JVM because the _request property already compiles to a get_request() getter,
     * and the two would clash.
     */
    @JvmName("getRequestInterface")
    protected fun get_request(): T = _request

    /**
     * Session token that LoginManager.initUser stores; empty before login and after logout.
     */
    protected val token: String
        get() = App.instance.prefManager.userToken

    // Value of the Authorization header, e.g. token "abc" gives "Bearer abc"
    protected val tokenBearer: String
        get() = "Bearer $token"

    /**
     * Renamed on the JVM for the same reason: the tokenBearer property already compiles to
     * getTokenBearer().
     */
    @JvmName("getTokenBearerValue")
    protected fun getTokenBearer(): String = tokenBearer

    /**
     * Only AppConst's success codes with a body count as a result; any other reply goes to onError
     * with its HTTP code, and a failed call with REQUEST_CODE_UNDEFINED. A null callback drops the
     * reply.
     */
    protected fun <R> runEnqueue(call: Call<R>, callback: MyRequestCallback<R>?) {
        call.enqueue(object : Callback<R> {
            override fun onResponse(call: Call<R>, response: Response<R>) {
                val code = response.code()
                val body = response.body()
                // A success code with a null body, such as an empty reply, goes to onError with
                // that success code.
                if ((code == AppConst.REQUEST_CODE_SUCCESS || code == AppConst.REQUEST_CODE_CREATED) && body != null) {
                    runOnMainThread { callback?.onResult(body) }
                } else {
                    // Read here, because the error body can't be read on the main thread
                    val error = getErrorString(response)
                    runOnMainThread { callback?.onError(error, code) }
                }
            }

            override fun onFailure(call: Call<R>, t: Throwable) {
                val error = getFailureString(t)
                runOnMainThread { callback?.onError(error, AppConst.REQUEST_CODE_UNDEFINED) }
            }
        })
    }

    /**
     * Renamed on the JVM: the extension compiles to runEnqueue(Call, callback), the signature of
     * the function above.
     */
    @JvmName("runEnqueueCall")
    protected fun <R> Call<R>.runEnqueue(callback: MyRequestCallback<R>?) = runEnqueue(this, callback)

    /**
     * Adapts a MyCallback, which gets the error text only, to runEnqueue.
     */
    protected fun <R> getConvertedCallback(callback: MyCallback<R>): MyRequestCallback<R> {
        return object : MyRequestCallback<R> {
            override fun onResult(receivedObject: R) = callback.onResult(receivedObject)

            /**
             * The HTTP code is dropped here.
             */
            override fun onError(error: String, codeResponse: Int) = callback.onError(error)
        }
    }

    /**
     * Renamed on the JVM: the extension compiles to getConvertedCallback(MyCallback), the
     * signature of the function above.
     */
    @JvmName("getConvertedCallbackOf")
    protected fun <R> MyCallback<R>.getConvertedCallback(): MyRequestCallback<R> = getConvertedCallback(this)

    /**
     * A failed connection gives NetworkManager's no-internet message; other failures, such as an
     * unreadable reply, give their own message.
     */
    protected fun getFailureString(t: Throwable): String {
        // Timeouts and unknown hosts are IOExceptions too, so they also give the no-internet
        // message.
        return if (t is IOException) App.instance.networkManager.noInternetMessage
        else t.localizedMessage ?: t.toString()
    }

    /**
     * The text always holds the HTTP code (callers test error.contains("400")); the server's
     * "message" comes first when the error body carries one.
     */
    private fun getErrorString(response: Response<*>): String {
        val message = try {
            // An empty or non-JSON body throws JSONException and leaves message empty; e.g.
            // {"message":"Bad phone"} gives "Bad phone".
            JSONObject(response.errorBody()?.string() ?: "").optString("message")
        } catch (e: JSONException) {
            ""
        }
        return if (message.isNotEmpty())
            App.instance.getString(R.string.request_err_server_message, message, response.code())
        else
            App.instance.getString(R.string.request_err_server_code, response.code())
    }

    private fun runOnMainThread(action: () -> Unit) {
        // Runs at once on the main thread, so the callback does not wait for a later loop turn.
        if (Looper.myLooper() == Looper.getMainLooper()) action()
        else Handler(Looper.getMainLooper()).post(action)
    }
}
