/*
 * Holds one booking and moves it between JSON, objects and Android Parcels. The JSON constructor
 * reads each key, falling back to defaults such as -1, empty nodes or INITIAL statuses when a key
 * is missing, then derives busDuration from the parsed pickup and dropoff times. The Parcel
 * constructor and writeToParcel must handle fields in exactly the same order, ending with the
 * error map's size followed by its key/value pairs. The rating, comment and cancellation checks
 * all read userFeedback and return false when it is null.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.getValue
import io.ralbetia.models.frontend.toDate
import java.util.Date
import org.joda.time.DateTime
import org.joda.time.Minutes
import org.json.JSONException
import org.json.JSONObject

class PBooking() : PModel {
    /**
     * Carried through parcelling as a count followed by key/value string pairs; the JSON
     * constructor never fills it.
     */
    override var errorOnReadable: HashMap<String, String> = HashMap()
    override var id = -1
    override var json = JSONObject()
    var passengerStatus: PassengerStatus = PassengerStatus.INITIAL
    var requestedSeats = -1
    var pickupNode = PNode()
    /**
     * Raw string from the "pickup_time" key; pickupTime is parsed from it.
     */
    var pickupDate = ""
    var pickupTime = Date()
    /**
     * Read from the "pickup_walking_time" key.
     */
    var pickupWaitingTime = -1
    var dropoffNode = PNode()
    var dropoffDate = ""
    var dropoffTime = Date()
    var dropoffWaitingTime = -1
    var status: BookingStatus = BookingStatus.INITIAL
    /**
     * Nullable, so every feedback check uses a safe call and falls back to false.
     */
    var userFeedback: PBookingFeedback? = PBookingFeedback()
    var departurePosition: PPosition = PPosition()
    var destinationPosition: PPosition = PPosition()
    var payment: PPayment = PPayment()
    var busProfile: PBusProfile = PBusProfile()
    /**
     * Whole minutes from pickupTime to dropoffTime, set only by the JSON constructor or restored
     * from a parcel.
     */
    var busDuration = -1

    /**
     * A JSONException stops parsing at the failing key, so every later field keeps its default and
     * busDuration stays -1.
     */
    constructor(json: JSONObject) : this() {
        try {
            this.json = json
            id = getValue<Int>(json, "id") ?: -1
            // a missing or unreadable passenger status is not recorded in errorOnReadable
            passengerStatus = getValue(PassengerStatus.values(), getValue<String>(json, "passenger_status", false) ?: PassengerStatus.INITIAL.stringValue)
            requestedSeats = getValue<Int>(json, "requested_seats") ?: requestedSeats
            pickupNode = PNode(getValue<JSONObject>(json, "pickup_node") ?: JSONObject())
            pickupDate = getValue<String>(json, "pickup_time") ?: pickupDate
            // Must run after pickupDate is assigned, because it parses that string.
            pickupTime = pickupDate.toDate()
            pickupWaitingTime = getValue<Int>(json, "pickup_walking_time") ?: pickupWaitingTime
            dropoffNode = PNode(getValue<JSONObject>(json, "dropoff_node") ?: JSONObject())
            dropoffDate = getValue<String>(json, "dropoff_time") ?: dropoffDate
            dropoffTime = dropoffDate.toDate()
            dropoffWaitingTime = getValue<Int>(json, "dropoff_walking_time") ?: dropoffWaitingTime
            // Matches the string against each BookingStatus stringValue; a missing key resolves to
            // INITIAL.
            status = getValue(BookingStatus.values(), getValue<String>(json, "status") ?: BookingStatus.INITIAL.stringValue)
            userFeedback = PBookingFeedback(getValue<JSONObject>(json, "user_feedback") ?: JSONObject())
            departurePosition = PPosition(getValue<JSONObject>(json, "departure_position") ?: JSONObject())
            destinationPosition = PPosition(getValue<JSONObject>(json, "destination_position") ?: JSONObject())
            payment = PPayment(getValue<JSONObject>(json, "payment") ?: JSONObject())
            busProfile = PBusProfile(getValue<JSONObject>(json, "bus_profile") ?: JSONObject())
            // Must come after both times are parsed. For example, pickup at 10:00 and dropoff at
            // 10:45 gives 45, and a dropoff earlier than the pickup gives a negative value.
            busDuration = getDuration(pickupTime, dropoffTime)
        }catch (e:JSONException){
            e.printStackTrace()
        }

    }

    /**
     * Joda's minutesBetween counts only whole minutes, so 10:00:00 to 10:00:59 yields 0.
     */
    private fun getDuration(startDuration:Date, endDuration: Date):Int{
        val start = DateTime(startDuration)
        val end = DateTime(endDuration)
        return Minutes.minutesBetween(start, end).getMinutes()
    }
    /**
     * Reads the values in the order writeToParcel wrote them; any change to one side must be
     * mirrored on the other.
     */
    constructor(parcel: Parcel) : this() {
        json = JSONObject(parcel.readString())
        id = parcel.readInt()
        // Statuses travel as their stringValue and are mapped back to enum constants here.
        passengerStatus = getValue(PassengerStatus.values(), parcel.readString())
        requestedSeats = parcel.readInt()
        pickupNode = parcel.readParcelable(PNode::class.java.classLoader)
        pickupDate = parcel.readString()
        pickupTime = parcel.readSerializable() as Date
        pickupWaitingTime = parcel.readInt()
        dropoffNode = parcel.readParcelable(PNode::class.java.classLoader)
        dropoffDate = parcel.readString()
        dropoffTime = parcel.readSerializable() as Date
        dropoffWaitingTime = parcel.readInt()
        status = getValue(BookingStatus.values(), parcel.readString())
        userFeedback = parcel.readParcelable(PBookingFeedback::class.java.classLoader)
        departurePosition = parcel.readParcelable(PPosition::class.java.classLoader)
        destinationPosition = parcel.readParcelable(PPosition::class.java.classLoader)
        payment = parcel.readParcelable(PPayment::class.java.classLoader)
        busProfile = parcel.readParcelable(PBusProfile::class.java.classLoader)
        busDuration = parcel.readInt()
        // The count written before the pairs tells the loop how many key/value reads to make.
        val errorHashSize = parcel.readInt()
        for (i in 0 until errorHashSize) {
            val key = parcel.readString()
            val value = parcel.readString()
            errorOnReadable.put(key, value)
        }
    }

    /**
     * The JSON is written first as a string, so the reader can rebuild it before reading the
     * individual fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeString(passengerStatus.stringValue)
        parcel.writeInt(requestedSeats)
        parcel.writeParcelable(pickupNode, flags)
        parcel.writeString(pickupDate)
        parcel.writeSerializable(pickupTime)
        parcel.writeInt(pickupWaitingTime)
        parcel.writeParcelable(dropoffNode, flags)
        parcel.writeString(dropoffDate)
        parcel.writeSerializable(dropoffTime)
        parcel.writeInt(dropoffWaitingTime)
        parcel.writeString(status.stringValue)
        parcel.writeParcelable(userFeedback, flags)
        parcel.writeParcelable(departurePosition, flags)
        parcel.writeParcelable(destinationPosition, flags)
        parcel.writeParcelable(payment, flags)
        parcel.writeParcelable(busProfile, flags)
        parcel.writeInt(busDuration)
        // The size must precede the pairs so the Parcel constructor knows where the map ends.
        parcel.writeInt(errorOnReadable.size)
        errorOnReadable.forEach {
            val key = it.key
            val value = it.value
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    /**
     * Returns true when either category is both rated and enabled. For example, a booking with
     * only a driver rating returns false if driver rating is disabled.
     */
    fun isRated(isDriverRatingEnabled: Boolean, isServiceRatingEnabled: Boolean): Boolean{
        return if(isDriverRated() && isDriverRatingEnabled) true
        else if(isRideRated() && isServiceRatingEnabled) true
        else false
    }

    /**
     * A driverRating of -1 means the driver has not been rated.
     */
    fun isDriverRated(): Boolean{
        return userFeedback?.let { it.driverRating != -1 } ?: false
    }

    /**
     * A serviceRating of -1 means the ride has not been rated.
     */
    fun isRideRated(): Boolean{
        return userFeedback?.let { it.serviceRating != -1 } ?: false
    }

    fun hasComment(): Boolean{
        return userFeedback?.comment?.isNotEmpty()?:false
    }

    /**
     * Any reason that is not an empty string counts.
     */
    fun hasCancelledReason(): Boolean{
        return userFeedback?.let { it.cancellationReason != "" } ?: false
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable requires this named CREATOR so that Android can rebuild a PBooking from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PBooking> {
        override fun createFromParcel(parcel: Parcel): PBooking {
            return PBooking(parcel)
        }

        override fun newArray(size: Int): Array<PBooking?> {
            return arrayOfNulls(size)
        }
    }


}
