/*
 * Lists the numeric error codes the client can report, each constant holding one code.
 * valueOf(int) finds the constant for a number, and the REST client uses isAuthenticationFailure
 * to choose between its two failure callbacks.
 */
package com.telvetec.ralbetia.sdk.http.client;

import com.telvetec.ralbetia.sdk.utility.SDKLog;

public enum RalbetiaRestErrorCode {

    /**
     * The fallback of valueOf(int), and the code the REST client gives to network errors other
     * than unknown hosts and to bodies that are not JSON.
     */
    UNKNOWN(-6661),
    INTERNAL_ERROR(101),
    AUTH_ERROR_INVALID_TOKEN(102),
    AUTH_ERROR_NO_TOKEN(103),
    AUTH_ERROR_NO_ACTIVE_USER(104),
    TELVETEC_SERVER_INTERNAL_ERROR(107),
    ALREADY_CANCELED_RESERVATION(207),
    WRONG_ARGUMENTS(401),
    /**
     * Given by the REST client for any HTTP 5xx status, whatever the body holds.
     */
    INTERNAL_SERVER_ERROR(500),
    NO_SERVICE_AVAILABLE(710),
    ZONE_NOTE_AVAILABLE_1(716),
    ZONE_NOTE_AVAILABLE_2(717),
    ZONE_NOTE_AVAILABLE_3(718),
    STOP_SERVICE_801(801),
    STOP_SERVICE_802(802),
    STOP_SERVICE_803(803),
    STOP_SERVICE_804(804),
    STOP_SERVICE_805(805),
    STOP_SERVICE_806(806),
    DRIVER_SHIFT_DID_END_820(820),
    TURN_OFF_LOCATION_821(821),
    LOCATION_IGNORED_823(823),
    BOOKING_NOT_FOUND(205),
    CURRENT_RIDE_NOTIFICATION_CUSTOMER_ON_BOARD(208),
    CURRENT_RIDE_CUSTOMER_DROPPED_OFF(209),
    CURRENT_RIDE_RESERVATION_CANCELLED_BY_USER(210),
    CURRENT_RIDE_RESERVATION_CANCELLED_BY_DRIVER(211),
    CURRENT_RIDE_RESERVATION_CANCELLED_BY_SYSTEM(212),
    CURRENT_RIDE_UPDATED(213),
    CURRENT_RIDE_RESERVATION_CANCELLED_BY_ADMIN(214),
    
    //// 3xx errors
    PHONE_NUMBER_CODE_SENT_RECENTLY(315),

    ///Network error
    NO_INTERNET(-6662),

    //// -666x are SDK errors
    FETCH_USER_RESPONSE_DID_ARRIVE_AFTER_LOG_OUT(-6663)
    ;

    private static final String TAG = RalbetiaRestErrorCode.class.getSimpleName();
    /**
     * No two constants share a code, so valueOf(int) finds at most one match; declaration order is
     * not numeric order.
     */
    private final int mCode;

    RalbetiaRestErrorCode(int code) {
        mCode = code;
    }

    // Falls back to UNKNOWN when no constant has the given code.
    public static RalbetiaRestErrorCode valueOf(int value) {
        // A linear scan over values(): valueOf(716) gives ZONE_NOTE_AVAILABLE_1, while
        // valueOf(999) logs a warning and gives UNKNOWN.
        for (RalbetiaRestErrorCode errorCode : RalbetiaRestErrorCode.values()) {
            if (errorCode.mCode == value) return errorCode;
        }
        SDKLog.w(TAG, "Unknown code " + value + " in " + RalbetiaRestErrorCode.class.getSimpleName() + ". You should implement it !");
        return UNKNOWN;
    }

    public int getCode() {
        return mCode;
    }

    /** An invalid or missing token, or no active user: the callback's onAuthenticationFailed. */
    public boolean isAuthenticationFailure() {
        // Only these three constants return true; every other code, UNKNOWN included, goes to
        // onFailed.
        return this == AUTH_ERROR_INVALID_TOKEN || this == AUTH_ERROR_NO_ACTIVE_USER || this == AUTH_ERROR_NO_TOKEN;
    }
}
