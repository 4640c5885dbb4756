/*
 * Holds the custom-fields block of a module: a search request and optional passport details, each
 * parsed from a nested JSON object. A failure to read a key is recorded in errorOnReadable rather
 * than thrown, and the nested model is still built from null. As a Parcelable, it writes the raw
 * JSON and then both children in a fixed order that the parcel constructor mirrors. The id is
 * neither written nor read, so it is -1 after unparceling.
 */
package io.ralbetia.models.backend.parameters.modules.customfields

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import org.json.JSONException
import org.json.JSONObject

class PCustomField : PModel {
    override var id: Int = -1
    override var errorOnReadable: HashMap<String, String> = HashMap()
    override lateinit var json: JSONObject
    var searchRequest: PRequestField? = null
    var passportInfo: PPassportInfo? = null
    constructor() {
        this.json = JSONObject()
    }
    constructor(jsonObject: JSONObject?) : this() {
        if (jsonObject != null) {
            this.json = jsonObject
            try {
                var requestJson: JSONObject? = null
                try {
                    if (!this.json.isNull("search_request")) {
                        requestJson = jsonObject.getJSONObject("search_request") }
                } catch (e: JSONException) {
                    errorOnReadable["search_request"] = e.toString()
                }
                // Always constructed, so searchRequest is set for any non-null input even when the
                // key is absent or unreadable.
                this.searchRequest = PRequestField(requestJson)
                // Unlike search_request, passportInfo stays null when the key is absent. A key
                // mapped to JSON null still builds PPassportInfo from null.
                if (jsonObject.has("passport_id")) {
                    var passportJson: JSONObject? = null
                    try {
                        if (!this.json.isNull("passport_id")) { passportJson = jsonObject.getJSONObject("passport_id")}
                    }catch (e:JSONException){                        errorOnReadable["passport_id"] = e.toString()                    }
                    this.passportInfo = PPassportInfo(passportJson)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Must read in writeToParcel's order: the JSON string, then searchRequest, then passportInfo.
     */
    constructor(parcel: Parcel) : this() {
        json = JSONObject(parcel.readString())
        searchRequest = parcel.readParcelable(PRequestField::class.java.classLoader)
        passportInfo = parcel.readParcelable(PPassportInfo::class.java.classLoader)
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeParcelable(searchRequest, flags)
        parcel.writeParcelable(passportInfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PCustomField> {
        override fun createFromParcel(parcel: Parcel): PCustomField {
            return PCustomField(parcel)
        }

        override fun newArray(size: Int): Array<PCustomField?> {
            return arrayOfNulls(size)
        }
    }


}
