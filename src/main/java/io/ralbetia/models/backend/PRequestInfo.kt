/*
 * Models a request holding a departure and a destination position, built either from a JSON object
 * or from a Parcel. The JSON constructor reads fields in a fixed order through nullable helper
 * readers. Each reader records a parse exception in errorOnReadable under that field's key, and
 * the first field that comes back null stops the reading. writeToParcel and the Parcel constructor
 * share one field order and must be changed together.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import org.json.JSONException
import org.json.JSONObject

class PRequestInfo : PModel {
    override var id: Int = -1
    override var json: JSONObject = JSONObject()
    override var errorOnReadable: HashMap<String, String> = hashMapOf()

    var departurePosition = PPosition()
    var destinationPosition = PPosition()

    constructor()

    /**
     * Example: {"id": 5} with no positions sets id to 5, then departurePosition(json) returns null
     * and the constructor returns with both positions left as default PPosition objects; an absent
     * or null id returns before any position is read, leaving id at -1.
     */
    constructor(json: JSONObject) : this() {
        try {
            this.json = json
            this.id = this.id(json) ?: return
            this.departurePosition = PPosition(this.departurePosition(json) ?: return)
            this.destinationPosition = PPosition(this.destinationPosition(json) ?: return)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun id(json: JSONObject): Int? {
        var value: Int? = null
        // isNull is true for both an absent key and a JSON null, so either case yields null with
        // no error entry; only a value getInt cannot convert throws and gets recorded.
        try { if (!json.isNull("id")) value = json.getInt("id") }
        catch (e: JSONException) { errorOnReadable["id"] = e.toString() }

        return value
    }

    private fun departurePosition(json: JSONObject): JSONObject? {
        var value: JSONObject? = null
        try { if (!json.isNull("departure_position")) value = json.getJSONObject("departure_position") }
        catch (e: JSONException) { errorOnReadable["departure_position"] = e.toString() }

        return value
    }

    private fun destinationPosition(json: JSONObject): JSONObject? {
        var value: JSONObject? = null
        try { if (!json.isNull("destination_position")) value = json.getJSONObject("destination_position") }
        catch (e: JSONException) { errorOnReadable["destination_position"] = e.toString() }

        return value
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)

        parcel.writeParcelable(departurePosition, flags)
        parcel.writeParcelable(destinationPosition, flags)

        // The count is written first so the reader knows how many key/value string pairs follow,
        // e.g. one error writes 1, "id", then its message.
        parcel.writeInt(errorOnReadable.size)
        for ((key, value) in errorOnReadable) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    override fun describeContents(): Int { return 0 }

    companion object CREATOR : Parcelable.Creator<PRequestInfo> {
        override fun createFromParcel(parcel: Parcel): PRequestInfo {
            return PRequestInfo(parcel)
        }

        override fun newArray(size: Int): Array<PRequestInfo?> {
            return arrayOfNulls(size)
        }
    }

    // Parcel reading is executed by the same order as the write (FIFO)
    constructor(parcel: Parcel) : this() {
        this.json = JSONObject(parcel.readString())
        this.id = parcel.readInt()

        this.departurePosition = parcel.readParcelable(PPosition::class.java.classLoader)!!
        this.destinationPosition = parcel.readParcelable(PPosition::class.java.classLoader)!!

        // The range bound parcel.readInt() is evaluated once, so the count is consumed before the
        // pairs and the loop reads exactly that many.
        for (i in 0 until parcel.readInt()) {
            val key = parcel.readString()
            val value = parcel.readString()
            this.errorOnReadable[key] = value
        }
    }
}
