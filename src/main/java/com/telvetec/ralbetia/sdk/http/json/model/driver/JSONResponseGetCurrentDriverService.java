/*
 * Wraps the response to a request for the current driver service, giving an optional nested
 * JSONDriverService and a message string.
 */
package com.telvetec.ralbetia.sdk.http.json.model.driver;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class JSONResponseGetCurrentDriverService extends JSONBase {
    public JSONResponseGetCurrentDriverService(JSONObject json) {
        super(json);
    }

    @Nullable
    public JSONDriverService getCurrentDriverService() {
        // An absent key and an explicit JSON null both return null before getObject is called.
        if (!(json.has("current_driver_service")) || json.isNull("current_driver_service")) {
            return null;
        }
        return getObject(JSONDriverService.class, "current_driver_service", null);
    }

    public String getMessage() {
        return getString("message", null);
    }
}
