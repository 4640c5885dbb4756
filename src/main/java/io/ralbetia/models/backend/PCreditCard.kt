/*
 * Builds a stored card from its JSON, each field keeping its empty or false default when the key
 * is missing or null. Only json is written to a parcel, and createFromParcel rebuilds the fields
 * from it.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import org.json.JSONObject

/**
 * A stored payment card.
 */
class PCreditCard() : PModel {

    override var json = JSONObject()
    override var id = -1
    override var errorOnReadable = HashMap<String, String>()
    var number = ""
    var expirationDate = ""
    var name = ""
    var isDefault = false

    constructor(json: JSONObject) : this() {
        this.json = json
        // The -1 is replaced only when "id" is present; optInt also turns the text "12" into 12.
        id = json.readInt("id") ?: id
        number = json.readString("number") ?: number
        expirationDate = json.readString("expiration_date") ?: expirationDate
        name = json.readString("name") ?: name
        isDefault = json.optBoolean("default", false)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PCreditCard> {
        override fun createFromParcel(parcel: Parcel) = PCreditCard(JSONObject(parcel.readString()!!))

        override fun newArray(size: Int): Array<PCreditCard?> = arrayOfNulls(size)
    }
}
