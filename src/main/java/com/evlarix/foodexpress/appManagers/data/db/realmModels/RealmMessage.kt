/*
 * Stores a chat message as a Realm object keyed by its server id, with Gson names matching the
 * JSON fields, a list of file ids and an optional Metadata carrying an order. realmId() returns id
 * rather than a generated value, so two messages with the same id map to one Realm primary key.
 */
package com.evlarix.foodexpress.appManagers.data.db.realmModels

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class RealmMessage(id: String = "",
                        user_id: String = "",
                        message: String = "",
                        create_at: Long = 0,
                        type: String = "",
                        file_ids: RealmList<String> = RealmList(),
                        metadata: Metadata? = null,
                        isSend: Boolean = true
): RealmObject(),
    RealmIdInterface{
    @SerializedName("id")
    @PrimaryKey
    var id: String = ""

    @SerializedName("user_id")
    var user_id: String = ""

    @SerializedName("message")
    var message: String = ""

    @SerializedName("create_at")
    var create_at: Long = 0

    @SerializedName("type")
    var type: String = ""

    @SerializedName("file_ids")
    var file_ids: RealmList<String> = RealmList()

    @SerializedName("metadata")
    var metadata: Metadata? = null

    /**
     * isSend has no SerializedName; its field default is false but the constructor default is
     * true, and init always assigns the argument, so a message built without it counts as sent.
     */
    @Expose
    var isSend: Boolean = false

    init {
        this.id = id
        this.user_id = user_id
        this.message = message
        this.create_at = create_at
        this.type = type
        this.file_ids = file_ids
        this.metadata = metadata
        this.isSend = isSend
    }

    override fun realmId(): String {
        return id
    }
}
