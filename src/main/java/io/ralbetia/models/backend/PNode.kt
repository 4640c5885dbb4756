/*
 * Models a named map node whose position type is always NODE, so it can be used as a
 * LocationPosition, and passes it between components as a Parcelable. The JSON constructor tags
 * the stored JSON with "position_type". A missing id becomes -1 and a missing name becomes an
 * empty string. It parses the nested position and copies that position's read errors into this
 * node's errorOnReadable. The parcel constructor and writeToParcel share the field order: JSON
 * text, id, name, position, error count, then key/value pairs.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.services.LocationPosition
import io.ralbetia.services.PositionType
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class PNode() : Parcelable, PModel, LocationPosition {
    override var errorOnReadable : HashMap<String, String> = HashMap()
    override var json : JSONObject = JSONObject()
    override var id : Int = -1
    override var type = PositionType.NODE
    override var name = ""
    override var position = PPosition()
    /**
     * This takes id's starting value of -1, so each constructor assigns it again once id is known.
     */
    override var locationId : Int? = id

    @Throws(JSONException::class)
    constructor(json : JSONObject) : this() {
        try {
            this.json = json
            // this.json is the same object the caller passed in, so the caller's JSONObject also
            // gains this key.
            this.json.put("position_type", type)
            id = json.readInt("id") ?: -1
            name = json.readString("name") ?: ""
            // A missing position returns here, before the locationId assignment. For example, id 7
            // with no "position" key leaves locationId at -1.
            position = json.readJson("position")?.let { PPosition(it) } ?: return
            if(!position.errorOnReadable.isEmpty()) {
                // An entry from the position replaces any entry already stored under the same key.
                for((key, value) in  position.errorOnReadable) {
                    errorOnReadable[key] = value
                }
            }
            locationId = id
        } catch (je : JSONException) {
            errorOnReadable[je.toString()] = je.printStackTrace().toString()
            je.printStackTrace()
        }
    }

    constructor(parcel : Parcel) : this() {
        json = JSONObject(parcel.readString())
        id = parcel.readInt()
        name = parcel.readString()!!
        position = parcel.readParcelable(PPosition::class.java.classLoader)!!
        // locationId is not written to the parcel, so it is rebuilt here from the id that was
        // read.
        locationId = id
        repeat(parcel.readInt()) {
            errorOnReadable[parcel.readString()!!] = parcel.readString()!!
        }
    }

    override fun writeToParcel(parcel : Parcel, flags : Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeParcelable(position, flags)
        parcel.writeInt(errorOnReadable.size)
        for((key, value) in errorOnReadable) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    override fun describeContents() : Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PNode> {
        override fun createFromParcel(parcel : Parcel) : PNode {
            return PNode(parcel)
        }

        override fun newArray(size : Int) : Array<PNode?> {
            return arrayOfNulls(size)
        }
    }
}
