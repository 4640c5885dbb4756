/*
 * Holds a bus's brand, color, model and plate plus nested driver details, filled either from a
 * JSON object or from an Android Parcel. The JSON constructor keeps the source object in json and
 * reads each key with read, keeping the empty default when read yields null. writeToParcel and the
 * Parcel constructor must use the same field order, because the parcel is read back by position.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.read
import org.json.JSONException
import org.json.JSONObject

class PBusProfile : PModel {

    override var id: Int = -1
    override var json: JSONObject = JSONObject()
    override var errorOnReadable: HashMap<String, String> = HashMap()

    var brand: String = ""
    var color: String = ""
    var model: String = ""
    var plate: String = ""
    var driverInfo: PDriverInfo = PDriverInfo()

    //
    // CONSTRUCTOR
    //
    constructor() : super()
    constructor(json: JSONObject?) : this() {
        json?.let {
            try {
                this.json = it
                brand = read("brand") ?: brand
                color = read("color") ?: color
                model = read("model") ?: model
                plate = read("plate") ?: plate
                // A missing "driver" object becomes an empty JSONObject, so driverInfo still
                // exists with empty name and phone.
                driverInfo = PDriverInfo(read<JSONObject>("driver") ?: JSONObject())
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
        }
    }
    constructor(parcel: Parcel) : this() {
        // The layout is json text, the four strings, driverInfo, then the error map; id is not
        // part of it, so a restored instance keeps id -1.
        json = JSONObject(parcel.readString())
        brand = parcel.readString()
        color = parcel.readString()
        model = parcel.readString()
        plate = parcel.readString()
        driverInfo = parcel.readParcelable(PDriverInfo::class.java.classLoader)

        // The error map is stored as a count followed by key/value pairs, e.g. two entries become
        // 2, k1, v1, k2, v2.
        val size: Int = parcel.readInt()

        for (i in 0 until size) {
            val key = parcel.readString()
            val value = parcel.readString()
            errorOnReadable.put(key, value)
        }
    }

    //
    // PARCELABLE
    //
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(json.toString())
            writeString(brand)
            writeString(color)
            writeString(model)
            writeString(plate)
            writeParcelable(driverInfo, flags)

            // The count goes first so the reading constructor knows how many pairs to read.
            writeInt(errorOnReadable.size)
            for ((key, value) in errorOnReadable) {
                writeString(key)
                writeString(value)
            }
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Android finds this factory through the CREATOR name when rebuilding instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PBusProfile> {
        override fun createFromParcel(parcel: Parcel): PBusProfile {
            return PBusProfile(parcel)
        }

        override fun newArray(size: Int): Array<PBusProfile?> {
            return arrayOfNulls(size)
        }
    }

    //
    // NESTING
    //
    class PDriverInfo : PModel {
        override var id: Int = -1
        override var json: JSONObject = JSONObject()
        override var errorOnReadable: HashMap<String, String> = HashMap()

        var firstName: String = ""
        var phoneNumber: String = ""

        //
        // CONSTRUCTOR
        //
        constructor() : super()
        /**
         * Unlike the outer JSON constructor, this one has no try/catch, so an exception from read
         * reaches the caller.
         */
        constructor(json: JSONObject) : this() {
            this.json = json
            firstName = read("first_name") ?: firstName
            phoneNumber = read("phone_number") ?: phoneNumber
        }
        /**
         * Here id is read right after the json text, matching the order written in writeToParcel
         * below.
         */
        constructor(parcel: Parcel) : this() {
            json = JSONObject(parcel.readString())
            id = parcel.readInt()
            firstName = parcel.readString()
            phoneNumber = parcel.readString()

            val size: Int = parcel.readInt()

            for (i in 0 until size) {
                val key = parcel.readString()
                val value = parcel.readString()
                errorOnReadable.put(key, value)
            }
        }

        //
        // PARCELABLE
        //
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The order written is json, id, firstName, phoneNumber, count, pairs; any change must
            // be mirrored in the Parcel constructor.
            dest.run {
                writeString(json.toString())
                writeInt(id)
                writeString(firstName)
                writeString(phoneNumber)

                writeInt(errorOnReadable.size)
                for ((key, value) in errorOnReadable) {
                    writeString(key)
                    writeString(value)
                }
            }
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<PDriverInfo> {
            override fun createFromParcel(parcel: Parcel): PDriverInfo {
                return PDriverInfo(parcel)
            }

            override fun newArray(size: Int): Array<PDriverInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

}
