/*
 * getPlaces and getCanceledReservations build their lists from next_places and cancelled anew on
 * every call, so two calls never return the same objects. Either list is empty when its array is
 * absent, and the message defaults to null.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlace;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlaceReservation;

import org.json.JSONObject;

import java.util.List;

/**
 * The answer of sync-driver-places: the stops still to do, the cancelled bookings and a message.
 */
public class JSONResponseGetSyncDriverPlaces extends JSONBase {

    public JSONResponseGetSyncDriverPlaces(JSONObject json) {
        super(json);
    }

    public List<JSONPlace> getPlaces() {
        return getList("next_places", JSONPlace.class);
    }

    public List<JSONPlaceReservation> getCanceledReservations() {
        return getList("cancelled", JSONPlaceReservation.class);
    }

    public String getMessage() {
        return getString("message", null);
    }
}
