/*
 * Wraps the message endpoints of InterfaceMessage. These endpoints fetch message lists and single
 * messages, download full and thumbnail images, upload images and post messages. JSON calls go
 * straight through runEnqueue with a callback adapted by getConvertedCallback. Image calls instead
 * read the raw response bytes, save them through FileManager and decode them with toImage. Batch
 * operations run in a GlobalScope coroutine on Dispatchers.IO, fire one request per item and block
 * on a CountDownLatch, sized to the item count, until every callback has counted down.
 * postImageMessage chains these steps: it uploads locally stored images through postImage, then
 * sends the message through postMessage using the returned server ids.
 */
package com.evlarix.foodexpress.api.messages

import android.graphics.Bitmap

import com.evlarix.foodexpress.api.BaseRequest
import com.evlarix.foodexpress.appManagers.data.FileManager
import com.evlarix.foodexpress.appManagers.data.db.realmModels.RealmMessage
import com.evlarix.foodexpress.common.interfaces.MyCallback
import com.evlarix.foodexpress.common.toImage

import java.util.concurrent.CountDownLatch

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody

class RequestsMessage : BaseRequest<InterfaceMessage>(InterfaceMessage::class.java) {

    fun getMessages(callback: MyCallback<MessagesModel>) {
        val call = get_request().getMessages(tokenBearer)
        call.runEnqueue(getConvertedCallback(callback))
    }

    fun getMessagesSince(sinceTime: Long, callback: MyCallback<MessagesModel>) {
        val call = get_request().getMessagesSince(tokenBearer, sinceTime)
        call.runEnqueue(getConvertedCallback(callback))
    }

    fun getOlderMessages(idOlderMessage: String, callback: MyCallback<MessagesModel>) {
        val call = get_request().getOlderMessages(tokenBearer, idOlderMessage)
        call.runEnqueue(getConvertedCallback(callback))
    }

