/*
 * Wraps one nested "motive" object as a PMotive, built from JSON or restored from a Parcel.
 * writeToParcel writes the raw JSON string and then the PMotive as a nested Parcelable. The Parcel
 * constructor reads them back in that same order.
 */
package io.ralbetia.models.backend.parameters.modules.customfields

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import org.json.JSONException
import org.json.JSONObject

class PRequestField: PModel {
	
	override var id: Int = -1
	override var errorOnReadable: HashMap<String, String> = HashMap()
	override var json: JSONObject = JSONObject()
	
	var motive: PMotive = PMotive()
	
	constructor () : super()

    constructor(parcel: Parcel) : this() {
        json = JSONObject(parcel.readString())
		// PMotive's class loader lets the nested Parcelable be unmarshalled.
		motive = parcel.readParcelable(PMotive::class.java.classLoader)!!
    }
	
	constructor (jsonObject: JSONObject?): this() {
		
		if (jsonObject != null)
			try {
				this.json = jsonObject
				
				// When "motive" is missing or null, PMotive receives an empty JSONObject. When it
				// is not an object, the error is also recorded under "motive" and the empty object
				// is used.
				this.motive = PMotive(try {
					if (!this.json.isNull("motive")) this.json.getJSONObject("motive") else null
				} catch (ex: JSONException) {
					errorOnReadable["motive"] = ex.toString()
					null
				} ?: JSONObject())
				
			} catch (e: JSONException) {
				e.printStackTrace()
			}
	}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.json.toString())
		parcel.writeParcelable(motive, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PRequestField> {
        override fun createFromParcel(parcel: Parcel): PRequestField {
            return PRequestField(parcel)
        }

        override fun newArray(size: Int): Array<PRequestField?> {
            return arrayOfNulls(size)
        }
    }
}
