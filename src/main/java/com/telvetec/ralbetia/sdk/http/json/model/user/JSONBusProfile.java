/*
 * Read-only view of a bus's profile JSON, exposing its descriptive strings and the nested driver
 * object. Every getter passes null as the default.
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * The profile information for a bus.
 */
public class JSONBusProfile extends JSONBase {

    public JSONBusProfile(JSONObject json) {
        super(json);
    }

    public String getBrand() {
        return getString("brand", null);
    }

    public String getColor() {
        return getString("color", null);
    }

    public String getModel() {
        return getString("model", null);
    }

    public String getPlate() {
        return getString("plate", null);
    }



    @Nullable
    public JSONDriverInfo getDriverInfo() {
        // getObject wraps the driver object as a JSONDriverInfo, with null as the default.
        return getObject(JSONDriverInfo.class, "driver", null);
    }


}
