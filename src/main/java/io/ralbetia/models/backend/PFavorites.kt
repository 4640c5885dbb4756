/*
 * Models a pair of favorite places, home and office, each a PPosition read from JSON, and passes
 * them between Android components as a Parcelable. The JSON constructor keeps the raw object and
 * fills id, home and office in that order. The parcel constructor must read fields in the exact
 * order writeToParcel writes them: JSON text, id, home, office, error count, then key/value pairs.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class PFavorites() : Parcelable, PModel {
    override var errorOnReadable : HashMap<String, String> = HashMap()
    override var json : JSONObject = JSONObject()
    override var id : Int = -1
    var home : PPosition = PPosition()
    var office : PPosition = PPosition()

    @Throws(JSONException::class)
    constructor(json : JSONObject) : this() {
        try {
            this.json = json
            // Reading stops at the first missing field
            id = json.readInt("id") ?: return
            home = json.readJson("home")?.let { PPosition(it) } ?: return
            // With an id of 3, a present "home" and no "office" key, the object keeps id 3, the
            // parsed home and a default empty office.
            office = json.readJson("office")?.let { PPosition(it) } ?: return
        } catch (je : JSONException) {
            // The exception is only printed, so errorOnReadable stays empty after a JSON failure.
            je.printStackTrace()
        }
    }

    constructor(parcel : Parcel) : this() {
        json = JSONObject(parcel.readString())
        id = parcel.readInt()
        home = parcel.readParcelable(PPosition::class.java.classLoader)!!
        office = parcel.readParcelable(PPosition::class.java.classLoader)!!
        // The count written by writeToParcel says how many key/value pairs follow, and each pair
        // is read key first, then value.
        repeat(parcel.readInt()) {
            errorOnReadable[parcel.readString()!!] = parcel.readString()!!
        }
    }

    override fun writeToParcel(parcel : Parcel, flags : Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeParcelable(home, flags)
        parcel.writeParcelable(office, flags)
        parcel.writeInt(errorOnReadable.size)
        for((key, value) in errorOnReadable) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    override fun describeContents() : Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PFavorites> {
        override fun createFromParcel(parcel : Parcel) : PFavorites {
            return PFavorites(parcel)
        }

        override fun newArray(size : Int) : Array<PFavorites?> {
            return arrayOfNulls(size)
        }
    }
}
