/*
 * Splits a module-parameters JSON object into three child models: access, bike and custom fields.
 * Each child is built from the matching nested object. A key whose value is not an object is
 * logged into errorOnReadable instead of stopping the parse. As a Parcelable, the model writes the
 * raw JSON, the id and each child in one fixed order that the parcel constructor reads back.
 */
package io.ralbetia.models.backend.parameters.modules

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.backend.parameters.modules.customfields.PCustomField
import io.ralbetia.models.frontend.PModel
import org.json.JSONException
import org.json.JSONObject

class Modules : PModel {
    override var id: Int = -1
    override lateinit var json: JSONObject
    /**
     * Maps a JSON key to the text of the exception raised while reading it; nothing here puts it
     * into a parcel, so it starts empty after unparceling.
     */
    override var errorOnReadable: HashMap<String, String> = HashMap()
    var access: Access? = null
    var bike: Bike? = null
    var customFields: PCustomField? = null
    constructor() {
        json = JSONObject()
    }

    /**
     * A null argument keeps the empty json from the no-arg constructor and leaves all three
     * children null.
     */
    constructor(objectJson: JSONObject?) : this() {
        if (objectJson != null) {
            try {
                this.json = objectJson
                var accessJson: JSONObject? = null
                try {
                    // isNull is true for both a missing key and an explicit JSON null, so either
                    // case passes null to Access; a present non-object value throws, and its
                    // message is stored under the key.
                    if (!this.json.isNull("access")) { accessJson = objectJson.getJSONObject("access") }
                } catch (e: JSONException) { errorOnReadable["access"] = e.toString() }
                // Built even after an error, so access is non-null whenever objectJson is
                // non-null.
                this.access = Access(accessJson)
                var bikeJson: JSONObject? = null
                try {
                    if (!this.json.isNull("bike")) {
                        bikeJson = objectJson.getJSONObject("bike")
                    }
                } catch (e: JSONException) {
                    errorOnReadable["bike"] = e.toString()
                }
                this.bike = Bike(bikeJson)
                var customFieldJson: JSONObject? = null
                try {
                        if (!this.json.isNull("custom_fields")) {
                            customFieldJson = objectJson.getJSONObject("custom_fields")
                        }
                } catch (e: JSONException) {
                    errorOnReadable["custom_fields"] = e.toString()
                }
                this.customFields = PCustomField(customFieldJson)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reads in the same order writeToParcel writes (JSON, id, access, bike, custom fields);
     * reordering either side hands values to the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        json = JSONObject(parcel.readString())
        id = parcel.readInt()
        access = parcel.readParcelable(Access::class.java.classLoader)
        bike = parcel.readParcelable(Bike::class.java.classLoader)
        customFields = parcel.readParcelable(PCustomField::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeParcelable(access, flags)
        parcel.writeParcelable(bike, flags)
        parcel.writeParcelable(customFields, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Modules> {
        override fun createFromParcel(parcel: Parcel): Modules {
            return Modules(parcel)
        }

        override fun newArray(size: Int): Array<Modules?> {
            return arrayOfNulls(size)
        }
    }
}
