/*
 * Builds a model of the passenger's current booking from a server JSON object and passes it
 * between Android components as a Parcelable. The JSON constructor reads each key in its own try
 * block. A null or missing key keeps the field's default, and a JSONException is recorded by key
 * name in errorOnReadable, so one bad key does not stop the others being read. Time strings become
 * Dates through toDate, nested objects become PNode, PPosition and PBusProfile, and busDuration is
 * derived once both times are known. writeToParcel and the Parcel constructor must agree exactly
 * on field order and type.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.getValue
import io.ralbetia.models.frontend.toDate
import java.util.Date
import java.util.HashMap
import org.joda.time.DateTime
import org.joda.time.Minutes
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Every field starts at a default (-1 for counts, empty string, empty node or position, the
 * current Date for times), so the no-arg constructor gives a complete object that the other two
 * constructors overwrite field by field.
 */
class PCurrentBookingInfo(): PModel {
    override var json: JSONObject = JSONObject()
    override var id: Int = -1
    var passengerStatus: PassengerStatus = PassengerStatus.INITIAL
    private var initialPickupTime: String = ""
    var pickupWaitingTime: Int = -1
    var pickupWalkingTime: Int = -1
    var dropoffWalkingTime: Int = -1
    var pickupTime: Date = Date()
    var pickupNode: PNode = PNode()
    var dropoffNode: PNode = PNode()
    var dropoffTime: Date = Date()
    var dropoffRemainingTime: Int = -1
    var departurePosition : PPosition = PPosition()
    var destinationPosition : PPosition = PPosition()
    var refreshFrequency: Int = -1
    var message: String = ""
    var busDuration: Int = -1
    var initialPickupDate: Date? = null
    var referencePickupDate: Date? = null
    private var referencePickupTime: String? = null
    private var pickupDate: String? = null
    private var dropoffDate: String? = null
    var tripMap: ArrayList<PNode>? = null
    override var errorOnReadable: HashMap<String, String> = HashMap()
    var busProfile: PBusProfile? = null

