/*
 * Builds a place record, with timings, pickup and dropoff bookings, a node, a status and a type,
 * from a JSON object, and carries it between Android components as a Parcelable. The JSON
 * constructor reads keys one at a time through fill. fill logs read failures into errorOnReadable,
 * and the parse stops at the first absent or unreadable key, so later fields keep their defaults.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order,
 * including the error map.
 */
package io.ralbetia.models.backend

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.toDate
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class PPlace() : PModel, Parcelable {

    override var json: JSONObject = JSONObject()

    override var errorOnReadable: HashMap<String, String> = HashMap()

    /**
     * Stays -1 when the id key is absent, since the parse returns before assigning it.
     */
    override var id: Int = -1
    /**
     * The raw date strings are kept beside their parsed Date values so the exact text is parceled
     * along with them.
     */
    private var arrivalDate: String = ""
    var arrivalTime: Date = Date()
    private var latestBookingDate: String = ""
    var latestBookingTime: Date = Date()
    private var departureDate: String = ""
    var departureTime: Date = Date()
    var toPickup: List<PDriverBooking> = ArrayList()
    var toDropoff: List<PDriverBooking> = ArrayList()
    var node: PNode = PNode()
    var status: Status = Status.NOT_VISITED
    var type: Type = Type.BOOKING_STOP
    var commonAvailableSeats: Int = -1

    var isAlreadyVisited: Boolean = false
    var canLeavePlace: Boolean = false
    var isAccess: Boolean? = null

    /**
     * Fields are read in a fixed order, and any "?: return" that fires leaves that field and every
     * later one at its default; for example, a null node means isAlreadyVisited, status, type and
     * the seat count are never read. The outer catch only prints JSONExceptions raised outside
     * fill.
     */
    constructor(json: JSONObject) : this() {
        try {
            this.json = json
            id = fill("id") { json.getInt("id") } ?: return
            arrivalDate = fill("arrival_time") { json.getString("arrival_time") } ?: return
            arrivalTime = arrivalDate.toDate()
            latestBookingDate = fill("latest_booking_time") { json.getString("latest_booking_time") } ?: return
            latestBookingTime = latestBookingDate.toDate()
            departureDate = fill("departure_time") { json.getString("departure_time") } ?: return
            departureTime = departureDate.toDate()
            toPickup = formatList(fill("to_pickup") { json.getJSONArray("to_pickup") } ?: return)
            toDropoff = formatList(fill("to_dropoff") { json.getJSONArray("to_dropoff") } ?: return)
            node = PNode(fill("node") { json.getJSONObject("node") } ?: return)
            isAlreadyVisited = fill("is_already_visited") { json.getBoolean("is_already_visited") } ?: return
            canLeavePlace = fill("can_leave_place") { json.getBoolean("can_leave_place") } ?: return
            // A missing extras_access makes fill return null and checkAccessExtra return null, so
            // the parse also ends here.
            isAccess = checkAccessExtra(fill("extras_access") { json.getJSONObject("extras_access") }) ?: return
            // fromJson is called on the current default only to reach the lookup; an unknown
            // string such as "PARKED" yields NOT_VISITED.
            status = status.fromJson(fill("status") { json.getString("status") } ?: return)
            type = type.fromJson(fill("type") { json.getString("type") } ?: return)
            commonAvailableSeats = fill("common_available_seats") { json.getInt("common_available_seats") } ?: return
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // Returns null for a missing or null key; read failures are recorded in errorOnReadable.
    private inline fun <T> fill(key: String, read: () -> T): T? {
        if (json.isNull(key)) return null
        return try {
            read()
        } catch (e: JSONException) {
            errorOnReadable[key] = e.toString()
            null
        }
    }

    private fun checkAccessExtra(extraAccess: JSONObject?): Boolean? =
            extraAccess?.let { PAccess(it).isAccess() }

    /**
     * Each array element is cast to JSONObject and wrapped in a PDriverBooking, keeping the
     * array's order.
     */
    private fun formatList(jsonArray: JSONArray) = ArrayList<PDriverBooking>().apply {
        for (i in 0 until jsonArray.length()) {
            add(PDriverBooking(jsonArray.get(i) as JSONObject))
        }
    }

@SuppressLint("ParcelClassLoader")
constructor(parcel: Parcel) : this() {
        // writeToParcel always writes json.toString() first, so this string is expected to be
        // present.
        json = JSONObject(parcel.readString())
        id = parcel.readInt()
        arrivalDate = parcel.readString()
        arrivalTime = parcel.readSerializable() as Date
        latestBookingDate = parcel.readString()
        latestBookingTime = parcel.readSerializable() as Date
        departureDate = parcel.readString()
        departureTime = parcel.readSerializable() as Date
        toPickup = parcel.createTypedArrayList(PDriverBooking.CREATOR)
        toDropoff = parcel.createTypedArrayList(PDriverBooking.CREATOR)
        node = parcel.readParcelable(PNode::class.java.classLoader)
        // Each flag is one byte, 1 for true and 0 for false.
        isAlreadyVisited = parcel.readByte() != 0.toByte()
        canLeavePlace = parcel.readByte() != 0.toByte()
        // writeToParcel stores a null isAccess as 0, so it is read back as false rather than null.
        isAccess = parcel.readByte() != 0.toByte()
        status = status.fromJson(parcel.readString())
        type = type.fromJson(parcel.readString())
        commonAvailableSeats = parcel.readInt()
        // The error map arrives as a count followed by that many key and value string pairs.
        val len = parcel.readInt()
        for (i in 0 until len) {
            errorOnReadable[parcel.readString()] = parcel.readString()
        }
    }

    /**
     * Android locates the creator through the static field named CREATOR, which this companion
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<PPlace> {
        override fun createFromParcel(parcel: Parcel): PPlace {
            return PPlace(parcel)
        }

        override fun newArray(size: Int): Array<PPlace?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Zero means the flattened form holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Written in the order the Parcel constructor reads.
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest ?: return
        dest.writeString(json.toString())
        dest.writeInt(id)
        dest.writeString(arrivalDate)
        dest.writeSerializable(arrivalTime)
        dest.writeString(latestBookingDate)
        dest.writeSerializable(latestBookingTime)
        dest.writeString(departureDate)
        dest.writeSerializable(departureTime)
        dest.writeTypedList(toPickup)
        dest.writeTypedList(toDropoff)
        dest.writeParcelable(node, flags)
        dest.writeByte(if (isAlreadyVisited) 1 else 0)
        dest.writeByte(if (canLeavePlace) 1 else 0)
        dest.writeByte(if (isAccess == true) 1 else 0)
        dest.writeString(status.value)
        dest.writeString(type.value)
        dest.writeInt(commonAvailableSeats)
        dest.writeInt(errorOnReadable.size)
        for ((key, value) in errorOnReadable) {
            dest.writeString(key)
            dest.writeString(value)
        }
    }

    enum class Status(val value: String){
        VISITED(""),
        NOT_VISITED("NOT_VISITED"),
        WAITING_FOR_CONFIRM("WAITING_FOR_CONFIRM"),
        LEAVED("LEAVED");

        /**
         * Searches the constants in declaration order for an equal value string; with no match the
         * result is NOT_VISITED, the same as the field's default.
         */
        fun fromJson(value: String) : Status {
            return Status.values().find { it.value == value } ?: NOT_VISITED
        }

    }

    enum class Type(val value: String){
        PARKING("PARKING"),
        BOOKING_STOP("BOOKING_STOP");

        /**
         * Same lookup as Status; an unmatched string such as "TAXI" becomes BOOKING_STOP, the
         * field's default.
         */
        fun fromJson(value: String) : Type {
            return Type.values().find { it.value == value } ?: BOOKING_STOP
        }

    }

}
