/*
 * Reads a profile's names, e-mail, phone number, phone-validation flag and current territory, and
 * can record a new phone number in place.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import com.telvetec.ralbetia.sdk.utility.JSONUtils;

import org.json.JSONObject;

/**
 * The "user" object of a profile.
 */
public class JSONUser extends JSONBase {

    public JSONUser(JSONObject json) {
        super(json);
    }

    public String getFirstName() {
        return getString("first_name", null);
    }

    public String getLastName() {
        return getString("last_name", null);
    }

    public String getEmail() {
        return getString("email", null);
    }

    public String getPhoneNumber() {
        return getString("phone_number", null);
    }

    public boolean isPhoneValidated() {
        return getBoolean("is_phone_validated", false);
    }

    public String getCurrentTerritory() {
        return getString("current_territory", null);
    }

    /**
     * Writes straight into json, which every getter here reads, so getPhoneNumber and
     * isPhoneValidated show the new number as validated at once.
     */
    public void insertPhoneNumber(String phoneNumber) {
        JSONUtils.putString(json, "phone_number", phoneNumber);
        JSONUtils.putObject(json, "is_phone_validated", true);
    }
}