    /**
     * Each failed thumbnail triggers its own onError, and onResult still fires afterwards with the
     * bitmaps that did succeed, in completion order rather than fileIds order. For example, 4 ids
     * with 1 failed download give one onError and then a list of 3 bitmaps. An empty fileIds gives
     * a latch of zero, so onResult receives an empty list at once.
     */
    fun getThumbnailImages(fileIds: List<String>, callback: MyCallback<List<Bitmap>>) {
        GlobalScope.launch(Dispatchers.IO) {
            // Appends from all response callbacks go through this helper annotated @Synchronized
            // rather than touching the shared list directly.
            @Synchronized fun addImage(list: ArrayList<Bitmap>, bitmap: Bitmap) {
                list.add(bitmap)
            }

            val thumbnails = ArrayList<Bitmap>()
            val latch = CountDownLatch(fileIds.size)
            for(fileId in fileIds) {
                val call = get_request().getThumbnailImage(tokenBearer, fileId)
                call.enqueue(object: Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        // A failed request still counts down so the batch can finish; the caller
                        // sees this error and later the partial result.
                        callback.onError(getFailureString(t))
                        latch.countDown()
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // The count goes down even when reading, decoding or saving throws, or the
                        // await below would never end.
                        try {
                            if (response.isSuccessful) {
                                val responseBody = response.body()
                                if (responseBody != null) {
                                    val bytes = responseBody.bytes()
                                    if (bytes != null) {
                                        // The bitmap is decoded from the same bytes that are then
                                        // cached on disk as a thumbnail under fileId.
                                        addImage(thumbnails, bytes.toImage())
                                        FileManager.saveThumbnailBytes(bytes, fileId)
                                    }
                                    else {
                                        callback.onError("Error occurred while getting image request")
                                    }
                                }
                                else {
                                    callback.onError("Error occurred while getting image request")
                                }
                            }
                            else {
                                callback.onError("Error occurred while getting image request")
                            }
                        } finally {
                            latch.countDown()
                        }
                    }

                })
            }
            // Wait until every thumbnail request has finished, successfully or not
            latch.await()
            // The result is delivered on the main dispatcher from a child of the IO coroutine, and
            // only after await has returned, once every request has counted down.
            launch(Dispatchers.Main) {
                callback.onResult(thumbnails)
            }
        }
    }

    fun getMessage(messageId: String, callback: MyCallback<RealmMessage>) {
        val call = get_request().getMessage(tokenBearer, messageId)
        call.runEnqueue(getConvertedCallback(callback))
    }

    /**
     * Unlike getThumbnailImages, this hands the decoded bitmap to onResult directly from the
     * Retrofit callback, with no switch to Dispatchers.Main. An unsuccessful status, a missing
     * body and missing bytes all produce the same error text.
     */
    fun getImage(fileId: String, callback: MyCallback<Bitmap>) {

        GlobalScope.launch(Dispatchers.IO) {
            val call = get_request().getImage(tokenBearer, fileId)
            call.enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    callback.onError(getFailureString(t))
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful) {
                        val responseBody = response.body()
                        if (responseBody != null) {
                            val bytes = responseBody.bytes()
                            if (bytes != null) {
                                // The full image is written to disk under fileId before it is
                                // decoded, so the file is stored even when decoding comes
                                // afterwards.
                                FileManager.saveImageBytes(bytes, fileId)
                                val image = bytes.toImage()
                                callback.onResult(image)
                            }
                            else {
                                callback.onError("Error occurred while getting image request")
                            }
                        } else {
                            callback.onError("Error occurred while getting image request")
                        }
                    } else {
                        callback.onError("Error occurred while getting image request")
                    }
                }

            })
        }
    }

    /**
     * Sends the bytes as one multipart part named "files" with media type image/jpeg, and passes
     * the server-side file id to the callback.
     */
    fun postImage(imageBytes: ByteArray, callback: MyCallback<String>) {
        val requestFile = imageBytes.toRequestBody("image/jpeg".toMediaTypeOrNull())

        val body = MultipartBody.Part.createFormData("files", "test.jpg", requestFile)
        val call = get_request().postFile(tokenBearer, body)
        call.enqueue(object : Callback<UploadFileResponseModel> {
            override fun onFailure(call: Call<UploadFileResponseModel>, t: Throwable) {
                callback.onError(getFailureString(t))
            }

            override fun onResponse(call: Call<UploadFileResponseModel>, response: Response<UploadFileResponseModel>) {
                // The id is read from the first entry of file_infos under the key "id" and kept
                // only if it is a String. A null body, empty file_infos, a null entry or a
                // non-String id all end in onError with the HTTP status code, even when the
                // response is successful.
                val result = response.body()
                val id: String? = if(result != null) {
                    if (result.file_infos.isNotEmpty()) {
                        val fileInfo = result.file_infos[0]
                        fileInfo?.get("id") as? String
                    }
                    else {
                        null
                    }

                }
                else {
                    null
                }

                if (id != null) {
                    callback.onResult(id)
                }
                else {
                    callback.onError("Server error: code ${response.code()}")
                }
            }
        })
    }

    fun postMessage(postMessageModel: PostMessageModel, callback: MyCallback<RealmMessage>) {
        val call = get_request().postMessage(tokenBearer, postMessageModel)
        call.runEnqueue(getConvertedCallback(callback))
    }

    /**
     * Local file ids in postMessageModel.file_ids are replaced by server ids before the message is
     * posted. The model is therefore changed in place, and the caller's object holds the new ids
     * afterwards.
     */
    fun postImageMessage(postMessageModel: PostMessageModel, callback: MyCallback<RealmMessage>) {
        GlobalScope.launch(Dispatchers.IO) {
            @Synchronized fun addServerIdImage(list: ArrayList<String>, element: String) {
                if (element.isNotEmpty()) {
                    list.add(element)
                }
            }

            val listOfServerIds = ArrayList<String>()
            // Iterates over a copy because file_ids itself is cleared and refilled after the
            // uploads.
            val copyOfFileIds = ArrayList<String>(postMessageModel.file_ids)

            val bytesList = ArrayList<ByteArray>()
            // Ids whose bytes FileManager cannot load are skipped, so the latch counts only images
            // that are actually uploaded.
            for (fileId in copyOfFileIds) {
                val imageBytes = FileManager.loadImageInBytes(fileId)
                if (imageBytes != null) {
                    bytesList.add(imageBytes)
                }
            }

            // Example: with 3 file ids, where one is missing on disk and one upload fails, the
            // latch starts at 2 and file_ids ends up holding a single server id. If no image can
            // be loaded, the latch starts at 0 and the message is posted with no files.
            val latch = CountDownLatch(bytesList.size)
            for (bytes in bytesList) {
                postImage(bytes, object : MyCallback<String> {
                    override fun onResult(receivedObject: String) {
                        addServerIdImage(listOfServerIds, receivedObject)
                        latch.countDown()
                    }

                    // A failed upload only counts down, so that image is dropped from the message
                    // without any error reaching the caller.
                    override fun onError(error: String) {
                        latch.countDown()
                    }

                })
            }
            // Replace the local file ids with the ids returned by the server once all uploads are done
            latch.await()
            postMessageModel.file_ids.clear()
            postMessageModel.file_ids.addAll(listOfServerIds)
            // The caller learns the final outcome, success or failure, only through the callback
            // passed on to postMessage.
            postMessage(postMessageModel, callback)
        }

    }
}
