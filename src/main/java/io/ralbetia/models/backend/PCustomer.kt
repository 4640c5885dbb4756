/*
 * Builds the customer profile from the "user" JSON and fills PUser's identity fields. Each field
 * keeps its default when its key is missing or null. token and lastBookingToRate are not read from
 * json, so the parcel carries them after the JSON text and createFromParcel sets them on the
 * rebuilt object.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.PUser
import org.json.JSONObject

/**
 * The customer's profile: the "user" object of get-customer-profile.
 */
class PCustomer() : PUser, PModel {

    override var json = JSONObject()
    override var token: String? = null
    override var id = -1
    override var firstName = ""
    override var lastName = ""
    override var email = ""
    override var phoneNumber = ""
    override var errorOnReadable = HashMap<String, String>()
    var territoryKey: String? = null
    var isPhoneValidated = false
    var lastBookingToRate: PBooking? = null

    constructor(json: JSONObject) : this() {
        this.json = json
        id = json.readInt("id") ?: id
        firstName = json.readString("first_name") ?: firstName
        lastName = json.readString("last_name") ?: lastName
        email = json.readString("email") ?: email
        phoneNumber = json.readString("phone_number") ?: phoneNumber
        // This read has no fallback, so a missing or null "current_territory" leaves territoryKey
        // null.
        territoryKey = json.readString("current_territory")
        isPhoneValidated = json.optBoolean("is_phone_validated", false)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeString(token)
        parcel.writeParcelable(lastBookingToRate, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PCustomer> {
        override fun createFromParcel(parcel: Parcel): PCustomer {
            // Reads in the order writeToParcel wrote: JSON text, then token, then booking.
            // Changing one order without the other shifts every value read.
            return PCustomer(JSONObject(parcel.readString()!!)).apply {
                token = parcel.readString()
                // PBooking's class loader lets the parcel find that class; a null written for
                // lastBookingToRate comes back as null.
                lastBookingToRate = parcel.readParcelable(PBooking::class.java.classLoader)
            }
        }

        override fun newArray(size: Int): Array<PCustomer?> = arrayOfNulls(size)
    }
}
