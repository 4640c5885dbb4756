/*
 * Holds a wallet's id, credit cards, credit balance and default card, built either from a backend
 * JSON object or from a Parcel. The JSON constructor reads id, then the card array, then the
 * balance. writeToParcel and the Parcel constructor must keep the same field order.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PWallet : PModel {

    override var errorOnReadable: HashMap<String, String> = HashMap()
    override var id : Int = -1
    override var json: JSONObject = JSONObject()
    var creditcards: List<PCreditCard> = ArrayList()
    /**
     * Stays -1.0 when the JSON path does not reach credit_balance, just as id stays -1 without an
     * id.
     */
    var creditBalance: Double = -1.0
    var defaultCreditCard: PCreditCard? = null

    constructor(json: JSONObject) {
        try {
            this.json = json
            // Later fields are only read when the earlier ones are present
            fieldMap<Int>(json, "id")?.let {
                id = it
                fieldMap<JSONArray>(json, "credit_cards")?.let { array ->
                    val list = ArrayList<PCreditCard>()
                    for (i in 0 until array.length()) {
                        // Each element is cast to JSONObject and becomes one PCreditCard, in array
                        // order.
                        list.add(PCreditCard(array.get(i) as JSONObject))
                    }
                    // Assigned only after the loop finishes, so creditcards never holds a partly
                    // built list.
                    creditcards = list
                    fieldMap<Double>(json, "credit_balance") ?. let { creditBalance = it }
                }
            }
        } catch (e: JSONException) {
            // The exception is printed and swallowed, so the wallet keeps whatever fields were set
            // before it.
            e.printStackTrace()
        }
    }

    constructor()

    /**
     * The error map is written last, as a count followed by key/value pairs: two entries write 2,
     * k1, v1, k2, v2.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeTypedList(creditcards)
        parcel.writeDouble(creditBalance)
        parcel.writeInt(errorOnReadable.size)
        errorOnReadable.forEach {
            parcel.writeString(it.key)
            parcel.writeString(it.value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        // The JSON string is the first value writeToParcel writes, so it is read first.
        json = JSONObject(parcel.readString())
        id = parcel.readInt()
        creditcards = parcel.createTypedArrayList(PCreditCard.CREATOR)
        creditBalance = parcel.readDouble()
        val count = parcel.readInt()
        // With count 0 the range 0..-1 is empty and no pairs are read.
        for (i in 0..count-1) {
            errorOnReadable[parcel.readString()] = parcel.readString()
        }
    }

    /**
     * Named CREATOR so Android can find it as a static field when rebuilding PWallet from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PWallet> {
        override fun createFromParcel(parcel: Parcel): PWallet {
            return PWallet(parcel)
        }

        override fun newArray(size: Int): Array<PWallet?> {
            return arrayOfNulls(size)
        }
    }

}
