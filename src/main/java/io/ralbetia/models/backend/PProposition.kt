/*
 * Builds a one-way ride proposal from a JSON object and records per-field read failures in
 * errorOnReadable. It also round-trips the proposal through an Android Parcel. The JSON
 * constructor reads fields in a fixed order and returns early at the first required field that is
 * absent or unreadable, so every later field keeps its default (-1, an empty string or the current
 * Date). Trip and bus durations are derived from the parsed pickup and dropoff times. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.toDate
import org.joda.time.DateTime
import org.joda.time.Minutes
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

/**
 * Represents a propose item
 * That one way ride with its pickup and dropoff times
 */
class PProposition() : PModel {

    override var json = JSONObject()
    override var errorOnReadable: HashMap<String, String> = HashMap()
    override var id: Int = -1
    var pickupNode: PNode = PNode()
    var dropoffNode: PNode = PNode()
    private var pickupDate = ""
    var pickupTime: Date = Date()
    private var dropoffDate = ""
    var dropoffTime: Date = Date()
    var pickupWalkingTime: Int = -1
    var dropoffWalkingTime: Int = -1
    var price: Double = -1.0
    var rideId: Int = -1
    var tripDuration: Int = -1
    var busDuration: Int = -1

    constructor(json: JSONObject) : this() {
        try {
            this.json = json
            // isNull is true both for an explicit null and for a missing key, so either case
            // returns from the constructor without an errorOnReadable entry. Only a value that
            // getInt cannot convert records an error before returning.
            id = try {
                if (!json.isNull("id")) {
                    json.getInt("id")
                } else
                    null
            } catch (e: JSONException) {
                errorOnReadable["id"] = e.toString()
                null
            } ?: return

            // Node problems never stop parsing: an absent or unreadable node becomes a PNode built
            // from an empty JSONObject.
            pickupNode = PNode(try {
                if (!json.isNull("pickup_node")) json.getJSONObject("pickup_node") else null
            } catch (e: JSONException) {
                errorOnReadable["pickup_node"] = e.toString()
                null
            } ?: JSONObject())

            dropoffNode = PNode(try {
                if (!json.isNull("dropoff_node")) json.getJSONObject("dropoff_node") else null
            } catch (e: JSONException) {
                errorOnReadable["dropoff_node"] = e.toString()
                null
            } ?: JSONObject())

            // The raw string is kept in pickupDate so it can be written to the Parcel alongside
            // the converted Date.
            pickupDate = try {
                if (!json.isNull("pickup_time")) {
                    json.getString("pickup_time")
                } else
                    null
            } catch (e: JSONException) {
                errorOnReadable["pickup_time"] = e.toString()
                null
            } ?: return
            pickupTime = pickupDate.toDate()

            dropoffDate = try {
                if (!json.isNull("dropoff_time")) {
                    json.getString("dropoff_time")
                } else
                    null
            } catch (e: JSONException) {
                errorOnReadable["dropoff_time"] = e.toString()
                null
            } ?: return
            dropoffTime = dropoffDate.toDate()

            pickupWalkingTime = try {
                if (!json.isNull("pickup_walking_time")) {
                    json.getInt("pickup_walking_time")
                } else
                    null
            } catch (e: JSONException) {
                errorOnReadable["pickup_walking_time"] = e.toString()
                null
            } ?: return

            dropoffWalkingTime = try {
                if (!json.isNull("dropoff_walking_time")) {
                    json.getInt("dropoff_walking_time")
                } else
                    null
            } catch (e: JSONException) {
                errorOnReadable["dropoff_walking_time"] = e.toString()
                null
            } ?: return

            // Minutes.minutesBetween counts whole minutes and drops any remainder. For example,
            // pickup 10:00:00 and dropoff 10:25:50 give 25. A dropoff earlier than the pickup
            // gives a negative value.
            tripDuration = getDuration(pickupTime, dropoffTime)


            // Adds both walking times to the riding minutes. For example, 25 + (4 + 6) = 35.
            busDuration = getDuration(pickupTime, dropoffTime) + (pickupWalkingTime + dropoffWalkingTime)

            // Unlike the fields above, a read error here is not recorded in errorOnReadable. A
            // missing price still returns before ride_id is read, so rideId stays -1.
            price = try {
                if (!json.isNull("price")) {
                    json.getDouble("price")
                } else
                    null
            } catch (e: JSONException) {
                null
            } ?: return

            // ride_id is optional: if it is absent or unreadable, rideId stays -1 and construction
            // finishes normally.
            try {
                if (!json.isNull("ride_id")) {
                    rideId = json.getInt("ride_id")
                }
            } catch (e: JSONException) {
            }
        } catch (e: JSONException) {
            // Only a JSONException that escapes the per-field handlers reaches here. Fields
            // assigned before it keep their values.
            e.printStackTrace()
        }
    }

    /**
     * Converts both dates to Joda DateTime so Minutes can measure the interval between them.
     */
    private fun getDuration(startDuration: Date, endDuration: Date): Int {
        val minutes = Minutes.minutesBetween(DateTime(startDuration), DateTime(endDuration))
        return minutes.minutes
    }

    /**
     * Reads values in the same sequence writeToParcel writes them. Reordering or adding a field in
     * one method without the other shifts every later read.
     */
    constructor(parcel: Parcel) : this() {
        json = JSONObject(parcel.readString())
        id = parcel.readInt()
        pickupNode = parcel.readParcelable(PNode::class.java.classLoader)
        dropoffNode = parcel.readParcelable(PNode::class.java.classLoader)
        pickupDate = parcel.readString()
        pickupTime = parcel.readSerializable() as Date
        dropoffDate = parcel.readString()
        dropoffTime = parcel.readSerializable() as Date
        price = parcel.readDouble()
        rideId = parcel.readInt()
        tripDuration = parcel.readInt()
        busDuration = parcel.readInt()
        pickupWalkingTime = parcel.readInt()
        dropoffWalkingTime = parcel.readInt()
        // The error map is stored as a count followed by that many key/value string pairs,
        // matching the loop in writeToParcel.
        val size = parcel.readInt()
        for (i in 0 until size) {
            errorOnReadable.put(parcel.readString(), parcel.readString())
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeParcelable(pickupNode, flags)
        parcel.writeParcelable(dropoffNode, flags)
        parcel.writeString(pickupDate)
        parcel.writeSerializable(pickupTime)
        parcel.writeString(dropoffDate)
        parcel.writeSerializable(dropoffTime)
        parcel.writeDouble(price)
        parcel.writeInt(rideId)
        parcel.writeInt(tripDuration)
        parcel.writeInt(busDuration)
        parcel.writeInt(pickupWalkingTime)
        parcel.writeInt(dropoffWalkingTime)

        // The size is written first so the reader knows how many pairs follow.
        parcel.writeInt(errorOnReadable.size)
        for ((key, value) in errorOnReadable) {
            parcel.writeString(key)
            parcel.writeString(value)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a Parcelable's creator through the static field named CREATOR, so this
     * companion's name cannot change.
     */
    companion object CREATOR : Parcelable.Creator<PProposition> {
        override fun createFromParcel(parcel: Parcel): PProposition {
            return PProposition(parcel)
        }

        override fun newArray(size: Int): Array<PProposition?> {
            return arrayOfNulls(size)
        }
    }
}