    constructor(json: JSONObject) : this() {
        try {
            this.json = json

            try {
                // org.json's isNull is true both for an absent key and for an explicit JSON null,
                // so either case leaves id at -1.
                this.id = if (json.isNull("id")) this.id else json.getInt("id")
            } catch (e: JSONException) {
                this.errorOnReadable["id"] = e.toString()
            }

            val passengerStatusValue = try {
                if (json.isNull("passenger_status")) null else json.getString("passenger_status")
            } catch (e: JSONException) {
                this.errorOnReadable["passenger_status"] = e.toString()
                null
            }
            // When the status is absent or unreadable, an empty string is passed to getValue, and
            // its result is cast to PassengerStatus.
            this.passengerStatus = PassengerStatus.values().getValue(passengerStatusValue ?:"") as PassengerStatus

            try {
                this.initialPickupTime =
                    if (json.isNull("initial_pickup_time")) this.initialPickupTime else json.getString("initial_pickup_time")
            } catch (e: JSONException) {
                this.errorOnReadable["initial_pickup_time"] = e.toString()
            }
            this.initialPickupDate = initialPickupTime.toDate()

            this.referencePickupTime = try {
                if (json.isNull("reference_pickup_time")) null else json.getString("reference_pickup_time")
            } catch (e: JSONException) {
                this.errorOnReadable["reference_pickup_time"] = e.toString()
                null
            }
            // The safe call runs toDate only when a string was read, so referencePickupDate stays
            // null when the key is absent.
            this.referencePickupDate = this.referencePickupTime?.toDate()

            try {
                this.pickupWaitingTime =
                    if (json.isNull("pickup_waiting_time")) this.pickupWaitingTime else json.getInt("pickup_waiting_time")
            } catch (e: JSONException) {
                this.errorOnReadable["pickup_waiting_time"] = e.toString()
            }

            try {
                this.pickupWalkingTime =
                    if (json.isNull("pickup_walking_time")) this.pickupWalkingTime else json.getInt("pickup_walking_time")
            } catch (e: JSONException) {
                this.errorOnReadable["pickup_walking_time"] = e.toString()
            }

            try {
                this.dropoffWalkingTime =
                    if (json.isNull("dropoff_walking_time")) this.dropoffWalkingTime else json.getInt("dropoff_walking_time")
            } catch (e: JSONException) {
                this.errorOnReadable["dropoff_walking_time"] = e.toString()
            }

            // A JSONException here gives null without adding an errorOnReadable entry, and the
            // same holds for dropoff_time below.
            this.pickupDate = try {
                if (json.isNull("pickup_time")) null else json.getString("pickup_time")
            } catch (e: JSONException) {
                null
            }
            // If the key is missing or toDate yields null, pickupTime keeps its default, the
            // moment this object was constructed.
            this.pickupTime = this.pickupDate?.toDate() ?: this.pickupTime

            val pickupNode = try {
                if (json.isNull("pickup_node")) null else json.getJSONObject("pickup_node")
            } catch (e: JSONException) {
                this.errorOnReadable["pickup_node"] = e.toString()
                null
            }
            // An empty JSONObject stands in for a missing node, so pickupNode is never null after
            // parsing.
            this.pickupNode = PNode(pickupNode?: JSONObject())

            this.dropoffDate = try {
                if (json.isNull("dropoff_time")) null else json.getString("dropoff_time")
            } catch (e: JSONException) {
                null
            }
            this.dropoffTime = this.dropoffDate?.toDate() ?: this.dropoffTime

            val dropoffNode = try {
                if (json.isNull("dropoff_node")) null else json.getJSONObject("dropoff_node")
            } catch (e: JSONException) {
                this.errorOnReadable["dropoff_node"] = e.toString()
                null
            }
            this.dropoffNode = PNode(dropoffNode ?: JSONObject())

            try {
                this.dropoffRemainingTime =
                    if (json.isNull("dropoff_remaining_time")) this.dropoffRemainingTime else json.getInt("dropoff_remaining_time")
            } catch (e: JSONException) {
                this.errorOnReadable["dropoff_remaining_time"] = e.toString()
            }

            val departurePosition = try {
                if (json.isNull("departure_position")) null else json.getJSONObject("departure_position")
            } catch (e: JSONException) {
                this.errorOnReadable["departure_position"] = e.toString()
                null
            }
            this.departurePosition = PPosition(departurePosition?: JSONObject())

            val destinationPosition = try {
                if (json.isNull("destination_position")) null else json.getJSONObject("destination_position")
            } catch (e: JSONException) {
                this.errorOnReadable["destination_position"] = e.toString()
                null
            }
            this.destinationPosition = PPosition(destinationPosition?: JSONObject())

            try {
                this.refreshFrequency =
                    if (json.isNull("refresh_frequency")) this.refreshFrequency else json.getInt("refresh_frequency")
            } catch (e: JSONException) {
                this.errorOnReadable["refresh_frequency"] = e.toString()
            }

            // This must run after pickupTime and dropoffTime are parsed, otherwise it would
            // measure the defaults. Example: pickup 10:00 and dropoff 10:45 gives 45. When both
            // times are missing, the two defaults were created moments apart and the result is 0.
            this.busDuration = getDuration(pickupTime, dropoffTime)

            try {
                this.message =
                    if (json.isNull("user_message")) this.message else json.getString("user_message")
            } catch (e: JSONException) {
                this.errorOnReadable["user_message"] = e.toString()
            }

            val busProfile = try {
                if (json.isNull("bus_profile")) null else json.getJSONObject("bus_profile")
            } catch (e: JSONException) {
                this.errorOnReadable["bus_profile"] = e.toString()
                null
            }
            // Unlike the nodes and positions, the raw nullable object is passed on, so
            // PBusProfile's own constructor decides what absence means.
            this.busProfile = PBusProfile(busProfile)

            val tripMap = try {
                if (json.isNull("trip_map")) null else json.getJSONArray("trip_map")
            } catch (e: JSONException) {
                this.errorOnReadable["trip_map"] = e.toString()
                null
            }
            // The trip map is null both when the key is missing and when the array is empty.
            this.tripMap = getTripMap(tripMap)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Minutes.minutesBetween counts whole minutes, dropping any partial minute. The result is
     * negative when the end date precedes the start, for example 10:30 to 10:00 gives -30.
     */
    private fun getDuration(startDuration: Date, endDuration: Date): Int {
        val startDateTime = DateTime(startDuration)
        val endDateTime = DateTime(endDuration)
        return Minutes.minutesBetween(startDateTime, endDateTime).minutes
    }

    /**
     * Each element is cast to JSONObject and wrapped in a PNode. Returning null for an empty list
     * as well as a missing one means callers only need a null check.
     */
    private fun getTripMap(tripArray: JSONArray?): ArrayList<PNode>? {
        return if (tripArray == null) null else {
            val tripList = ArrayList<PNode>()
            var i = 0
            val len = tripArray.length()
            while (i < len) {
                tripList.add(PNode(tripArray.get(i) as JSONObject))
                i++
            }
            if (tripList.isEmpty()) null else tripList
        }
    }

    /**
     * Each write here has a read in the Parcel constructor at the same position and of the same
     * type. Inserting, removing or reordering a line on one side only shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(this.id)
        parcel.writeString(this.passengerStatus.stringValue)
        parcel.writeString(this.initialPickupTime)
        // writeSerializable accepts null, so the nullable dates round-trip as null.
        parcel.writeSerializable(this.initialPickupDate)
        parcel.writeString(this.referencePickupTime)
        parcel.writeSerializable(this.referencePickupDate)
        parcel.writeInt(this.pickupWalkingTime)
        parcel.writeInt(this.dropoffWalkingTime)
        parcel.writeInt(this.pickupWaitingTime)
        parcel.writeString(this.pickupDate)
        parcel.writeSerializable(this.pickupTime)
        parcel.writeParcelable(this.pickupNode, flags)
        parcel.writeString(this.dropoffDate)
        parcel.writeSerializable(this.dropoffTime)
        parcel.writeParcelable(this.dropoffNode, flags)
        parcel.writeInt(this.dropoffRemainingTime)
        parcel.writeParcelable(this.departurePosition, flags)
        parcel.writeParcelable(this.destinationPosition, flags)
        parcel.writeInt(this.refreshFrequency)
        // A null tripMap is written as a length of -1, and createTypedArrayList turns that back
        // into null.
        parcel.writeTypedList(this.tripMap)
        parcel.writeString(this.message)
        parcel.writeInt(this.busDuration)
        parcel.writeParcelable(this.busProfile, flags)
        // Entry count first, so the reader knows how many pairs follow
        parcel.writeInt(this.errorOnReadable.size)
        this.errorOnReadable.forEach { (key, errorMessage) ->
            parcel.writeString(key)
            parcel.writeString(errorMessage)
        }
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field Android looks up when
     * rebuilding instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PCurrentBookingInfo> {
        override fun createFromParcel(parcel: Parcel): PCurrentBookingInfo {
            return PCurrentBookingInfo(parcel)
        }

        override fun newArray(size: Int): Array<PCurrentBookingInfo?>{
            return arrayOfNulls(size)
        }
    }

    // Reads the fields in the same order as writeToParcel
    constructor(parcel: Parcel) : this() {
        // The source JSON travels as its string form and is parsed again here. The individual
        // fields are still read from the parcel, not from this JSON.
        this.json = JSONObject(parcel.readString())
        this.id = parcel.readInt()
        // Reads back the stringValue written by writeToParcel and maps it to the enum through the
        // same getValue lookup used for JSON.
        this.passengerStatus = PassengerStatus.values().getValue(parcel.readString()) as PassengerStatus
        this.initialPickupTime = parcel.readString()
        this.initialPickupDate = parcel.readSerializable() as Date?
        this.referencePickupTime = parcel.readString()
        this.referencePickupDate = parcel.readSerializable() as Date?
        this.pickupWalkingTime = parcel.readInt()
        this.dropoffWalkingTime = parcel.readInt()
        this.pickupWaitingTime = parcel.readInt()
        this.pickupDate = parcel.readString()
        // The cast is non-null because writeToParcel always writes a Date for pickupTime;
        // dropoffTime below follows the same rule.
        this.pickupTime = parcel.readSerializable() as Date
        // The PNode class loader is passed so the parcel can resolve the app's own Parcelable
        // class.
        this.pickupNode = parcel.readParcelable(PNode::class.java.classLoader)
        this.dropoffDate = parcel.readString()
        this.dropoffTime = parcel.readSerializable() as Date
        this.dropoffNode = parcel.readParcelable(PNode::class.java.classLoader)
        this.dropoffRemainingTime = parcel.readInt()
        this.departurePosition = parcel.readParcelable(PPosition::class.java.classLoader)
        this.destinationPosition = parcel.readParcelable(PPosition::class.java.classLoader)
        this.refreshFrequency = parcel.readInt()
        // PNode.CREATOR rebuilds each element, matching writeTypedList on the writing side.
        this.tripMap = parcel.createTypedArrayList(PNode.CREATOR)
        this.message = parcel.readString()
        this.busDuration = parcel.readInt()
        this.busProfile = parcel.readParcelable(PBusProfile::class.java.classLoader)
        // The pair count written first bounds the loop, and each pair is read key first, then
        // message, as written.
        val len = parcel.readInt()
        (0 until len).forEach {
            val key = parcel.readString()
            val errorMessage = parcel.readString()
            this.errorOnReadable[key] = errorMessage
        }
    }

}
