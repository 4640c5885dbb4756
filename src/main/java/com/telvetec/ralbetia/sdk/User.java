/*
 * Manages the signed-in user. Static sign-in helpers obtain a token, fetch the profile and save
 * both. Instance methods refresh the profile, validate a phone number or edit details, then
 * rewrite the stored profile JSON. Storage goes through the UserPreferences singleton: the token
 * is kept encrypted and the server's profile JSON as a string, both in the default shared
 * preferences of the SDK context. Subclasses choose the profile response type T, which the refresh
 * callback builds by reflection. The static sInstance marks an active user; logOut clears storage
 * and the picture, then nulls it.
 */
package com.telvetec.ralbetia.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClient;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup;
import com.telvetec.ralbetia.sdk.http.json.model.JSONResponseUpdateUserProfile;
import com.telvetec.ralbetia.sdk.http.json.model.JSONUser;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError;
import com.telvetec.ralbetia.sdk.http.json.model.user.JSONResponseCheckValidationPhoneNumberCode;
import com.telvetec.ralbetia.sdk.http.json.model.user.JSONResponseGetProfile;
import com.telvetec.ralbetia.sdk.parameters.ParametersManager;
import com.telvetec.ralbetia.sdk.utility.ImageSaver;
import com.telvetec.ralbetia.sdk.utility.JSONUtils;
import com.telvetec.ralbetia.utility.secu.AES256Cryptor;

import io.ralbetia.Ralbetia;
import io.ralbetia.models.backend.parameters.PServerParameters;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the server's profile response type. The refresh callback reads it from the subclass's
 * generic superclass, so a subclass must extend User with a concrete T that has a public
 * constructor taking a JSONObject.
 */
public abstract class User<T extends JSONResponseGetProfile> {
    private static final String TAG = "User";

    private static final String KEY_TOKEN = "token";

    private static final String IMAGES_DIR = "images";
    private static final String IMAGE_PROFILE_FILENAME = "image_profile_filename.png";
    private static final String FILENAME_USER_PROFILE_PICTURE = "profilepicture.jpg";

    private static final String passphrase = "PASSPHRASE_PLACEHOLDER";
    /**
     * Holds the token returned by a sign-in call only while the follow-up profile request runs.
     * fetchUserProfileForLogIn sets it and clears it on every outcome.
     */
    private static String sLoginTempToken = null;

    /**
     * Shared current user. logOut sets it to null, and the refresh callback checks it to drop
     * answers that arrive after that.
     */
    protected static User sInstance = null;
    /**
     * Parsed profile response. A refresh replaces it, and validatePhoneNumber and update edit it
     * in place before writing it back to preferences.
     */
    protected T mJsonServerResponse;

    private String mToken;

    /**
     * Answers from the cached response without contacting the server.
     */
    public JSONUser getProfile() {
        return mJsonServerResponse.getUser();
    }

    @Deprecated
    public static User getInstance() {
        return sInstance;
    }

    public String getToken() {
        return mToken;
    }
    public static String getLoginTempToken() {
        return sLoginTempToken;
    }
    public static void clearLoginTempToken() {
        sLoginTempToken = null;
    }
    protected User(String token, T response) {
        mToken = token;
        mJsonServerResponse = response;
    }

    /**
     * Each constant carries the group string returned by getServerGroup, e.g. DRIVER yields
     * "driver".
     */
    public enum Type {
        CUSTOMER("customer"),
        DRIVER("driver");

        private final String mServerGroup;

        Type(String serverGroup) {
            this.mServerGroup = serverGroup;
        }

        public String getServerGroup() {
            return mServerGroup;
        }
    }

