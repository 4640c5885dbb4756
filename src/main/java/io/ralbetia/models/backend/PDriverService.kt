/*
 * Builds a driver shift from its JSON. Dates go through toDate, the nested "bus" object becomes a
 * PBusProfile, and the rest are text and flags with defaults for missing keys. Only the JSON text
 * is parcelled, and createFromParcel reparses it, so dates and bus are rebuilt rather than copied.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.toDate
import org.json.JSONObject
import java.util.Date

/**
 * A driver's shift: its hours, start address, bus and status.
 */
class PDriverService() : PModel {

    override var json = JSONObject()
    override var id = -1
    override var errorOnReadable = HashMap<String, String>()
    var startDate: Date? = null
    var endDate: Date? = null
    var departureAddress = ""
    var bus: PBusProfile? = null
    var status = ""
    var isDriverReady = false

    constructor(json: JSONObject) : this() {
        this.json = json
        id = json.readInt("id") ?: id
        // toDate runs only on a present value; a missing or null "start_datetime" leaves startDate
        // null without calling it.
        startDate = json.readString("start_datetime")?.toDate()
        endDate = json.readString("end_datetime")?.toDate()
        departureAddress = json.readString("departure_address") ?: departureAddress
        // bus stays null when "bus" is missing or is not a JSON object.
        bus = json.readJson("bus")?.let { PBusProfile(it) }
        status = json.readString("status") ?: status
        isDriverReady = json.optBoolean("is_driver_ready", false)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PDriverService> {
        override fun createFromParcel(parcel: Parcel) = PDriverService(JSONObject(parcel.readString()!!))

        override fun newArray(size: Int): Array<PDriverService?> = arrayOfNulls(size)
    }
}
