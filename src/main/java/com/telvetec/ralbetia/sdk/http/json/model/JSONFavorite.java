/*
 * Wraps one server object; values are read through JSONBase's generic getters.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import org.json.JSONObject;

public class JSONFavorite extends JSONBase {

    public JSONFavorite(JSONObject json) {
        super(json);
    }
}
