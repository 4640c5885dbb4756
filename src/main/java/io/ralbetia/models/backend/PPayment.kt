/*
 * Holds one payment record built either from a backend JSON object or from an Android Parcel, and
 * can write itself back to a Parcel. The JSON constructor fills fields in a fixed order and
 * records per-field parse errors in errorOnReadable. The Parcel constructor and writeToParcel must
 * use the same field order so that CREATOR can rebuild an instance.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.StringRepresentable
import io.ralbetia.models.frontend.getValue
import org.json.JSONException
import org.json.JSONObject

class PPayment() : PModel {
	override var errorOnReadable = HashMap<String, String>()
	override var json = JSONObject()
	/**
	 * Any field a constructor does not reach keeps its default: -1, an empty string, a default
	 * PPromoCode or Mode.ZERO.
	 */
	override var id: Int = -1
	var amount: Float = -1f
	var invoice: String = ""
	var promoCode = PPromoCode()
	var usedCreditCard: String = ""
	var mode = Mode.ZERO

	constructor(json: JSONObject) : this() {
		try {
			this.json = json

			// Every field follows the same pattern. A null JSON value yields null without
			// recording anything, while a JSONException stores its text under the JSON key. Either
			// way the elvis return ends the constructor, so later fields keep their defaults. For
			// example, a null "invoice" leaves id and amount set, but invoice, promoCode,
			// usedCreditCard and mode stay at their defaults.
			id = try {
				if (!json.isNull("id")) json.getInt("id") else null
			} catch (e: JSONException) {
				errorOnReadable["id"] = e.toString()
				null
			} ?: return
			amount = try {
				if (!json.isNull("amount")) json.getDouble("amount").toFloat() else null
			} catch (e: JSONException) {
				errorOnReadable["amount"] = e.toString()
				null
			} ?: return
			invoice = try {
				if (!json.isNull("invoice")) json.getString("invoice") else null
			} catch (e: JSONException) {
				errorOnReadable["invoice"] = e.toString()
				null
			} ?: return
			promoCode = PPromoCode(try {
				if (!json.isNull("promo_code")) {
					json.getJSONObject("promo_code")
				} else null
			} catch (e: JSONException) {
				errorOnReadable["promo_code"] = e.toString()
				null
			} ?: return)
			usedCreditCard = try {
				if (!json.isNull("used_credit_card")) json.getString("used_credit_card") else null
			} catch (e: JSONException) {
				errorOnReadable["used_credit_card"] = e.toString()
				null
			} ?: return
			mode = Mode.values().getValue(try {
				if (!json.isNull("mode")) json.getString("mode") else null
			} catch (e: JSONException) {
				errorOnReadable["mode"] = e.toString()
				null
			} ?: return)
		} catch (e: JSONException) {
			e.printStackTrace()
		}
	}

	// Parcelable constructor
	constructor(parcel: Parcel) : this() {
		// Reads must follow exactly the order used in writeToParcel, or values land in the wrong
		// fields.
		json = JSONObject(parcel.readString())
		id = parcel.readInt()
		amount = parcel.readFloat()
		invoice = parcel.readString()
		promoCode = parcel.readParcelable(PPromoCode::class.java.classLoader)
		usedCreditCard = parcel.readString()
		mode = Mode.values().getValue(parcel.readString())
		// The map is stored as a count followed by alternating key and value strings.
		for (i in 0 until parcel.readInt()) {
			errorOnReadable[parcel.readString()] = parcel.readString()
		}
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(json.toString())
		parcel.writeInt(id)
		parcel.writeFloat(amount)
		parcel.writeString(invoice)
		parcel.writeParcelable(promoCode, flags)
		parcel.writeString(usedCreditCard)
		// Mode travels as its stringValue and is turned back into a constant by the parcel
		// constructor.
		parcel.writeString(mode.stringValue)
		parcel.writeInt(errorOnReadable.size)
		for ((key, value) in errorOnReadable) {
			parcel.writeString(key)
			parcel.writeString(value)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	enum class Mode : StringRepresentable {
		CB {
			override val stringValue = "CB"
		},
		CREDIT {
			override val stringValue = "CREDIT"
		},
		WALLET {
			override val stringValue = "WALLET"
		},
		ONBOARD {
			override val stringValue = "ONBOARD"
		},
		ZERO {
			override val stringValue = "ZERO"
		}
		;
	}

	/**
	 * Android looks up this CREATOR to rebuild instances from parcels.
	 */
	companion object CREATOR : Parcelable.Creator<PPayment> {
		override fun createFromParcel(parcel: Parcel): PPayment {
			return PPayment(parcel)
		}

		override fun newArray(size: Int): Array<PPayment?> {
			return arrayOfNulls(size)
		}
	}
}
