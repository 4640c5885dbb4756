/*
 * Passes either a parsed JSONObject or raw JSON text straight to JSONResponseGetProfile and adds
 * nothing to its reading of "user".
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import org.json.JSONObject;

/**
 * The driver's profile response (get-driver-profile).
 */
public class JSONResponseDriverGetProfile extends JSONResponseGetProfile {

    public JSONResponseDriverGetProfile(JSONObject json) {
        super(json);
    }

    public JSONResponseDriverGetProfile(String json) {
        super(json);
    }
}
