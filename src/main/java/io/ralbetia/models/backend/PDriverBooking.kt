/*
 * Builds one passenger booking from its JSON, including the nested "customer" object's names and
 * phone. Each field keeps its default when its key is missing or null. Only the JSON text is
 * parcelled, and createFromParcel rebuilds the fields from it.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import org.json.JSONObject

/**
 * A passenger's booking at a stop of the driver's itinerary.
 */
class PDriverBooking() : PModel {

    override var json = JSONObject()
    override var id = -1
    override var errorOnReadable = HashMap<String, String>()
    var requestedSeats = 0
    var status = ""
    var customerFirstName = ""
    var customerLastName = ""
    var customerPhoneNumber = ""

    constructor(json: JSONObject) : this() {
        this.json = json
        id = json.readInt("id") ?: id
        requestedSeats = json.readInt("requested_seats") ?: requestedSeats
        status = json.readString("status") ?: status
        // optJSONObject gives null when "customer" is not an object, so a missing or malformed
        // customer leaves all three customer fields as empty strings.
        json.readJson("customer")?.let {
            customerFirstName = it.readString("first_name") ?: customerFirstName
            customerLastName = it.readString("last_name") ?: customerLastName
            customerPhoneNumber = it.readString("phone_number") ?: customerPhoneNumber
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PDriverBooking> {
        override fun createFromParcel(parcel: Parcel) = PDriverBooking(JSONObject(parcel.readString()!!))

        override fun newArray(size: Int): Array<PDriverBooking?> = arrayOfNulls(size)
    }
}
