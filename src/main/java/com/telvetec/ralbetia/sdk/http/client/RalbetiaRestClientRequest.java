/*
 * Maps each backend action to a RalbetiaRestClient get or post with a fixed path and a field map
 * built by params, which drops null values so optional fields are simply left out. Callers pass a
 * RalbetiaRestClientCallback that receives the result; no method returns anything or keeps state
 * beyond the page size used for the service lists. The sync-driver-places path is shared by four
 * methods that differ only in the fields they send. Location updates alone pass a non-null last
 * argument, the position interval; every other call passes null there.
 */
package com.telvetec.ralbetia.sdk.http.client;

import android.location.Location;

import com.telvetec.ralbetia.sdk.RalbetiaSDK;
import com.telvetec.ralbetia.sdk.User;

import io.ralbetia.models.backend.parameters.PServerParameters;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One static method per backend call: each sends its verb, path and fields through
 * RalbetiaRestClient.
 */
public class RalbetiaRestClientRequest {

    /**
     * Sent as the limit of every next, past and cancelled services request, whatever the offset.
     */
    private static final int SHIFTS_PAGE_SIZE = 10;

    /**
     * Body keys whose values are masked in the logs.
     */
    public enum HiddenKeys {
        /**
         * Each value is also the real body key used below, so renaming one changes what the server
         * receives, not only what is masked.
         */
        PASSWORD("password"),
        CURRENT_PASSWORD("current_password"),
        NEW_PASSWORD("new_password"),
        NEW_PASSWORD_CONFIRMATION("new_password_confirmation"),
        TOKEN("token");

        public final String value;

        HiddenKeys(String value) {
            this.value = value;
        }
    }

    /**
     * A callback that also takes the results of several requests at once, one per date.
     */
    public abstract static class MultiDateRestClientCallback extends RalbetiaRestClientCallback {
        /**
         * Results are keyed by date, so two results for the same date leave only one entry.
         */
        public abstract void done(HashMap<Date, Object> results);
    }

    /**
     * Takes alternating keys and values: even indexes must be Strings and the length must be even,
     * or the cast or the i + 1 read throws. Pairs with a null value are skipped, so
     * params("user_id", null) gives an empty map and the field is not sent; a repeated key keeps
     * its last non-null value.
     */
    private static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    //region account
    public static void requestToken(String loginId, String password, PServerParameters.UserSettings.LoginType type, RalbetiaRestClientCallback callback) {
        // The login id goes under the key named by the login type, so the same call sends it as
        // whatever field that type names; type must not be null.
        RalbetiaRestClient.post("signin", null, params(type.getStringValue(), loginId, HiddenKeys.PASSWORD.value, password), callback, null);
    }

    public static void quickSignup(String phoneNumber, RalbetiaRestClientCallback callback) {
        RalbetiaRestClient.post("quick-signup", null, params("phone_number", phoneNumber), callback, null);
    }

    public static void getUserProfile(RalbetiaRestClientCallback callback) {
        getUserProfile(null, callback);
    }

    public static void getUserProfile(Long userId, RalbetiaRestClientCallback callback) {
        // The path depends on the SDK's user type: a driver gets the driver profile and any other
        // type the customer one. A null userId is dropped by params, so no user_id is sent.
        String path = RalbetiaSDK.getUserType() == User.Type.DRIVER ? "get-driver-profile" : "get-customer-profile";
        RalbetiaRestClient.get(path, params("user_id", userId), callback, null);
    }

    public static void updateUserProfile(String firstName, String lastName, String email, RalbetiaRestClientCallback callback) {
        // emptyToNull then params mean an empty field is left out rather than sent blank: ("Ann",
        // "", null) sends only first_name.
        RalbetiaRestClient.post("update-user-profile", null,
                params("first_name", emptyToNull(firstName), "last_name", emptyToNull(lastName), "email", emptyToNull(email)), callback, null);
    }

    public static void updateUserPassword(String currentPassword, String newPassword, String newPasswordConfirmation, RalbetiaRestClientCallback callback) {
        RalbetiaRestClient.post("update-user-password", null, params(HiddenKeys.CURRENT_PASSWORD.value, currentPassword,
                HiddenKeys.NEW_PASSWORD.value, newPassword, HiddenKeys.NEW_PASSWORD_CONFIRMATION.value, newPasswordConfirmation), callback, null);
    }

    public static void resetUserPasswordEmail(String email, RalbetiaRestClientCallback callback) {
        RalbetiaRestClient.post("reset-user-password-email", null, params("email", email), callback, null);
    }

    public static void resetUserPassword(String newPassword, String newPasswordConfirmation, String token, RalbetiaRestClientCallback callback) {
        RalbetiaRestClient.post("reset-user-password", null, params(HiddenKeys.NEW_PASSWORD.value, newPassword,
                HiddenKeys.NEW_PASSWORD_CONFIRMATION.value, newPasswordConfirmation, HiddenKeys.TOKEN.value, token), callback, null);
    }

    public static void resendValidationPhoneNumberCode(String phoneNumber, RalbetiaRestClientCallback callback) {
        RalbetiaRestClient.post("get-phone-number-validation-code", null, params("phone_number", phoneNumber), callback, null);
    }

    public static void checkValidationPhoneNumberCode(String phoneNumber, String code, RalbetiaRestClientCallback callback) {
        RalbetiaRestClient.post("validate-phone-number", null, params("validation_code", code, "phone_number", phoneNumber), callback, null);
    }
    //endregion

