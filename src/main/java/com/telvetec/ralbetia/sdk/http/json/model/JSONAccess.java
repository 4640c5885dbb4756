package com.telvetec.ralbetia.sdk.http.json.model;

import org.json.JSONObject;

/**
 * The access needs of a stop or booking ("extras_access").
 */
public class JSONAccess extends JSONBase {

    public JSONAccess(JSONObject json) {
        super(json);
    }

    public boolean getIsAccess() {
        return getBoolean("is_access", false);
    }

    public int getWheelchairNumber() {
        return getInt("wheelchair_number", 0);
    }
}
