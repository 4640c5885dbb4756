/*
 * Holds the bike-seat feature settings parsed from a JSON object and carries them across Android
 * parcels. The seat limit is read only after a usable "enabled" value, so a null or unreadable
 * flag skips it. writeToParcel and the Parcel constructor share one field order: raw JSON text,
 * flag byte, then limit.
 */
package io.ralbetia.models.backend.parameters.modules

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.backend.parameters.PServerParameters
import org.json.JSONException
import org.json.JSONObject

class Bike : PServerParameters.Feature {
    override var json: JSONObject = JSONObject()
    override var isEnable: Boolean = false
    /**
     * Keeps -1 unless a non-null integer is found, e.g. {"enabled": false,
     * "max_bike_seats_in_bus": 2} sets it to 2.
     */
    var maxBikeSeatsInBus: Int = -1

    constructor()

    constructor(jsonObject: JSONObject?) {
        try {
            if (jsonObject == null) return

            // Assigned first, so the raw object is kept even if a later key is missing.
            json = jsonObject
            // A missing or unreadable value stops parsing; read errors are recorded per key
            val enabled: Boolean? = try {
                if (!json.isNull("enabled")) jsonObject.getBoolean("enabled") else null
            } catch (e: JSONException) {
                errorOnReadable["enabled"] = e.toString()
                null
            }
            isEnable = enabled ?: return
            val maxSeats: Int? = try {
                if (!json.isNull("max_bike_seats_in_bus")) jsonObject.getInt("max_bike_seats_in_bus") else null
            } catch (e: JSONException) {
                errorOnReadable["max_bike_seats_in_bus"] = e.toString()
                null
            }
            maxBikeSeatsInBus = maxSeats ?: return
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    constructor(parcel: Parcel) {
        // Must mirror writeToParcel's order or the fields would be read from the wrong bytes.
        json = JSONObject(parcel.readString())
        isEnable = parcel.readByte().toInt() != 0
        maxBikeSeatsInBus = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        // Boolean becomes 1 or 0; the reader treats any non-zero byte as true.
        parcel.writeByte((if (isEnable) 1 else 0).toByte())
        parcel.writeInt(maxBikeSeatsInBus)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Bike> {
        override fun createFromParcel(parcel: Parcel): Bike {
            return Bike(parcel)
        }

        override fun newArray(size: Int): Array<Bike?> {
            return arrayOfNulls(size)
        }
    }
}
