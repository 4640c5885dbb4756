/*
 * Holds app-wide tuning values for the driver app: location accuracy and timing limits, warning
 * distances, map camera defaults, the next-places polling interval, and the tag keys sent to
 * OneSignal. DEFAULT_CENTER_POSITION is built from the build-config coordinates when the class
 * loads.
 */
package com.telvetec.ralbetia.driver;

import com.google.android.gms.maps.model.LatLng;

public class Constants {

    public static final float DIRECTIONS_LINE_WIDTH = 20f;

    public static final long LOCATION_REQUEST_INTERVAL_IN_MILLIS = 15000;
    public static final long LOCATION_MAX_ACCURACY_IN_METERS = BuildConfig.DEBUG ? 100000 : 15; // no limit in debug mode
    public static final long LOCATION_OFF_ROAD_DISTANCE_IN_METERS = 45;

    /**
     * Used by DriverApp.DebugActivityTracker as the delay before a location anomaly is reported.
     * Each timer reset restarts the full 180000 ms wait.
     */
    public static final long LOCATION_SUSPICIOUS_ACTIVITY_IN_MILLIS = 3 * 60 * 1000; // 3min

    public static final long RECENTER_ON_USER_IF_DRAGGED_AFTER_MS = 5 * 1000; // recenter on user if map dragged after x ms

    /** In meters */
    public static final float NEAR_FINAL_DESTINATION_DISTANCE_IN_METERS = 200;

    public static final int MAX_DISTANCE_WITHOUT_WARNING_METERS = 100;
    public static final int MAX_PARKING_DISTANCE_WITHOUT_WARNING_METERS = 500;

    public static final float DEFAULT_NAV_TILT = 59.841145f;
    public static final float DEFAULT_NAV_ZOOM = 18.650703f;

    public static final long NEXT_PLACES_REQUEST_INTERVAL = 30000; // In milliseconds

    public static final int MAX_GET_DRIVER_NEXT_PLACES_ERROR_BEFORE_WARNING = 3;

    public static final String ERROR_TIMEOUT = "timeout";

    /**
     * Creating this needs the Maps LatLng class, so loading Constants also loads LatLng.
     */
    public static final LatLng DEFAULT_CENTER_POSITION = new LatLng(BuildConfig.DEFAULT_LATITUDE, BuildConfig.DEFAULT_LONGITUDE);
    public static final float DEFAULT_CAMERA_ZOOM = 11.451569f;

    /**
     * These three keys are written and deleted together by DriverApp.refreshApisWithUserInfo.
     */
    public static final String ONE_SIGNAL_KEY_ID = "id";
    public static final String ONE_SIGNAL_KEY_EMAIL = "email";
    public static final String ONE_SIGNAL_KEY_TERRITORY = "territory";
}
