/*
 * Holds a delivery address as a Realm object that Gson maps by capitalised JSON names and that can
 * pass between Android components in a Parcel. The init block copies the constructor arguments,
 * makes a random realmId and sets position to -1. Until a caller sets a non-negative position, the
 * address is shown through btnDescription. writeToParcel and the Parcel constructor must keep the
 * same field order, since values are read back by position.
 */
package com.evlarix.foodexpress.appManagers.data.db.realmModels

import android.os.Parcel
import android.os.Parcelable
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

// Integer.MIN_VALUE marks an apartment, entrance or floor that was not given
open class RealmAddress(city: String = "",
                        street: String = "",
                        house: String = "",
                        apartment: Int = Integer.MIN_VALUE,
                        entrance: Int = Integer.MIN_VALUE,
                        floor: Int = Integer.MIN_VALUE,
                        comment: String = ""
) : RealmObject(),
    RealmIdInterface,
    Parcelable{
    @SerializedName("City")
    var city: String = ""

    @SerializedName("Street")
    var street: String = ""

    @SerializedName("House")
    var house: String = ""

    /**
     * The field default 0 is replaced in init by the constructor argument, whose default is
     * Integer.MIN_VALUE, so an address built without an apartment holds MIN_VALUE, not 0; entrance
     * and floor work the same way.
     */
    @SerializedName("Apartment")
    var apartment: Int = 0

    @SerializedName("Entrance")
    var entrance: Int = 0

    @SerializedName("Floor")
    var floor: Int = 0

    @SerializedName("Comment")
    var comment: String = ""

    @PrimaryKey
    @Expose
    var realmId: String = ""

    /**
     * position and btnDescription have no SerializedName and are reset to -1 and empty in init;
     * toString picks its format by the sign of position.
     */
    var position: Int = 0
    var btnDescription = ""

    init {
        this.city = city
        this.street = street
        this.house = house
        this.apartment = apartment
        this.entrance = entrance
        this.floor = floor
        this.comment = comment
        this.realmId = UUID.randomUUID().toString()
        this.position = -1
        this.btnDescription = ""
    }

    override fun realmId(): String {
        return realmId
    }

    // A negative position means the entry is shown by its button description
    override fun toString(): String {
        // With position 0, city "A", house "5" and all else unset, the builder holds "г. A, д. 5,
        // "; the last two characters are cut and a period is added, giving "г. A, д. 5.".
        return if(position>=0){
            val stringBuilder = StringBuilder()

            if(city.isNotEmpty()) stringBuilder.append("г. $city, ")
            if(street.isNotEmpty()) stringBuilder.append("ул. $street, ")
            if(house.isNotEmpty()) stringBuilder.append("д. $house, ")
            if(apartment!=Integer.MIN_VALUE) stringBuilder.append("кв. $apartment, ")
            if(entrance!=Integer.MIN_VALUE) stringBuilder.append("подъезд $entrance, ")
            if(floor!=Integer.MIN_VALUE) stringBuilder.append("этаж $floor, ")
            if(comment.isNotEmpty()) stringBuilder.append("$comment, ")
            // Every appended part ends in ", ", so a length above 2 means at least one part was
            // present; an empty builder falls back to the placeholder text.
            if(stringBuilder.length > 2) {
                stringBuilder.delete(stringBuilder.length -2, stringBuilder.length)
                stringBuilder.append(".").toString()
            }
            else {
                "Неуказанный адрес"
            }
        }
        else{
            btnDescription
        }
    }


    /**
     * Delegates to the no-argument constructor, whose init makes a throwaway UUID and sets
     * position -1, then overwrites every field in the order writeToParcel writes them; a null
     * string is read back as empty.
     */
    constructor(parcel: Parcel) : this() {
        city = parcel.readString() ?: ""
        street = parcel.readString() ?: ""
        house = parcel.readString() ?: ""
        apartment = parcel.readInt()
        entrance = parcel.readInt()
        floor = parcel.readInt()
        comment = parcel.readString() ?: ""
        realmId = parcel.readString() ?: ""
        position = parcel.readInt()
        btnDescription = parcel.readString() ?: ""
    }

    /**
     * Equality rests on realmId alone, so two addresses with the same fields but different ids are
     * unequal; hashCode follows it.
     */
    override fun equals(other: Any?): Boolean {
        return if(other is RealmAddress){
            other.realmId == realmId
        }
        else{
            false
        }
    }

    override fun hashCode(): Int {
        return realmId.hashCode()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(city)
        parcel.writeString(street)
        parcel.writeString(house)
        parcel.writeInt(apartment)
        parcel.writeInt(entrance)
        parcel.writeInt(floor)
        parcel.writeString(comment)
        parcel.writeString(realmId)
        parcel.writeInt(position)
        parcel.writeString(btnDescription)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion must be named CREATOR for Parcelable; newArray returns an array of nulls for
     * the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<RealmAddress> {
        override fun createFromParcel(parcel: Parcel): RealmAddress {
            return RealmAddress(parcel)
        }

        override fun newArray(size: Int): Array<RealmAddress?> {
            return arrayOfNulls(size)
        }
    }
}
