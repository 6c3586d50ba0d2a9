/*
 * Declares the Retrofit calls of the messages API, and every call takes the Authorization header
 * value exactly as the caller passes it. Files and thumbnails come back as a raw ResponseBody,
 * message lists as MessagesModel, and single or posted messages as RealmMessage.
 */
package com.evlarix.foodexpress.api.messages

import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage
import java.util.Date
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import okhttp3.MultipartBody
import okhttp3.ResponseBody

interface InterfaceMessage
{
    @GET("files/{file_id}")
    fun getImage(@Header("Authorization") userToken: String, @Path("file_id") imageName: String): Call<ResponseBody>

    @GET("files/{file_id}/thumbnail")
    fun getThumbnailImage(@Header("Authorization") userToken: String, @Path("file_id") imageName: String): Call<ResponseBody>

    @GET("messages")
    fun getMessages(@Header("Authorization") userToken: String): Call<MessagesModel>

    // per_page=999 is fixed in the path, and the since value is added as a further query
    // parameter.
    @GET("messages?per_page=999")
    fun getMessagesSince(@Header("Authorization") userToken: String, @Query("since") sinceTime: Long): Call<MessagesModel>

    @GET("messages")
    fun getOlderMessages(@Header("Authorization") userToken: String, @Query("before") idOlderMessage: String): Call<MessagesModel>

    // The part name and content type come from the caller's MultipartBody.Part.
    @Multipart
    @POST("files")
    fun postFile(@Header("Authorization") userToken: String, @Part image: MultipartBody.Part): Call<UploadFileResponseModel>

    @POST("messages")
    fun postMessage(@Header("Authorization") userToken: String, @Body messageModel: PostMessageModel): Call<RealmMessage>

    // Without a date argument, d is the current time in milliseconds, taken anew on each call.
    @GET("messages/{message_id}")
    fun getMessage(@Header("Authorization") userToken: String, @Path("message_id") messageId: String, @Query("d")date: Long = Date().time): Call<RealmMessage>
}
