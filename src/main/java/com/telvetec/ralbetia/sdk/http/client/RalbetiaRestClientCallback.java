/*
 * Receives the result of one REST client call on the main thread, through one of its three
 * methods.
 */
package com.telvetec.ralbetia.sdk.http.client;

import androidx.annotation.NonNull;

import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public abstract class RalbetiaRestClientCallback {

    public abstract void onSuccess(@NonNull JSONObject response, @Nullable JSONPopup popup);

    /**
     * jsonError is null for network failures, bodies that are not JSON and 5xx statuses.
     */
    public abstract void onFailed(RalbetiaRestErrorCode ralbetiaRestErrorCode, String errorMessage, @Nullable JSONError jsonError);

    public abstract void onAuthenticationFailed(JSONError jsonError);

}
