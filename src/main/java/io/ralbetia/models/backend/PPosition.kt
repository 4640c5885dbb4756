/*
 * PPosition holds a place: address, name, coordinates, an optional place id, its backing JSON and
 * a map of error strings. It can be built from explicit values, from a JSONObject, or restored
 * from a Parcel. The parcel constructor must read fields in exactly the order writeToParcel writes
 * them. Coordinates default to -1.0 and id to -1 when no value is supplied.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.services.LocationPosition
import io.ralbetia.services.PositionType
import org.json.JSONException
import org.json.JSONObject

class PPosition(): PModel, LocationPosition {

    var address = ""
    override var locationId: Int? = null
    /**
     * As a LocationPosition, the object is its own position.
     */
    override var position: PPosition = this
    override var name = ""
    override var type = PositionType.GOOGLE
    override var json: JSONObject = JSONObject()
    override var id: Int = -1
    override var errorOnReadable = HashMap<String, String>()
    var longitude: Double = -1.0
    var latitude: Double = -1.0
    var googlePlaceId: String? = null

    constructor(type: PositionType, name: String, address: String? = null, latitude: Double? = null, longitude: Double? = null) : this() {
        this.name = name
        this.type = type
        address?.let { this.address = it }
        latitude?.let { this.latitude = it }
        longitude?.let { this.longitude = it }
    }

    constructor(json: JSONObject) : this() {
        try {
            this.json = json
            // At this point type still holds its default GOOGLE, so position_type is always GOOGLE
            // here; since json is the caller's instance, the put also changes the caller's object.
            this.json.put("position_type", type)
            json.ifPresent<String>("address") { address = it }
            json.ifPresent<Double>("longitude") { longitude = it }
            json.ifPresent<Double>("latitude") { latitude = it }
            json.ifPresent<String>("place_id") { googlePlaceId = it }
            // The name is copied from the address, so it stays empty when the JSON has no address.
            this.name = address
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /// Restores a position written by writeToParcel

    constructor(parcel: Parcel) : this() {
        json = JSONObject(parcel.readString())
        address = parcel.readString()
        name = parcel.readString()
        longitude = parcel.readDouble()
        latitude = parcel.readDouble()
        googlePlaceId = parcel.readString()
        val errorMapLength = parcel.readInt()

        for (x in 0 until errorMapLength) {
            val mapKey = parcel.readString()
            val mapValue = parcel.readString()
            errorOnReadable[mapKey] = mapValue
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeString(address)
        parcel.writeString(name)
        parcel.writeDouble(longitude)
        parcel.writeDouble(latitude)
        parcel.writeString(googlePlaceId)
        // The size is written first so the parcel constructor knows how many key/value pairs to
        // read back.
        parcel.writeInt(errorOnReadable.size)

        for ((mapKey, mapValue) in errorOnReadable) {
            parcel.writeString(mapKey)
            parcel.writeString(mapValue)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this CREATOR to rebuild instances through the parcel constructor and to
     * allocate arrays of them.
     */
    companion object CREATOR : Parcelable.Creator<PPosition> {
        override fun createFromParcel(parcel: Parcel): PPosition {
            return PPosition(parcel)
        }

        override fun newArray(size: Int): Array<PPosition?> {
            return arrayOfNulls(size)
        }
    }
}
