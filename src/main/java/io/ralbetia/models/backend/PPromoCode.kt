/*
 * Models a promo code as a PModel that is filled either from a JSON object or from a Parcel. The
 * Parcel constructor must read values in exactly the order writeToParcel writes them: the json
 * text, id, name, the promo type string, amount, then a count followed by that many
 * errorOnReadable key/value pairs.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.getValue
import io.ralbetia.models.frontend.read
import org.json.JSONException
import org.json.JSONObject

class PPromoCode : PModel {

    override var id: Int = -1
    var name: String = ""
    var promoType: PromoType = PromoType.SUBTRACTION
    /**
     * Keeps -1 when reading stops before amount is reached.
     */
    var amount: Float = -1f

    override var json: JSONObject = JSONObject()
    override var errorOnReadable: HashMap<String, String> = HashMap()

    constructor()

    constructor(json: JSONObject) : this() {
        try {
            this@PPromoCode.json = json
            // Reading stops at the first missing or unreadable field
            id = read(asKeyword = "id") ?: return
            name = read(asKeyword = "name") ?: return
            // If promo_type is missing, promoType stays SUBTRACTION and amount stays -1.
            promoType = getValue(fromObjectArray = PromoType.values(), withStringValue = read<String>(asKeyword = "promo_type") ?: return)
            amount = read(asKeyword = "amount") ?: return
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /// Parcelable

    constructor(parcel: Parcel) : this() {
        json = JSONObject(parcel.readString())
        id = parcel.readInt()
        name = parcel.readString()
        // Reads back the stringValue that writeToParcel stores for promoType.
        promoType = getValue(fromObjectArray = PromoType.values(), withStringValue = parcel.readString())
        amount = parcel.readFloat()

        val count = parcel.readInt()

        // Each entry is read as a key and then a value, matching the loop in writeToParcel.
        for (i in 0 until count) errorOnReadable[parcel.readString()] = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(promoType.stringValue)
        parcel.writeFloat(amount)

        val size = errorOnReadable.size
        // The size is written first so the reader knows how many pairs follow.
        parcel.writeInt(size)

        for ((key, value) in errorOnReadable) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a Parcelable's static field named CREATOR to rebuild instances from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PPromoCode> {
        override fun createFromParcel(parcel: Parcel): PPromoCode {
            return PPromoCode(parcel)
        }

        override fun newArray(size: Int): Array<PPromoCode?> {
            return arrayOfNulls(size)
        }
    }


}
