/*
 * Models a driver as a user record that can be built from a JSON object or rebuilt from an Android
 * Parcel. The JSON constructor copies fields one at a time and records a parse failure in
 * errorOnReadable under that field's JSON key. writeToParcel and the Parcel constructor move the
 * raw JSON text, the token, every field and the error map, so their read and write orders must
 * stay matched.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.PUser
import org.json.JSONException
import org.json.JSONObject

class PDriver() : PUser, PModel {

    override var json = JSONObject()
    override var token: String? = null
    /**
     * The -1 default remains whenever the JSON constructor stops before assigning id, such as when
     * "id" is absent or null.
     */
    override var id = -1
        set(value) { field = value }
    override var firstName = ""
        set(value) { field = value }
    override var lastName = ""
        set(value) { field = value }
    override var email = ""
        set(value) { field = value }
    override var phoneNumber = ""
        set(value) { field = value }
    /**
     * Maps a JSON key to an exception message; the JSON constructor adds at most one entry, since
     * it stops at the first failure.
     */
    override var errorOnReadable = HashMap<String, String>()

    // Fields are read in order; parsing stops at the first missing or unreadable one.
    constructor(json: JSONObject) : this() {
        try {
            this.json = json
            val id: Int?
            try {
                // org.json's isNull is true for an absent key as well as an explicit null, so both
                // cases leave id at -1.
                id = if (!json.isNull("id")) json.getInt("id") else null
            } catch (e: JSONException) {
                errorOnReadable.set("id", e.toString())
                return
            }
            // A null id skips every later field, so {"id":null,"first_name":"A"} leaves firstName
            // as "".
            if (id != null) {
                this.id = id
                val firstName: String?
                try {
                    firstName = if (!json.isNull("first_name")) json.getString("first_name") else null
                } catch (e: JSONException) {
                    errorOnReadable.set("first_name", e.toString())
                    return
                }
                if (firstName != null) {
                    this.firstName = firstName
                    val lastName: String?
                    try {
                        lastName = if (!json.isNull("last_name")) json.getString("last_name") else null
                    } catch (e: JSONException) {
                        errorOnReadable.set("last_name", e.toString())
                        return
                    }
                    if (lastName != null) {
                        this.lastName = lastName
                        val email: String?
                        try {
                            email = if (!json.isNull("email")) json.getString("email") else null
                        } catch (e: JSONException) {
                            errorOnReadable.set("email", e.toString())
                            return
                        }
                        if (email != null) {
                            this.email = email
                            // A missing phone_number leaves the "" default, and a failed read is
                            // recorded without undoing the fields already set.
                            try {
                                val phoneNumber: String?
                                if (!json.isNull("phone_number")) {
                                    phoneNumber = json.getString("phone_number")
                                    this.phoneNumber = phoneNumber
                                }
                            } catch (e: JSONException) {
                                errorOnReadable.set("phone_number", e.toString())
                            }

                        }
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // Writable (for Parcelable Implementation)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The JSON text goes first, and the Parcel constructor reads it first.
        parcel.writeString(json.toString())
        parcel.writeString(token)
        parcel.writeInt(id)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(email)
        parcel.writeString(phoneNumber)
        // The count goes before the pairs so the reader knows how many key/value reads follow.
        parcel.writeInt(errorOnReadable.size)
        for ((key, value) in errorOnReadable) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    // Readable (for Parcelable Implementation)
    constructor(parcel: Parcel) : this() {
        // Each read must match writeToParcel's order, or every later field gets the wrong value.
        json = JSONObject(parcel.readString())
        token = parcel.readString()
        id = parcel.readInt()
        firstName = parcel.readString()
        lastName = parcel.readString()
        email = parcel.readString()
        phoneNumber = parcel.readString()
        val countErrors = parcel.readInt()
        (0 until countErrors).forEach {
            val key = parcel.readString()
            val value = parcel.readString()
            errorOnReadable[key] = value
        }
    }

    override fun describeContents() = 0

    /**
     * The Parcelable mechanism looks for a creator named CREATOR, and createFromParcel hands the
     * parcel to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<PDriver> {
        override fun createFromParcel(parcel: Parcel) = PDriver(parcel)
        override fun newArray(size: Int): Array<PDriver?> = arrayOfNulls(size)
    }
}