    /**
     * Second step of both sign-in flows. The token is published in sLoginTempToken before the
     * profile request and cleared on success, failure and authentication failure alike, so it does
     * not outlive the request. On success the token and the raw profile JSON are saved together
     * before the caller is told. This method does not set sInstance.
     */
    protected static void fetchUserProfileForLogIn(final String token, final RalbetiaRestClientCallback callback) {
        sLoginTempToken = token;
        RalbetiaRestClientRequest.getUserProfile(new RalbetiaRestClientCallback() {
            @Override
            public void onSuccess(@NonNull JSONObject response, @Nullable JSONPopup popup) {
                UserPreferences.getInstance().saveUser(token, response.toString());
                sLoginTempToken = null;
                callback.onSuccess(response, popup);
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode errorCode, String message, @Nullable JSONError error) {
                sLoginTempToken = null;
                callback.onFailed(errorCode, message, error);
            }

            @Override
            public void onAuthenticationFailed(JSONError error) {
                sLoginTempToken = null;
                callback.onAuthenticationFailed(error);
            }
        });
    }

    /**
     * Requests a new token and then fetches the user profile
     *
     * @param loginID The identification used to log in
     * @param password The password to authenticate the user
     * @param type The login identification type {@link PServerParameters.UserSettings.LoginType}
     * @param callback The callback used to know if the login was successful or
     *                 return a specific error
     */
    public static void signInInBackground(String loginID, String password, PServerParameters.UserSettings.LoginType type, final RalbetiaRestClientCallback callback) {
        // Two chained requests. The "token" field of the first response, or null if it is absent,
        // is handed to fetchUserProfileForLogIn. Any failure of the first request goes straight to
        // the caller, and no profile request is made.
        RalbetiaRestClientRequest.requestToken(loginID, password, type, new RalbetiaRestClientCallback() {
            @Override
            public void onSuccess(@NonNull JSONObject response, @Nullable JSONPopup popup) {
                fetchUserProfileForLogIn(JSONUtils.getString(response, KEY_TOKEN, null), callback);
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode errorCode, String message, @Nullable JSONError error) {
                callback.onFailed(errorCode, message, error);
            }

            @Override
            public void onAuthenticationFailed(JSONError error) {
                callback.onAuthenticationFailed(error);
            }
        });
    }

    /**
     * Performs a quick signup to get a token and then fetches the user profile
     *
     * @param phoneNumber The phone number sent with the quick signup request
     * @param callback The callback used to know if the quick login was successful or
     *                 return a specific error
     */
    public static void quickSignInInBackground(String phoneNumber, final RalbetiaRestClientCallback callback) {
        // Same chain as signInInBackground, but it starts from a quick signup request instead of a
        // credential check.
        RalbetiaRestClientRequest.quickSignup(phoneNumber, new RalbetiaRestClientCallback() {
            @Override
            public void onSuccess(@NonNull JSONObject response, @Nullable JSONPopup popup) {
                fetchUserProfileForLogIn(JSONUtils.getString(response, KEY_TOKEN, null), callback);
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode errorCode, String message, @Nullable JSONError error) {
                callback.onFailed(errorCode, message, error);
            }

            @Override
            public void onAuthenticationFailed(JSONError error) {
                callback.onAuthenticationFailed(error);
            }
        });
    }

    /**
     * Fetches the user profile asynchronously and refreshes the stored {@link User} data
     */
    public void fetchInBackground(RalbetiaRestClientCallback callback) {
        fetchInBackground(null, callback);
    }

    /**
     * Fetches the user profile asynchronously and refreshes the stored {@link User} data
     *
     * @param userId The user id passed to the profile request, may be null
     */
    public void fetchInBackground(@Nullable Long userId, RalbetiaRestClientCallback callback) {
        // The wrapping callback rebuilds the cached response, saves it and may switch territory
        // before the caller's onSuccess runs.
        RalbetiaRestClientRequest.getUserProfile(userId, new RefreshUserRalbetiaRestClientCallback(callback));
    }

