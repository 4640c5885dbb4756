/*
 * Reads a booking feedback object into fields that keep their defaults when a key is missing or
 * JSON null. It parcels itself as its JSON text only. createFromParcel reparses that text through
 * the JSON constructor, so only what is in json survives a parcel round trip.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import org.json.JSONObject

/**
 * The customer's feedback on a booking ("user_feedback"); -1 means not rated.
 */
class PBookingFeedback() : PModel {

    override var json = JSONObject()
    override var id = -1
    override var errorOnReadable = HashMap<String, String>()
    var driverRating = -1
    var serviceRating = -1
    var comment: String? = null
    var cancellationReason = ""

    constructor(json: JSONObject) : this() {
        this.json = json
        // optInt turns a non-numeric value into 0, so "driver_rating":"x" gives 0, not -1.
        driverRating = json.readInt("driver_rating") ?: driverRating
        serviceRating = json.readInt("service_rating") ?: serviceRating
        comment = json.readString("comment")
        cancellationReason = json.readString("cancellation_reason") ?: cancellationReason
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PBookingFeedback> {
        override fun createFromParcel(parcel: Parcel) = PBookingFeedback(JSONObject(parcel.readString()!!))

        override fun newArray(size: Int): Array<PBookingFeedback?> = arrayOfNulls(size)
    }
}