    //region parameters
    public static void getParameters(RalbetiaRestClientCallback callback) {
        RalbetiaRestClient.get("get-parameters", null, callback, null);
    }

    public static void getServiceZones(RalbetiaRestClientCallback callback) {
        RalbetiaRestClient.get("get-service-zones", null, callback, null);
    }
    //endregion

    //region driver
    public static void getCurrentDriverService(RalbetiaRestClientCallback callback) {
        RalbetiaRestClient.get("get-current-driver-service", null, callback, null);
    }

    public static void startDriverService(RalbetiaRestClientCallback callback) {
        RalbetiaRestClient.post("start-driver-service", null, null, callback, null);
    }

    public static void getDriverNextServices(RalbetiaRestClientCallback callback, int offset) {
        getDriverServices("get-driver-next-services", callback, offset);
    }

    public static void getDriverPastServices(RalbetiaRestClientCallback callback, int offset) {
        getDriverServices("get-driver-past-services", callback, offset);
    }

    public static void getDriverCancelledServices(RalbetiaRestClientCallback callback, int offset) {
        getDriverServices("get-driver-cancelled-services", callback, offset);
    }

    private static void getDriverServices(String path, RalbetiaRestClientCallback callback, int offset) {
        // Example: offset 20 sends limit=10 and offset=20 to the chosen path.
        RalbetiaRestClient.get(path, params("limit", SHIFTS_PAGE_SIZE, "offset", offset), callback, null);
    }

    public static void getDriverServiceDetails(int driverServiceId, RalbetiaRestClientCallback callback) {
        // Sent as a post with the id in the body, unlike the other reads in this class.
        RalbetiaRestClient.post("get-driver-service-places", null, params("driver_service_id", driverServiceId), callback, null);
    }

    public static void getDriverSyncDriverPlaces(RalbetiaRestClientCallback callback) {
        // Same path as the three sync methods below, but with no fields at all.
        RalbetiaRestClient.post("sync-driver-places", null, null, callback, null);
    }

    public static void syncDriverBookingPlaces(int placeId, List<HashMap<String, Integer>> pickups, List<Integer> dropoffs,
                                               List<Integer> absents, String action, RalbetiaRestClientCallback callback) {
        // Each pickup map becomes one JSON object in an array; pickups must be non-null because it
        // is iterated, and dropoffs and absents are sent as integer arrays.
        JSONArray pickupsArray = new JSONArray();
        for (HashMap<String, Integer> pickup : pickups) {
            pickupsArray.put(new JSONObject(pickup));
        }
        RalbetiaRestClient.post("sync-driver-places", null, params("place_id", placeId, "place_action", action,
                "pickups", pickupsArray, "dropoffs", new JSONArray(dropoffs), "absents", new JSONArray(absents)), callback, null);
    }

    public static void syncDriverDropoffNowPlace(int placeId, int reservationId, String action, RalbetiaRestClientCallback callback) {
        // Sends a one-element dropoffs array holding the reservation id, the same field
        // syncDriverBookingPlaces fills with a whole list.
        RalbetiaRestClient.post("sync-driver-places", null, params("place_id", placeId, "place_action", action,
                "dropoffs", new JSONArray().put(reservationId)), callback, null);
    }

    public static void syncDriverParkingPlace(int placeId, String action, RalbetiaRestClientCallback callback) {
        // Only the place and its action, with no passenger lists.
        RalbetiaRestClient.post("sync-driver-places", null, params("place_id", placeId, "place_action", action), callback, null);
    }

    public static void driverInsertionPassenger(int pickupPlaceId, int dropoffPlaceId, int passengers, RalbetiaRestClientCallback callback) {
        RalbetiaRestClient.post("driver-insertion-passenger", null, params("pickup_place_id", pickupPlaceId,
                "dropoff_place_id", dropoffPlaceId, "nb_passenger", passengers), callback, null);
    }

    public static void confirmDriverDeviation(int nextPlaceId, RalbetiaRestClientCallback callback) {
        RalbetiaRestClient.post("confirm-driver-deviation", null, params("next_place_id", nextPlaceId), callback, null);
    }

    public static void permanenceContact(RalbetiaRestClientCallback callback) {
        RalbetiaRestClient.get("permanence-contact", null, callback, null);
    }

    /**
     * The position of the bus; the request may take as long as the interval between two positions.
     */
    public static void updateDriverLocation(int busId, Location location, Long intervalMillis, RalbetiaRestClientCallback callback) {
        // A new formatter per call, since SimpleDateFormat instances are not thread-safe;
        // Locale.US keeps ASCII digits whatever the device language, and the fix time is formatted
        // in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US);
        // Coordinates, bearing and accuracy are sent as decimal strings, so a latitude of 48.85
        // goes out as "48.85".
        RalbetiaRestClient.post("update-driver-location", null, params("bus_id", busId,
                "latitude", String.valueOf(location.getLatitude()), "longitude", String.valueOf(location.getLongitude()),
                "dateTime", format.format(new Date(location.getTime())), "bearing", String.valueOf(location.getBearing()),
                "accuracy", String.valueOf(location.getAccuracy())), callback, intervalMillis);
    }
    //endregion

    private static String emptyToNull(String value) {
        // Null and "" become null; a string of spaces is kept as is.
        return value == null || value.isEmpty() ? null : value;
    }
}
