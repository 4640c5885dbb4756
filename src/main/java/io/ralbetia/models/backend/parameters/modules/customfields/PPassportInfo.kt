/*
 * Holds a custom field's readable, writable and required flags and its display name, built from a
 * JSON object or restored from a Parcel. The JSON constructor reads each key on its own. A missing
 * or null key leaves that field at its default. A value of the wrong type stores the exception
 * text in errorOnReadable under that key, and the field keeps its default. writeToParcel and the
 * Parcel constructor must use the same order: raw JSON string, three flag bytes, then the display
 * name.
 */
package io.ralbetia.models.backend.parameters.modules.customfields

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import org.json.JSONException
import org.json.JSONObject

class PPassportInfo: PModel {
	
	override var id: Int = -1
	override var errorOnReadable: HashMap<String, String> = HashMap()
	override var json: JSONObject = JSONObject()
	
	var isReadable: Boolean = false
    var isWritable: Boolean = false
    var isRequired: Boolean = false
    var displayName: String = ""
	
	constructor () : super()

    constructor(parcel: Parcel) : this() {
        // The raw JSON comes first because writeToParcel writes it first, and reads must match
        // write order exactly.
        json = JSONObject(parcel.readString())
		isReadable = parcel.readByte() != 0.toByte()
		isWritable = parcel.readByte() != 0.toByte()
		isRequired = parcel.readByte() != 0.toByte()
		displayName = parcel.readString()!!
    }
	
	constructor (jsonObject: JSONObject?): this() {
		
		if (jsonObject != null)
			try {
				this.json = jsonObject
				
				// Each key has its own try/catch, so one bad value does not stop the keys after
				// it. For example, "is_readable": 5 records an error and leaves false, and
				// "is_writable" is still parsed.
				this.isReadable = try {
					if (!this.json.isNull("is_readable")) this.json.getBoolean("is_readable") else null
				} catch (ex: JSONException) {
					errorOnReadable["is_readable"] = ex.toString()
					null
				} ?: false
				
				this.isWritable = try {
					if (!this.json.isNull("is_writable")) this.json.getBoolean("is_writable") else null
				} catch (ex: JSONException) {
					errorOnReadable["is_writable"] = ex.toString()
					null
				} ?: false
				
				this.isRequired = try {
					if (!this.json.isNull("is_required")) this.json.getBoolean("is_required") else null
				} catch (ex: JSONException) {
					errorOnReadable["is_required"] = ex.toString()
					null
				} ?: false
				
				this.displayName = try {
					if (!this.json.isNull("display_name")) this.json.getString("display_name") else null
				} catch (ex: JSONException) {
					errorOnReadable["display_name"] = ex.toString()
					null
				} ?: ""				
				
			} catch (e: JSONException) {
				e.printStackTrace()
			}
	}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.json.toString())
		// Each flag is one byte, 1 or 0, and the Parcel constructor reads any nonzero byte as
		// true.
		parcel.writeByte((if (isReadable) 1 else 0).toByte())
		parcel.writeByte((if (isWritable) 1 else 0).toByte())
		parcel.writeByte((if (isRequired) 1 else 0).toByte())
		parcel.writeString(displayName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PPassportInfo> {
        override fun createFromParcel(parcel: Parcel): PPassportInfo {
            return PPassportInfo(parcel)
        }

        override fun newArray(size: Int): Array<PPassportInfo?> {
            return arrayOfNulls(size)
        }
    }
}
