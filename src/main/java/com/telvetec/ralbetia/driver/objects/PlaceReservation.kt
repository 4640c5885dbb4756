/*
 * Holds one reservation at a place, copied field by field from a JSONPlaceReservation, and passes
 * it between Android components as a Parcelable. Both JSON-based constructors fill the same fields
 * from the parsed object and keep that object in json. The parcel constructor rebuilds every field
 * in the exact order writeToParcel writes them. Enums travel as ordinals, and the
 * JSONPlaceReservation is appended last.
 */
package com.telvetec.ralbetia.driver.objects

import android.os.Parcel
import android.os.Parcelable

import com.telvetec.ralbetia.sdk.http.json.model.JSONAccess
import com.telvetec.ralbetia.sdk.http.json.model.JSONNode
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONDriverReservationStatus.Status
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlaceCustomer
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlaceReservation
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlaceReservation.Type

/**
 * The no-argument constructor leaves placeType, customer, status and json uninitialized, and
 * reading them before a secondary constructor fills them throws
 * UninitializedPropertyAccessException. Calling writeToParcel at that point throws the same
 * exception.
 */
class PlaceReservation() : Parcelable {
    var id = -1 // Place reservation id
    lateinit var placeType: Type // Place type (Dropoff or pickup)
    lateinit var customer: JSONPlaceCustomer // Place customer

    /**
     * Pins the Java getter names, so Java callers use isNewCustomer() and getRequestedSeats().
     */
    @get:JvmName("isNewCustomer")
    var isNewCustomer: Boolean = false

    @get:JvmName("getRequestedSeats")
    var requestedSeats: Int = -1
    var pickupNode: JSONNode? = null // Place pickupNode
    var access: JSONAccess? = null // Place access
    var price = -1f // Place price
    var hasPaid: Boolean = false
    lateinit var status: Status // Place status

    lateinit var json: JSONPlaceReservation

    constructor(json: JSONPlaceReservation) : this() {
        this.id = json.id
        // A missing type defaults to PICKUP and a missing status defaults to VALIDATED.
        this.placeType = json.type ?: Type.PICKUP
        this.customer = json.customer
        this.isNewCustomer = json.isCustomerNew
        this.requestedSeats = json.requestedSeats
        this.pickupNode = json.pickupNode
        this.access = json.access
        this.hasPaid = json.hasPaid
        this.price = json.price
        this.status = json.status ?: Status.VALIDATED
        this.json = json
    }

    constructor(placeReservation: String) : this() {
        // Parses the string first, then takes each field from that parsed object. A missing type
        // again defaults to PICKUP.
        val json = JSONPlaceReservation(placeReservation)
        this.id = json.id
        this.placeType = json.type ?: Type.PICKUP
        this.customer = json.customer
        this.isNewCustomer = json.isCustomerNew
        this.requestedSeats = json.requestedSeats
        this.pickupNode = json.pickupNode
        this.access = json.access
        this.hasPaid = json.hasPaid
        this.price = json.price
        this.status = json.status
        this.json = json
    }

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        // Enums are rebuilt from the ordinal that writeToParcel wrote, so reordering the Type or
        // Status constants changes what a parcel decodes to.
        placeType = Type.values()[parcel.readInt()]
        customer = parcel.readParcelable(JSONPlaceCustomer::class.java.classLoader)
        isNewCustomer = parcel.readByte() != 0.toByte()
        requestedSeats = parcel.readInt()
        pickupNode = parcel.readParcelable(JSONNode::class.java.classLoader)
        access = parcel.readParcelable(JSONAccess::class.java.classLoader)
        hasPaid = parcel.readByte() != 0.toByte()
        price = parcel.readFloat()
        status = Status.values()[parcel.readInt()]
        json = JSONPlaceReservation(parcel)
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // With a null dest nothing is written. Every write below must match the read order in the
        // parcel constructor.
        dest?.writeInt(id)
        dest?.writeInt(placeType.ordinal)
        dest?.writeParcelable(customer, flags)
        dest?.writeByte((if (isNewCustomer) 1 else 0).toByte())
        dest?.writeInt(requestedSeats)
        dest?.writeParcelable(pickupNode, flags)
        dest?.writeParcelable(access, flags)
        dest?.writeByte((if (hasPaid) 1 else 0).toByte())
        dest?.writeFloat(price)
        dest?.writeInt(status.ordinal)
        // Written without a class name, as the parcel constructor reads it back.
        dest?.let { json.writeToParcel(it, flags) }
    }

    /**
     * Formats the given reservation rather than this one, appending each value through its own
     * toString. Price is quoted as a string, so a price of 12.5 gives "price":"12.5", and a null
     * pickupNode or access shows as null.
     */
    fun toString(placeReservation: PlaceReservation): String {
        val sb = StringBuffer()
        sb.append("{")
        sb.append("\"id\":" + placeReservation.id + ",")
        sb.append("\"place_type\":\"" + placeReservation.placeType + "\"" + ",")
        sb.append("\"customer\":" + placeReservation.customer + ",")
        sb.append("\"pickup_node\":" + placeReservation.pickupNode + ",")
        sb.append("\"extras_access\":" + placeReservation.access + ",")
        sb.append("\"status\":" + placeReservation.status + ",")
        sb.append("\"requested_seats\":" + placeReservation.requestedSeats + ",")
        sb.append("\"is_fresh_customer\":" + placeReservation.isNewCustomer + ",")
        sb.append("\"has_paid\":" + placeReservation.hasPaid + ",")
        sb.append("\"price\":\"" + placeReservation.price + "\"")
        sb.append("}")
        return sb.toString()
    }

    /**
     * Declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
     * unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<PlaceReservation> {
        override fun createFromParcel(parcel: Parcel): PlaceReservation {
            return PlaceReservation(parcel)
        }

        override fun newArray(size: Int): Array<PlaceReservation?> {
            return arrayOfNulls(size)
        }
    }

}
