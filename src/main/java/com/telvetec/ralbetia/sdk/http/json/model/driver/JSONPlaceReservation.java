/*
 * Exposes a booking's type, seats, customer, pickup node, access needs, payment flag, price,
 * initial pickup time and both statuses. Nested objects are cached through getObject, and enum
 * values are parsed by name, giving null when unknown. toJson hands out the wrapped object itself.
 */
package com.telvetec.ralbetia.sdk.http.json.model.driver;

import android.os.Parcel;

import com.telvetec.ralbetia.sdk.http.json.model.JSONAccess;
import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;
import com.telvetec.ralbetia.sdk.http.json.model.JSONNode;

import org.json.JSONObject;

/**
 * A booking at a stop: who, how many seats, picked up or dropped off there, and its status.
 * The text form of PlaceReservation.toString (place_type, quoted price) reads back as well.
 */
public class JSONPlaceReservation extends JSONBase {

    public enum Type {
        PICKUP,
        DROPOFF;

        /**
         * Case-insensitive, so "pickup" and "PICKUP" both give PICKUP, unlike PassengersStatus
         * below.
         */
        static Type fromJson(String value) {
            for (Type type : values()) {
                if (type.name().equalsIgnoreCase(value)) return type;
            }
            return null;
        }
    }

    public enum PassengersStatus {
        INITIAL,
        ONBOARD,
        ABSENT,
        DROPPED_OFF,
        CANCELLED;

        /**
         * Exact names only; JSONDriverReservationStatus uses this parser too.
         */
        static PassengersStatus fromJson(String value) {
            for (PassengersStatus status : values()) {
                if (status.name().equals(value)) return status;
            }
            return null;
        }
    }

    public JSONPlaceReservation(JSONObject json) {
        super(json);
    }

    public JSONPlaceReservation(String json) {
        super(json);
    }

    /**
     * Goes through JSONBase's Parcel constructor, which skips the class name and reads the JSON
     * text.
     */
    public JSONPlaceReservation(Parcel in) {
        super(in);
    }

    /**
     * The live wrapped object, not a copy: edits through it change what every getter returns,
     * except nested objects already cached.
     */
    public JSONObject toJson() {
        return json;
    }

    public Type getType() {
        // The place_type value is passed as the default, so it is used when type gives nothing;
        // when both are missing the result is null.
        return Type.fromJson(getString("type", getString("place_type", null)));
    }

    public int getRequestedSeats() {
        return getInt("requested_seats", 0);
    }

    public JSONPlaceCustomer getCustomer() {
        return getObject(JSONPlaceCustomer.class, "customer", null);
    }

    public boolean isCustomerNew() {
        return getBoolean("is_fresh_customer", false);
    }

    public JSONNode getPickupNode() {
        return getObject(JSONNode.class, "pickup_node", null);
    }

    public JSONAccess getAccess() {
        return getObject(JSONAccess.class, "extras_access", null);
    }

    public boolean getHasPaid() {
        return getBoolean("has_paid", false);
    }

    public float getPrice() {
        return getFloat("price", 0f);
    }

    public java.util.Date getInitialPickupTime() {
        return getDate("initial_pickup_time", null);
    }

    public PassengersStatus getPassengerStatus() {
        return PassengersStatus.fromJson(getString("passenger_status", null));
    }

    /**
     * Parsed with JSONDriverReservationStatus.Status, which matches exact names only.
     */
    public JSONDriverReservationStatus.Status getStatus() {
        return JSONDriverReservationStatus.Status.fromJson(getString("status", null));
    }
}
