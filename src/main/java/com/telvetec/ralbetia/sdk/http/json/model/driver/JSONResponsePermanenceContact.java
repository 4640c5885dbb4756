/*
 * Reads the operations centre number from the "permanence_contact" key of the wrapped JSON,
 * passing null as the default.
 */
package com.telvetec.ralbetia.sdk.http.json.model.driver;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import org.json.JSONObject;

/**
 * The phone number of the operations centre.
 */
public class JSONResponsePermanenceContact extends JSONBase {

    public JSONResponsePermanenceContact(JSONObject json) {
        super(json);
    }

    public String getPhoneNumber() {
        return getString("permanence_contact", null);
    }
}
