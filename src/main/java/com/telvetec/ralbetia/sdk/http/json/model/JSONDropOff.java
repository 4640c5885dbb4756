/*
 * Wraps one server object, with no getters beyond JSONBase's generic ones.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import org.json.JSONObject;

public class JSONDropOff extends JSONBase {

    public JSONDropOff(JSONObject json) {
        super(json);
    }
}
