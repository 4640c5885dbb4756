/*
 * Reads the outcome of a set-favorite request: the stored favorite as a JSONFavorite and an
 * optional message, both defaulting to null.
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;
import com.telvetec.ralbetia.sdk.http.json.model.JSONFavorite;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Useful to handle a "setFavorite" request response.
 */
public class JSONResponseSetFavorite extends JSONBase {
    /**
     * Same key string that getFavorite reads as a literal.
     */
    public static final String KEY_FAVORITE = "favorite";

    public JSONResponseSetFavorite(JSONObject json) {
        super(json);
    }

    public JSONResponseSetFavorite(String json) {
        super(json);
    }

    @Nullable
    public JSONFavorite getFavorite() {
        return getObject(JSONFavorite.class, "favorite", null);
    }

    public String getMessage () {
        return getString("message", null);
    }
}
