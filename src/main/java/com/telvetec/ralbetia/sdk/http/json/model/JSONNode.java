package com.telvetec.ralbetia.sdk.http.json.model;

import org.json.JSONObject;

/**
 * A stop of the network: its name and position.
 */
public class JSONNode extends JSONBase {

    public JSONNode(JSONObject json) {
        super(json);
    }

    public JSONNode(String json) {
        super(json);
    }

    public String getName() {
        return getString("name", null);
    }

    public JSONPosition getPosition() {
        return getObject(JSONPosition.class, "position", null);
    }
}
