/*
 * Reads the server's location sending frequency, in seconds, from "location_sending_frequency"; 15
 * is passed as getInt's default.
 */
package com.telvetec.ralbetia.sdk.http.json.model.driver;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import org.json.JSONObject;

public class JSONResponseUpdateDriverLocation extends JSONBase {

    public JSONResponseUpdateDriverLocation(JSONObject json) {
        super(json);
    }

    public int getFrequencyInSeconds() {
        return getInt("location_sending_frequency", 15);
    }
}
