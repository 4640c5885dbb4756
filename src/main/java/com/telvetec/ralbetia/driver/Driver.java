/*
 * Represents the logged-in driver as a lazily built singleton kept in the inherited sInstance
 * field. It is rebuilt from the token and profile JSON in UserPreferences on first access after
 * each reset. The getters read straight from the parsed profile.
 */
package com.telvetec.ralbetia.driver;

import android.text.TextUtils;

import com.telvetec.ralbetia.sdk.User;
import com.telvetec.ralbetia.sdk.http.json.model.user.JSONResponseDriverGetProfile;

public class Driver extends User<JSONResponseDriverGetProfile> {
    private static final String TAG = Driver.class.getSimpleName();

    /**
     * Returns null when either the stored token or the stored profile JSON is empty, and caches
     * nothing in that case, so the next call checks again. Once built, the same instance is
     * returned until resetInstance clears it, even if the preferences change.
     */
    public static Driver getCurrentUser() {
        if (sInstance == null) {
            String token = UserPreferences.getInstance().getToken();
            String userServerResponse = UserPreferences.getInstance().getUserServerResponse();
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userServerResponse)) {
                return null;
            }
            JSONResponseDriverGetProfile loginResponse = new JSONResponseDriverGetProfile(userServerResponse);
            sInstance = new Driver(token, loginResponse);
        }
        return (Driver) sInstance;
    }

    public Driver(String token, JSONResponseDriverGetProfile profile) {
        super(token, profile);
    }

    /**
     * Clearing the cached instance makes the next getCurrentUser re-read and re-parse the
     * preferences.
     */
    public static void resetInstance() {
        sInstance = null;
    }

    /**
     * Joins the two names with one space. If a name getter returns null, string concatenation
     * writes the text "null" in its place.
     */
    public String getName() {
        return getProfile().getFirstName() + " " + getProfile().getLastName();
    }

    public String getFirstName() {
        return getProfile().getFirstName();
    }

    public String getLastName() {
        return getProfile().getLastName();
    }

    public String getEmail() {
        return getProfile().getEmail();
    }

    public int getId() {
        return getProfile().getId();
    }

    public String getPhoneNumber() {
        return getProfile().getPhoneNumber();
    }

    public String getCurrentTerritory() {
        return getProfile().getCurrentTerritory();
    }
}