    /**
     * Validates the user phone number code
     *
     * @param phoneNumber The phone number to be validated
     * @param code The code received
     * @param callback The callback used to know if the validation was successful or
     *                 return a specific error
     */
    public void validatePhoneNumber(String phoneNumber, String code, final RalbetiaRestClientCallback callback) {
        RalbetiaRestClientRequest.checkValidationPhoneNumberCode(phoneNumber, code, new RalbetiaRestClientCallback() {
            @Override
            public void onSuccess(@NonNull JSONObject response, @Nullable JSONPopup popup) {
                // The validated number from the response is written into the cached profile. The
                // profile is put back into the cached response, and the whole response is
                // re-serialized into preferences. The stored token is left unchanged.
                JSONResponseCheckValidationPhoneNumberCode jsonCheckValCode = new JSONResponseCheckValidationPhoneNumberCode(response);
                getProfile().insertPhoneNumber(jsonCheckValCode.getPhoneNumber());
                mJsonServerResponse.insertUser(getProfile());
                UserPreferences.getInstance().updateUser(mJsonServerResponse.toJson());
                callback.onSuccess(response, popup);
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode errorCode, String message, @Nullable JSONError error) {
                callback.onFailed(errorCode, message, error);
            }

            @Override
            public void onAuthenticationFailed(JSONError error) {
                callback.onAuthenticationFailed(error);
            }
        });
    }

    /**
     * Updates the current {@link User} personal information
     * @param firstName The user first name
     * @param lastName The user last name
     * @param email The user email
     * @param callback The callback used to know if the update was successful or return a specific
     *                 error
     */
    public void update(String firstName, String lastName, String email, final RalbetiaRestClientCallback callback) {
        RalbetiaRestClientRequest.updateUserProfile(firstName, lastName, email, new RalbetiaRestClientCallback() {
            @Override
            public void onSuccess(@NonNull JSONObject response, @Nullable JSONPopup popup) {
                // The user object returned by the server replaces the cached one, then the
                // response's json field is written to preferences as the stored profile.
                JSONResponseUpdateUserProfile jsonResponseUpdateUserProfile = new JSONResponseUpdateUserProfile(response);
                mJsonServerResponse.insertUser(jsonResponseUpdateUserProfile.getUser());
                UserPreferences.getInstance().updateUser(mJsonServerResponse.json);
                callback.onSuccess(response, popup);
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode errorCode, String message, @Nullable JSONError error) {
                callback.onFailed(errorCode, message, error);
            }

            @Override
            public void onAuthenticationFailed(JSONError error) {
                callback.onAuthenticationFailed(error);
            }
        });
    }

    /**
     * Preferences and the picture are cleared before sInstance is nulled. A refresh answer
     * arriving afterwards sees null and is reported as arriving after log out instead of saving
     * the token again. This requires RalbetiaSDK to be initialized, since it uses its context.
     */
    public static void logOut() {
        UserPreferences.getInstance().clearUserData();
        clearCustomerProfilePicture(RalbetiaSDK.getContext());
        sInstance = null;
    }

    public static class UserPreferences {
        /**
         * The token is stored encrypted under this key, and the profile JSON as plain text under
         * the next one.
         */
        private static final String KEY_USER_TOKEN = "user-token";
        private static final String KEY_JSON_USER_SERVER_RESPONSE = "user-details-json-server";

        /**
         * Created eagerly. It keeps no data of its own: every read and write goes to preferences
         * fetched at call time.
         */
        private static UserPreferences ourInstance = new UserPreferences();

        public static UserPreferences getInstance() {
            return ourInstance;
        }

        private UserPreferences() {
        }

        /**
         * Looks up the default preferences from RalbetiaSDK's stored context on each call, so it
         * needs initialize to have run first.
         */
        public SharedPreferences getPrefs() {
            return PreferenceManager.getDefaultSharedPreferences(RalbetiaSDK.getContext());
        }

        public String getToken() {
            String token = getPrefs().getString(KEY_USER_TOKEN, null);
            // A missing key gives null without attempting decryption.
            return token != null ? AES256Cryptor.INSTANCE.decrypt(token, passphrase) : null;
        }

        public String getUserServerResponse() {
            return getPrefs().getString(KEY_JSON_USER_SERVER_RESPONSE, null);
        }

        /**
         * Both values go into one editor and one apply, so they are committed together. apply
         * writes to disk asynchronously.
         */
        public void saveUser(@NonNull String token, @NonNull String userServerResponse) {
            String encryptedToken = AES256Cryptor.INSTANCE.encrypt(token, passphrase);
            getPrefs().edit()
                    .putString(KEY_USER_TOKEN, encryptedToken)
                    .putString(KEY_JSON_USER_SERVER_RESPONSE, userServerResponse)
                    .apply();
        }

