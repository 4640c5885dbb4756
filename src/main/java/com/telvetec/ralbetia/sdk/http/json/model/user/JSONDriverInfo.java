/*
 * Wraps a driver-info JSON object in JSONBase and adds no accessors of its own.
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import org.json.JSONObject;

public class JSONDriverInfo extends JSONBase {

    public JSONDriverInfo(JSONObject json) {
        super(json);
    }
}
