/*
 * Holds one customer booking that is built from a JSON object or from a Parcel and written back to
 * a Parcel. The JSON constructor reads fields in a fixed order through safeCall, passing
 * errorOnReadable each time, and returns as soon as a call gives null. The Parcel constructor must
 * read values in exactly the order writeToParcel writes them: JSON text, id, customer, addresses,
 * seats, both statuses as strings, dates, then the error map. CREATOR lets Android rebuild
 * instances from a Parcel.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.getValue
import org.json.JSONException
import org.json.JSONObject

class PCustomerBooking : PModel  {

    /**
     * These defaults remain when JSON parsing stops early; for example, a missing
     * "requested_seats" leaves requestedSeats at -1 and every later field at its default too.
     */
    override var id: Int = -1
    var customer: PCustomer = PCustomer()
    var pickupAddress: String = ""
    var dropoffAddress: String = ""
    var requestedSeats: Int = -1
    var passengerStatus: PassengerStatus = PassengerStatus.INITIAL
    var bookingStatus: BookingStatus = BookingStatus.INITIAL
    var pickupDate: String = ""
    var dropoffDate: String = ""
    override var json: JSONObject = JSONObject()
    override var errorOnReadable: HashMap<String, String> = hashMapOf()


    constructor()

    @Throws(JSONException::class)
    constructor(json: JSONObject) : this() {
        try {
            this.json = json
            // Parsing stops at the first field that is missing or unreadable
            id = safeCall("id", errorOnReadable){
                this.json.getInt("id")
            } ?: return
            val safeCustomer = safeCall("customer", errorOnReadable){
                this.json.getJSONObject("customer")
            } ?: return
            // The nested object is parsed by PCustomer's own JSON constructor.
            customer = PCustomer(safeCustomer)
            pickupAddress = safeCall("pickup_address", errorOnReadable){
                this.json.getString("pickup_address")
            } ?: return
            dropoffAddress = safeCall("dropoff_address", errorOnReadable){
                this.json.getString("dropoff_address")
            } ?: return
            requestedSeats = safeCall("requested_seats", errorOnReadable){
                this.json.getInt("requested_seats")
            } ?: return
            val psStr = safeCall("passenger_status", errorOnReadable){
                this.json.getString("passenger_status")
            } ?: return
            passengerStatus = PassengerStatus.values().getValue(psStr)
            val bkStr = safeCall("status", errorOnReadable){
                this.json.getString("status")
            } ?: return
            bookingStatus = BookingStatus.values().getValue(bkStr)
            pickupDate = safeCall("pickup_date", errorOnReadable){
                this.json.getString("pickup_date")
            } ?: return
            dropoffDate = safeCall("dropoff_date", errorOnReadable){
                this.json.getString("dropoff_date")
            } ?: return
        } catch (e: JSONException) {
            // A JSONException raised in the steps above is printed and swallowed, so the fields
            // set so far are kept.
            e.printStackTrace()
        }
    }

    constructor(parcel: Parcel) : this() {
        // Each read here must match the type and position of the write in writeToParcel, or later
        // fields get the wrong data.
        json = JSONObject(parcel.readString())
        id = parcel.readInt()
        customer = parcel.readParcelable(PCustomer::class.java.classLoader)
        pickupAddress = parcel.readString()
        dropoffAddress = parcel.readString()
        requestedSeats = parcel.readInt()
        passengerStatus = PassengerStatus.values().getValue(parcel.readString())
        bookingStatus = BookingStatus.values().getValue(parcel.readString())
        pickupDate = parcel.readString()
        dropoffDate = parcel.readString()
        // The error map is stored as a count followed by key/value pairs; with two errors the
        // order is 2, k1, v1, k2, v2.
        val errorCount = parcel.readInt()
        for (i in 0 until errorCount){
            val k  = parcel.readString()
            val v  = parcel.readString()
            errorOnReadable[k] = v
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeParcelable(customer, flags)
        parcel.writeString(pickupAddress)
        parcel.writeString(dropoffAddress)
        parcel.writeInt(requestedSeats)
        // Statuses are written by stringValue so the Parcel constructor can map them back with
        // getValue.
        parcel.writeString(passengerStatus.stringValue)
        parcel.writeString(bookingStatus.stringValue)
        parcel.writeString(pickupDate)
        parcel.writeString(dropoffDate)
        parcel.writeInt(errorOnReadable.size)
        errorOnReadable.forEach { (k, v) ->
            parcel.writeString(k)
            parcel.writeString(v)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the Parcelable factory through a field named CREATOR, which the companion
     * object provides.
     */
    companion object CREATOR : Parcelable.Creator<PCustomerBooking> {
        override fun createFromParcel(parcel: Parcel): PCustomerBooking {
            return PCustomerBooking(parcel)
        }

        override fun newArray(size: Int): Array<PCustomerBooking?> {
            return arrayOfNulls(size)
        }
    }

}
