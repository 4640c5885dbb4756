/*
 * Wraps one server object; values are read through JSONBase's generic getters.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import org.json.JSONObject;

public class JSONProposedDatetime extends JSONBase {

    public JSONProposedDatetime(JSONObject json) {
        super(json);
    }
}
