/*
 * Wraps the profile-update reply; getUser builds the nested user once, then returns the cached
 * instance.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import org.json.JSONObject;

public class JSONResponseUpdateUserProfile extends JSONBase {

    public JSONResponseUpdateUserProfile(JSONObject json) {
        super(json);
    }

    public JSONUser getUser() {
        return getObject(JSONUser.class, "user", null);
    }
}
