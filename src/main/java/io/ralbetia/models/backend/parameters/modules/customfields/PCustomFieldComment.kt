/*
 * Holds a booking custom field as key, display and value strings together with the JSONObject it
 * came from, built either from JSON or from a Parcel. The Parcel constructor reads strings in
 * exactly the order writeToParcel writes them: JSON text, key, display, value. The id and
 * errorOnReadable fields are not parceled, so a restored copy has -1 and an empty map.
 */
package io.ralbetia.models.backend.parameters.modules.customfields

import android.os.Parcel
import android.os.Parcelable

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

class PCustomFieldComment() : PCustomerBookingCustomField {
    override var id: Int = -1
    override var errorOnReadable: HashMap<String, String> = hashMapOf()
    override var json: JSONObject = JSONObject()
    override var key: String = ""
    override var display: String = ""
    override var value: String = ""

    /**
     * A null argument leaves every field at its default. On JSONException the stack trace is
     * printed, and fields assigned before the failure keep their new values.
     */
    constructor(jsonObject: JSONObject?) : this() {
        try {
            jsonObject?.let { this.json = it
            this.key = json("key", "")
            this.display = json("display", "")
            this.value = json("value", "")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    constructor(parcel: Parcel) : this() {
        json = JSONObject(parcel.readString())
        key = parcel.readString()
        display = parcel.readString()
        value = parcel.readString()
    }

    /**
     * Each instance it creates comes from the Parcel constructor above, so it is always a
     * PCustomFieldComment.
     */
    companion object CREATOR: Parcelable.Creator<PCustomerBookingCustomField> {
        override fun createFromParcel(parcel: Parcel): PCustomerBookingCustomField=PCustomFieldComment(parcel)
        override fun newArray(size: Int): Array<PCustomerBookingCustomField?> = arrayOfNulls(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeString(key)
        parcel.writeString(display)
        parcel.writeString(value)
    }

    override fun describeContents(): Int=0


}
