/*
 * Holds one ride-history record parsed from a JSON object, with pickup and dropoff nodes,
 * departure and destination positions, and the derived origin and destination locations. Both the
 * JSON and Parcel constructors fill the four parts first and only then recompute origin and
 * destination, since those are picked from them. writeToParcel and the Parcel constructor must
 * keep the same field order, and the CREATOR companion lets Android rebuild instances from a
 * Parcel.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import io.ralbetia.services.LocationPosition
import org.json.JSONException
import org.json.JSONObject

class PRideHistory : PModel {

    var pickupNode: PNode = PNode()
    var dropoffNode: PNode = PNode()
    /**
     * During property initialization departurePosition is still null, so this starts out as
     * pickupNode; each constructor that fills the positions overwrites it.
     */
    var origin: LocationPosition = getOriginLocation()
    var destination: LocationPosition = getDestinationLocation()
    var departurePosition: PPosition? = null
    var destinationPosition: PPosition? = null

    override var errorOnReadable: HashMap<String, String> = HashMap()
    override var json: JSONObject = JSONObject()
    override var id: Int = -1

    constructor() : super()

    @Throws(JSONException::class)
    constructor(json: JSONObject) : super() {
        try {
            // Missing keys fall back to an empty JSONObject, so each node and position is still
            // built; a JSONException is caught and printed, leaving fields set before it in place
            // and the rest at their defaults.
            this.json = json

            id = readable<Int>("id", json) ?: id

            // READ CLASS SERIALIZABLES

            pickupNode = PNode(readable<JSONObject>("pickup_node", json) ?: JSONObject())

            departurePosition = PPosition(readable<JSONObject>("departure_position", json) ?: JSONObject())

            dropoffNode = PNode(readable<JSONObject>("dropoff_node", json) ?: JSONObject())
            destinationPosition = PPosition(readable<JSONObject>("destination_position", json) ?: JSONObject())

            // Must run after both positions are read, because the choice between node and position
            // depends on them.
            origin = getOriginLocation()
            destination = getDestinationLocation()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    constructor(parcel: Parcel) : super() {
        // Reads must follow writeToParcel's order exactly: json, id, pickup, departure, dropoff,
        // destination, then the error count and key/value pairs. origin and destination are not
        // parceled and are recomputed here.
        json = JSONObject(parcel.readString())
        id = parcel.readInt()
        pickupNode = parcel.readParcelable(PNode::class.java.classLoader)
        departurePosition = parcel.readParcelable(PPosition::class.java.classLoader)
        dropoffNode = parcel.readParcelable(PNode::class.java.classLoader)
        destinationPosition = parcel.readParcelable(PPosition::class.java.classLoader)
        origin = getOriginLocation()
        destination = getDestinationLocation()

        val errorsCount = parcel.readInt()
        for (i in 0 until errorsCount) {
            val variable = parcel.readString()
            val message = parcel.readString()
            errorOnReadable[variable] = message
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeParcelable(pickupNode, flags)
        parcel.writeParcelable(departurePosition, flags)
        parcel.writeParcelable(dropoffNode, flags)
        parcel.writeParcelable(destinationPosition, flags)
        // The count goes first so the reader knows how many key/value pairs follow.
        parcel.writeInt(errorOnReadable.size)
        for((key, value) in errorOnReadable) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The pickup node when it shares the departure position's address, otherwise the departure position.
     */
    private fun getOriginLocation(): LocationPosition {
        return if (departurePosition != null) {
            // If both addresses match, the pickup node is used; if pickupNode has no position,
            // null is compared against the address and matches only when that address is null too.
            if (pickupNode.position?.address == departurePosition!!.address) {
                pickupNode as LocationPosition
            } else {
                departurePosition as LocationPosition
            }
        } else {
            pickupNode as LocationPosition
        }
    }

    /**
     * The dropoff node when it shares the destination position's address, otherwise the destination position.
     */
    private fun getDestinationLocation(): LocationPosition {
        return if (destinationPosition != null) {
            if (dropoffNode.position?.address == destinationPosition!!.address) {
                dropoffNode as LocationPosition
            } else {
                destinationPosition as LocationPosition
            }
        } else {
            dropoffNode as LocationPosition
        }
    }

    companion object CREATOR : Parcelable.Creator<PRideHistory> {
        override fun createFromParcel(parcel: Parcel): PRideHistory {
            return PRideHistory(parcel)
        }

        override fun newArray(size: Int): Array<PRideHistory?> {
            return arrayOfNulls(size)
        }
    }
}
