/*
 * Wraps a shift's stops reply. getPlaces reads the "service_places" array as JSONPlace objects
 * through JSONBase.getList, and getMessage reads "message", passing null as the default.
 */
package com.telvetec.ralbetia.sdk.http.json.model.driver;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import org.json.JSONObject;

import java.util.List;

/**
 * The stops of one shift (get-driver-service-places).
 */
public class JSONResponseGetServiceDetails extends JSONBase {

    public JSONResponseGetServiceDetails(JSONObject json) {
        super(json);
    }

    public List<JSONPlace> getPlaces() {
        return getList("service_places", JSONPlace.class);
    }

    public String getMessage() {
        return getString("message", null);
    }
}
