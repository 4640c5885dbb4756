/*
 * Parses the booking status and passenger status into enums, reads the customer as a cached nested
 * object, and reads the pickup and drop-off times and addresses. Unknown or absent values come
 * back as null, so callers must handle null for every getter here.
 */
package com.telvetec.ralbetia.sdk.http.json.model.driver;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import org.json.JSONObject;

import java.util.Date;

/**
 * A booking as the driver's passenger list shows it: its status, the passenger's and the stops.
 */
public class JSONDriverReservationStatus extends JSONBase {

    public enum Status {
        VALIDATED,
        CANCELED_BY_USER,
        CANCELED_BY_DRIVER,
        CANCELED_BY_SYSTEM,
        CANCELED_BY_ADMIN,
        CHANGED_BY_ADMIN,
        CHANGED_BY_USER;

        /**
         * Exact, case-sensitive match on the constant name: "VALIDATED" matches, while "validated"
         * and unknown values give null.
         */
        public static Status fromJson(String value) {
            for (Status status : values()) {
                if (status.name().equals(value)) return status;
            }
            return null;
        }
    }

    public JSONDriverReservationStatus(JSONObject json) {
        super(json);
    }

    public Status getStatus() {
        return Status.fromJson(getString("status", null));
    }

    /**
     * Parsed with JSONPlaceReservation's enum, so both models share one set of passenger states.
     */
    public JSONPlaceReservation.PassengersStatus getPassengerStatus() {
        return JSONPlaceReservation.PassengersStatus.fromJson(getString("passenger_status", null));
    }

    public JSONPlaceCustomer getCustomer() {
        return getObject(JSONPlaceCustomer.class, "customer", null);
    }

    public Date getPickUpTime() {
        return getDate("pickup_time", null);
    }

    public String getPickUpAddress() {
        return getString("pickup_address", null);
    }

    public Date getDropOffTime() {
        return getDate("dropoff_time", null);
    }

    public String getDropOffAddress() {
        return getString("dropoff_address", null);
    }
}
