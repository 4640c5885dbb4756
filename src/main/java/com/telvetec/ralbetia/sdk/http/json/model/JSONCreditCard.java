/*
 * Card model exposing only whether it is the default, false when absent.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import org.json.JSONObject;

public class JSONCreditCard extends JSONBase {

    public JSONCreditCard(JSONObject json) {
        super(json);
    }

    public boolean isDefault() {
        return getBoolean("default", false);
    }
}
