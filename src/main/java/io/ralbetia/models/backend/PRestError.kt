/*
 * Models an error reply with a numeric code and a message, built from a JSON object or from a
 * Parcel. Field readers return null when a key is absent or JSON null, and they log parse
 * exceptions into errorOnReadable. The Parcel constructor reads back, in the same order, exactly
 * what writeToParcel writes.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import org.json.JSONException
import org.json.JSONObject

class PRestError : PModel {
    override var json: JSONObject = JSONObject()
    override var id: Int = -1
    override var errorOnReadable: HashMap<String, String> = hashMapOf()

    var code = -1
    var message = ""

    constructor()

    constructor(json: JSONObject) : this() {
        try {
            this.json = json
            // Unlike code and message, a missing id does not stop parsing: the elvis falls back to
            // the current -1, so {"code": 404} still yields code 404 with id -1.
            this.id = this.id(json) ?: this.id
            // A missing code returns before message is read, leaving code at -1 and message at its
            // default.
            this.code = this.code(json) ?: return
            this.message = this.message(json) ?: return
        } catch (e: JSONException) { e.printStackTrace() }
    }

    private fun id(json: JSONObject): Int? {
        var value: Int? = null
        try { if (!json.isNull("id")) value = json.getInt("id") }
        catch (e: JSONException) { errorOnReadable["id"] = e.toString() }

        return value
    }

    private fun code(json: JSONObject): Int? {
        var value: Int? = null
        try { if (!json.isNull("code")) value = json.getInt("code") }
        catch (e: JSONException) { errorOnReadable["code"] = e.toString() }

        return value
    }

    private fun message(json: JSONObject): String? {
        var value: String? = null
        try { if (!json.isNull("message")) value = json.getString("message") }
        catch (e: JSONException) { errorOnReadable["message"] = e.toString() }

        return value
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.json.toString())
        out.writeInt(this.id)

        out.writeInt(this.code)
        out.writeString(this.message)

        // Errors follow as a count and then one key string and one value string per entry, the
        // layout that the Parcel constructor's loop consumes.
        out.writeInt(this.errorOnReadable.size)
        for ((key, value) in this.errorOnReadable) {
            out.writeString(key)
            out.writeString(value)
        }
    }

    override fun describeContents(): Int { return 0 }

    companion object CREATOR : Parcelable.Creator<PRestError> {
        override fun createFromParcel(parcel: Parcel): PRestError {
            return PRestError(parcel)
        }

        override fun newArray(size: Int): Array<PRestError?> {
            return arrayOfNulls(size)
        }
    }

    // Parcel reading is executed by the same order as the write (FIFO)
    constructor(parcel: Parcel) : this() {
        this.json = JSONObject(parcel.readString())
        this.id = parcel.readInt()

        this.code = parcel.readInt()
        this.message = parcel.readString()

        for (i in 0 until parcel.readInt()) {
            val key = parcel.readString()
            val value = parcel.readString()
            this.errorOnReadable[key] = value
        }
    }
}
