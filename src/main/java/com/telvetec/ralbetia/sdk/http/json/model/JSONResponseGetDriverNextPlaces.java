/*
 * getPlaces builds fresh JSONPlace objects from next_places on each call and gives an empty list
 * when that array is absent.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlace;

import org.json.JSONObject;

import java.util.List;

/**
 * The driver's next stops.
 */
public class JSONResponseGetDriverNextPlaces extends JSONBase {

    public JSONResponseGetDriverNextPlaces(JSONObject json) {
        super(json);
    }

    public List<JSONPlace> getPlaces() {
        return getList("next_places", JSONPlace.class);
    }
}
