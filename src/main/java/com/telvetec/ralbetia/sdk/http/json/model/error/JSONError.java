/*
 * Reads a server error body. getJSONErrorDetail gets the "detail" object as JSONErrorDetail and
 * gives getObject an empty-JSON detail as its fallback. JSONErrorDetail then reads the numeric
 * code as a RalbetiaRestErrorCode and reads the message.
 */
package com.telvetec.ralbetia.sdk.http.json.model.error;

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import org.json.JSONObject;

/**
 * An error body: {"detail": {"code": 102, "message": "..."}}.
 */
public class JSONError extends JSONBase {

    public JSONError(JSONObject json) {
        super(json);
    }

    public JSONErrorDetail getJSONErrorDetail() {
        return getObject(JSONErrorDetail.class, "detail", new JSONErrorDetail(new JSONObject()));
    }

    public static class JSONErrorDetail extends JSONBase {

        public JSONErrorDetail(JSONObject json) {
            super(json);
        }

        /**
         * When "code" is absent, as in the empty fallback detail, UNKNOWN.getCode() is passed as
         * getInt's default before the number goes to valueOf.
         */
        public RalbetiaRestErrorCode getCode() {
            return RalbetiaRestErrorCode.valueOf(getInt("code", RalbetiaRestErrorCode.UNKNOWN.getCode()));
        }

        public String getMessage() {
            return getString("message", null);
        }
    }
}
