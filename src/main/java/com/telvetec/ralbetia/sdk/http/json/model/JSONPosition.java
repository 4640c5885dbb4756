/*
 * Address and coordinates of a position; missing coordinates read as 0, which a caller can't tell
 * apart from a real zero.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import org.json.JSONObject;

public class JSONPosition extends JSONBase {

    public JSONPosition(JSONObject json) {
        super(json);
    }

    public String getAddress() {
        return getString("address", null);
    }

    public double getLatitude() {
        return getDouble("latitude", 0);
    }

    public double getLongitude() {
        return getDouble("longitude", 0);
    }
}
