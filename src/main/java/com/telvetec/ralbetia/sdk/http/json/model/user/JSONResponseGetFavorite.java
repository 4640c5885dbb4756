/*
 * Wraps a response carrying one favorite and exposes it as a JSONFavorite read from the favorite
 * key, with null as the default.
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;
import com.telvetec.ralbetia.sdk.http.json.model.JSONFavorite;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class JSONResponseGetFavorite extends JSONBase {
    public JSONResponseGetFavorite(JSONObject json) {
        super(json);
    }

    @Nullable
    public JSONFavorite getFavorite() {
        return getObject(JSONFavorite.class, "favorite", null);
    }
}
