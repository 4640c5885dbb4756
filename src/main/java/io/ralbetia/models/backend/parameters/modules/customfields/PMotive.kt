/*
 * Builds a custom-field motive and its list of reasons from JSON, and carries both across Android
 * parcels. The JSON constructors keep the given object, then fill each field through
 * parseReadable. Whenever that call returns null, the field keeps its default. Each parcel
 * constructor must read fields in the order its writeToParcel writes them. The outer class writes
 * its options with writeTypedList, so each reason goes through PMotiveReason's own writeToParcel
 * and CREATOR.
 */
package io.ralbetia.models.backend.parameters.modules.customfields

import android.os.Parcel
import android.os.Parcelable

import io.ralbetia.models.frontend.PModel

import org.json.JSONArray
import org.json.JSONObject

class PMotive() : PModel {
    override var id: Int = -1
    override var errorOnReadable: HashMap<String, String> = hashMapOf()
    override var json: JSONObject = JSONObject()
    var displayName: String = ""
    var type: String = ""
    var isReadable: Boolean = false
    var isWritable: Boolean = false
    var isRequired: Boolean = false
    /**
     * Null when parseReadable gives no array for "options"; an empty array gives an empty list.
     */
    var options: List<PMotiveReason>? = null

    constructor(json: JSONObject) : this() {
        this.json = json

        displayName = this.parseReadable<String>("display_name") ?: displayName
        type = this.parseReadable<String>("type") ?: type
        isReadable = this.parseReadable<Boolean>("is_readable") ?: isReadable
        isWritable = this.parseReadable<Boolean>("is_writable") ?: isWritable
        isRequired = this.parseReadable<Boolean>("is_required") ?: isRequired

        val optionsJsonArray = this.parseReadable<JSONArray>("options")
        this.options = formatList(optionsJsonArray)
    }

    /**
     * id and json are not in the parcel, so here they keep -1 and an empty JSONObject.
     */
    constructor(parcel: Parcel) : this() {
        // Reads must follow the exact order of writeToParcel: two strings, the three flags, then
        // the options. Each flag is one byte, 1 or 0, and any nonzero byte reads as true.
        displayName = parcel.readString()!!
        type = parcel.readString()!!
        isReadable = parcel.readByte() != 0.toByte()
        isWritable = parcel.readByte() != 0.toByte()
        isRequired = parcel.readByte() != 0.toByte()
        // writeTypedList(null) writes a count of -1, so a null options list comes back as null
        // rather than as an empty list.
        options = parcel.createTypedArrayList(PMotiveReason.CREATOR)
    }

    /**
     * Only displayName, type, the three flags and the options go into the parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(displayName)
        parcel.writeString(type)
        parcel.writeByte(if (isReadable) 1 else 0)
        parcel.writeByte(if (isWritable) 1 else 0)
        parcel.writeByte(if (isRequired) 1 else 0)
        parcel.writeTypedList(options)
    }

    /**
     * Turns each array element, in order, into a PMotiveReason: an array of two objects yields a
     * two-item list. A null array gives null, and an element that is not a JSONObject makes the
     * cast throw.
     */
    private fun formatList(jsonArray: JSONArray?): ArrayList<PMotiveReason>? {
        return jsonArray?.let {
            val list = arrayListOf<PMotiveReason>()

            for (i in 0 until it.length()) {
                val reasonJson = it[i] as JSONObject
                list.add(PMotiveReason(reasonJson))
            }
            list
        }
    }

    override fun describeContents() = 0

    /**
     * Named CREATOR so Android finds the static CREATOR field that Parcelable requires; newArray
     * only allocates nulls for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<PMotive> {
        override fun createFromParcel(parcel: Parcel): PMotive {
            return PMotive(parcel)
        }

        override fun newArray(size: Int): Array<PMotive?> {
            return arrayOfNulls(size)
        }
    }

    class PMotiveReason() : PModel {
        override var id = -1
        override var json: JSONObject = JSONObject()
        override var errorOnReadable: HashMap<String, String> = hashMapOf()
        var display: String = ""
        var name: String = ""

        constructor(json: JSONObject) : this() {
            this.json = json

            this.id = this.parseReadable<Int>("id") ?: id
            display = this.parseReadable<String>("display") ?: display
            this.name = this.parseReadable<String>("name") ?: name
        }

        constructor(parcel: Parcel) : this() {
            // The raw JSON travels as a string and is parsed again here, so it is read first,
            // matching the first write in writeToParcel.
            this.json = JSONObject(parcel.readString())
            this.id = parcel.readInt()
            display = parcel.readString()!!
            name = parcel.readString()!!
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(this.json.toString())
            parcel.writeInt(this.id)
            parcel.writeString(display)
            parcel.writeString(name)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<PMotiveReason> {
            override fun createFromParcel(parcel: Parcel): PMotiveReason {
                return PMotiveReason(parcel)
            }

            override fun newArray(size: Int): Array<PMotiveReason?> {
                return arrayOfNulls(size)
            }
        }
    }
}
