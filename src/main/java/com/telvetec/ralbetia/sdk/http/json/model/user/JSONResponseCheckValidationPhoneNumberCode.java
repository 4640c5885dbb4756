/*
 * Reads "phone_number" from a phone validation code reply, passing null as the default value.
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import org.json.JSONObject;

public class JSONResponseCheckValidationPhoneNumberCode extends JSONBase {

    public JSONResponseCheckValidationPhoneNumberCode(JSONObject json) {
        super(json);
    }

    public String getPhoneNumber() {
        return getString("phone_number", null);
    }
}
