/*
 * Extends the generic profile response with customer-only data: a favorite, a sponsor code and an
 * optional last reservation to rate. Each is read as a typed object through getObject.
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import com.telvetec.ralbetia.sdk.http.json.model.JSONFavorite;
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservation;
import com.telvetec.ralbetia.sdk.http.json.model.JSONSponsorCode;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class JSONResponseCustomerGetProfile extends JSONResponseGetProfile {
    public static final String KEY_FAVORITE = "favorite";

    public JSONResponseCustomerGetProfile(JSONObject json) {
        super(json);
    }

    public JSONResponseCustomerGetProfile(String json) {
        super(json);
    }

    private static final String KEY_LAST_RESERVATION_TO_RATE = "last_reservation_to_rate";

    @Nullable
    public JSONFavorite getFavorite() {
        // isNull is true both when favorite is absent and when it holds JSON null. Either case
        // returns null without calling getObject.
        if (!json.isNull(KEY_FAVORITE)) {
            return getObject(JSONFavorite.class, KEY_FAVORITE, null);
        }
        return null;
    }

    public JSONSponsorCode getSponsorCode() {
        return getObject(JSONSponsorCode.class, "sponsor_code", null);
    }



    public boolean hasLastReservationToRate() {
        // True only when the key exists and its value is not JSON null. getLastReservationToRate
        // does no such check, so callers use this first.
        return json.has(KEY_LAST_RESERVATION_TO_RATE) && !json.isNull(KEY_LAST_RESERVATION_TO_RATE);
    }

    public JSONReservation getLastReservationToRate() {
        return getObject(JSONReservation.class, KEY_LAST_RESERVATION_TO_RATE, null);
    }


}