        /**
         * Only the profile JSON is replaced; the stored token is kept.
         */
        public void updateUser(@NonNull JSONObject jsonObject) {
            getPrefs().edit()
                    .putString(KEY_JSON_USER_SERVER_RESPONSE, jsonObject.toString()).apply();
        }

        public void clearUserData() {
            // clear() removes every key in the default preferences file, including any not written
            // by this class.
            getPrefs().edit().clear().apply();
        }
    }

    /**
     * Wraps a caller's callback for profile refreshes. Failures pass through unchanged; only
     * success does extra work.
     */
    protected class RefreshUserRalbetiaRestClientCallback extends RalbetiaRestClientCallback {
        private final RalbetiaRestClientCallback mCallback;

        public RefreshUserRalbetiaRestClientCallback(RalbetiaRestClientCallback clientCallback) {
            mCallback = clientCallback;
        }

        @Override
        public void onSuccess(@NonNull JSONObject response, @Nullable JSONPopup popup) {
            // Reads T from the runtime class's direct generic superclass, and the cast throws if
            // that superclass is not parameterized. If the constructor is missing or throws, the
            // exception is only printed and the previous cached response is kept, while the steps
            // below still run.
            Class<T> clazz = (Class<T>)
                    ((ParameterizedType)User.this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            try {
                Constructor<T> constructor = clazz.getConstructor(JSONObject.class);
                mJsonServerResponse = constructor.newInstance(response);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }

            // Avoid to update anything if a fetched response arrive after logOut
            if (User.sInstance != null) {
                // This saves the response under this user's existing token and passes the same
                // token to Ralbetia.
                UserPreferences.getInstance().saveUser(mToken, response.toString());
                Ralbetia.INSTANCE.setToken(mToken);
                // A missing or malformed "user" object leaves userJson null. That skips the
                // territory switch, but success is still reported.
                JSONUser userJson = null;
                try {
                    userJson = new JSONUser(response.getJSONObject("user"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (userJson != null && userJson.getCurrentTerritory() != null) {
                    // Both the REST client and the parameter manager are switched to the territory
                    // reported for the user.
                    RalbetiaRestClient.setServerTerritory(userJson.getCurrentTerritory());
                    ParametersManager.INSTANCE.setCurrentTerritoryParams(userJson.getCurrentTerritory());
                }
                mCallback.onSuccess(response, popup);
            } else {
                // Reached when logOut ran before this answer arrived. Nothing is saved, and the
                // caller gets a dedicated error code with no JSON error.
                mCallback.onFailed(RalbetiaRestErrorCode.FETCH_USER_RESPONSE_DID_ARRIVE_AFTER_LOG_OUT, "Fetch user response did arrive after log out.", null);
            }
        }

        @Override
        public void onFailed(RalbetiaRestErrorCode errorCode, String errorMessage, @Nullable JSONError error) {
            mCallback.onFailed(errorCode, errorMessage, error);
        }

        @Override
        public void onAuthenticationFailed(JSONError error) {
            mCallback.onAuthenticationFailed(error);
        }
    }

    /**
     * Uses the same file name and directory constants as loadCustomerProfilePicture, so the two
     * address the same picture.
     */
    public static void saveCustomerProfilePicture(Context context, Bitmap bitmap) {
        new ImageSaver(context)
                .setFileName(IMAGE_PROFILE_FILENAME)
                .setDirectoryName(IMAGES_DIR)
                .save(bitmap);
    }

    public static Bitmap loadCustomerProfilePicture(Context context) {
        return new ImageSaver(context)
                .setFileName(IMAGE_PROFILE_FILENAME)
                .setDirectoryName(IMAGES_DIR)
                .load();
    }

    public static void clearCustomerProfilePicture(Context context) {
        // Deletes the file named by the same literal values as IMAGES_DIR and
        // IMAGE_PROFILE_FILENAME in the app-private directory. getDir creates the directory if it
        // is missing. The boolean result of delete is ignored, so a missing file raises no error.
        File directory = context.getDir("images", Context.MODE_PRIVATE);
        File file = new File(directory, "image_profile_filename.png");
        file.delete();
    }
}
