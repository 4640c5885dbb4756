/*
 * Null-tolerant org.json helpers. A bad or null parse gives an empty object or array, and writers
 * swallow JSONException. Each failure is logged as a warning through SDKLog, so it reaches Logcat
 * only when SDKLog is enabled.
 */
package com.telvetec.ralbetia.sdk.utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json helpers that never throw: a missing value or a parse failure gives the default.
 */
public class JSONUtils {
    private static final String TAG = "JSONUtils";

    public static String getString(JSONObject jsonObject, String key, String defaultValue) {
        // isNull is true for both a missing key and JSON null; without it, optString would give
        // the text "null" for {"k":null}. Non-string values come back as text, so {"k":5} gives
        // "5".
        if (jsonObject == null || jsonObject.isNull(key)) return defaultValue;
        return jsonObject.optString(key, defaultValue);
    }

    public static String getString(JSONArray jsonArray, int index) {
        // An index past the end also counts as null here, so ["a"] with index 3 gives null.
        if (jsonArray == null || jsonArray.isNull(index)) return null;
        return jsonArray.optString(index, null);
    }

    public static JSONObject newJSONObject(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            SDKLog.w(TAG, "Not a JSON object: " + json);
            return new JSONObject();
        }
    }

    public static JSONArray newJSONArray(String json) {
        try {
            return new JSONArray(json);
        } catch (JSONException | NullPointerException e) {
            SDKLog.w(TAG, "Not a JSON array: " + json);
            return new JSONArray();
        }
    }

    public static void putObject(JSONObject jsonObject, String key, Object value) {
        try {
            // org.json rejects a null key, or a NaN or infinite number, with JSONException; for
            // example putDouble(o, "lat", Double.NaN) logs and leaves "lat" as it was. A null
            // value removes the key instead.
            jsonObject.put(key, value);
        } catch (JSONException e) {
            SDKLog.w(TAG, "Cannot put " + key + ": " + e.getMessage());
        }
    }

    public static void putString(JSONObject jsonObject, String key, String value) {
        putObject(jsonObject, key, value);
    }

    public static void putDouble(JSONObject jsonObject, String key, double value) {
        putObject(jsonObject, key, value);
    }
}
