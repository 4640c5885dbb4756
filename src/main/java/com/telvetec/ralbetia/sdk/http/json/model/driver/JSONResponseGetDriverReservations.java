/*
 * Wraps the reply listing the driver's bookings; getReservations hands the "reservations" key and
 * JSONDriverReservationStatus to JSONBase.getList, which builds the typed list.
 */
package com.telvetec.ralbetia.sdk.http.json.model.driver;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import org.json.JSONObject;

import java.util.List;

/**
 * The driver's bookings with their status.
 */
public class JSONResponseGetDriverReservations extends JSONBase {

    public JSONResponseGetDriverReservations(JSONObject json) {
        super(json);
    }

    public List<JSONDriverReservationStatus> getReservations() {
        return getList("reservations", JSONDriverReservationStatus.class);
    }
}
