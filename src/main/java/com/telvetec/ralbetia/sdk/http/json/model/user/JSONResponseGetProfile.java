/*
 * Wraps a profile reply around its "user" object. getUser reads that object as a JSONUser, and
 * insertUser replaces it in the backing JSON. toJson returns that same backing object, not a copy,
 * so it shows any inserted user.
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;
import com.telvetec.ralbetia.sdk.http.json.model.JSONUser;
import com.telvetec.ralbetia.sdk.utility.JSONUtils;

import org.json.JSONObject;

/**
 * A profile response: the "user" object and what comes with it.
 */
public class JSONResponseGetProfile extends JSONBase {
    private static final String KEY_USER = "user";

    public JSONResponseGetProfile(JSONObject json) {
        super(json);
    }

    public JSONResponseGetProfile(String json) {
        super(json);
    }

    public JSONUser getUser() {
        return getObject(JSONUser.class, KEY_USER, null);
    }

    public void insertUser(JSONUser user) {
        // Clears the cached "user" entry before the put, so getUser does not keep returning the
        // replaced object.
        removeFromCache(KEY_USER);
        JSONUtils.putObject(json, KEY_USER, user.json);
    }

    public JSONObject toJson() {
        return json;
    }
}
