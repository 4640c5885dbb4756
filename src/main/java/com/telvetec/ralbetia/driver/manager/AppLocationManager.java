/*
 * Singleton that feeds the driver's position from the Google Play services fused location provider
 * to the rest of the app and to the Ralbetia server. start() registers on the EventBus and
 * connects the client, or requests updates directly when already connected; onConnected requests
 * them otherwise, and a suspended or failed connection schedules a reconnect 5 s later while
 * running. Each accepted location is posted as EventLocationDidChange and sent to the server
 * unless one was sent within the current refresh window. A successful reply comes back to this
 * same class as EventLocationSentToRalbetia, where the server's frequency replaces the refresh
 * interval and re-requests updates at that rate; a failure meaning the service is over posts
 * EventDriverServiceEnded.
 */
package com.telvetec.ralbetia.driver.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.telvetec.ralbetia.driver.Constants;
import com.telvetec.ralbetia.driver.DriverApp;
import com.telvetec.ralbetia.driver.DriverAppService;
import com.telvetec.ralbetia.driver.RalbetiaDriverRestClientCallback;
import com.telvetec.ralbetia.driver.event.EventLocationDidChange;
import com.telvetec.ralbetia.driver.event.EventLocationSentToRalbetia;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.event.EventDriverServiceEnded;
import com.telvetec.ralbetia.driver.utility.DLog;
import com.telvetec.ralbetia.driver.utility.SharedPrefUtils;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONResponseUpdateDriverLocation;

import java.lang.ref.WeakReference;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class AppLocationManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener{

    private static final String TAG = AppLocationManager.class.getSimpleName();

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static AppLocationManager ourInstance;

    private final Context mContext;
    /**
     * Set by start() and cleared by stop(); the delayed reconnect reads it so a stopped manager is
     * not reconnected.
     */
    private boolean mIsRunning;
    /**
     * Null until the first location is accepted; read by getLastLocation.
     */
    private Location mLastLocation;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;

    private AppNotificationManager mNotificationManager = AppNotificationManager.getInstance();
    /**
     * Starts at 15 s, matching the initial request interval, and is replaced by the server's
     * frequency. It also sets the throttle window in sendLocationToRalbetia.
     */
    private Long mLocationRefreshIntervalMillis = Constants.LOCATION_REQUEST_INTERVAL_IN_MILLIS;
    /**
     * Null until the first send, so the first location after construction is always reported.
     */
    private Date mLocationLastReportingTime;
    /**
     * Sent with every location report; loaded from shared preferences at construction and replaced
     * by setBusId.
     */
    private int mBusId;

    /**
     * The first call builds the instance with the application context, which also builds the
     * Google API client without connecting it.
     */
    public static AppLocationManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new AppLocationManager(DriverApp.getAppContext());
        }
        return ourInstance;
    }

    private AppLocationManager(Context context) {
        mContext = context;
        mBusId = SharedPrefUtils.getBusIdInService();
        // Connection is left to start(), so no updates arrive before start() is called.
        buildGoogleApiClient();
    }

    public void start() {
        DLog.v(TAG, "AppLocationManager start()");
        mIsRunning = true;
        // Registered before connecting so the reply to the first report reaches onEvent below;
        // start() and stop() must alternate, as EventBus rejects registering the same subscriber
        // twice.
        EventBus.getDefault().register(this);
        // When the client is already connected (for example after stop() then start()),
        // onConnected will not fire again, so updates are requested here instead.
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        } else {
            startLocationUpdates();
        }
        DriverApp.getDebugActivityTracker().startAnomalyDetection();
    }

    public void stop() {
        DLog.v(TAG, "AppLocationManager stop()");
        mIsRunning = false;
        // Only the update request is removed; the client stays connected, which is why a later
        // start() takes the already-connected branch.
        stopRequestLocation();
        EventBus.getDefault().unregister(this);
        DriverApp.getDebugActivityTracker().stopAnomalyDetection();
        DriverApp.getDebugActivityTracker().reportStop();
    }

    /**
     * This object is registered as both connection listener and failure listener. The single
     * mLocationRequest built here is reused by every later request and has its interval changed in
     * place by updateLocationFrequency.
     */
    protected synchronized void buildGoogleApiClient() {
        DLog.d(TAG, "buildGoogleApiClient");
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mLocationRequest = new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(Constants.LOCATION_REQUEST_INTERVAL_IN_MILLIS);
    }

    @Override
    public void onConnected(Bundle bundle) {
        DLog.d(TAG, "GoogleApiClient -> onConnected");
        // starts the location update if possible
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
        DLog.d(TAG, "GoogleApiClient -> onConnectionSuspended " + i);
        // Both the suspended and failed paths rely on the same delayed manual reconnect.
        tryReconnect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        DLog.d(TAG, "GoogleApiClient -> onConnectionFailed " + connectionResult);
        tryReconnect();
    }

    /**
     * Try to reconnect the googleApiClient after a period of time in case
     * it not automatically reconnected.
     */
    public void tryReconnect() {
        DLog.v(TAG, "Try to reconnect GoogleApiClient after 5 seconds");
        // The delayed task holds only a weak reference, so it does not by itself keep the manager
        // reachable.
        final WeakReference<AppLocationManager> weakReference = new WeakReference<>(this);
        // new Handler() binds to the calling thread's Looper, so tryReconnect must run on a thread
        // that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DLog.v(TAG, "Try to reconnect GoogleApiClient manually...");
                final AppLocationManager appLocationManager = weakReference.get();
                if (appLocationManager != null) {
                    // Reconnects only if start() is still in effect and the client has not
                    // reconnected by itself in the 5 s wait; otherwise it only logs.
                    if (appLocationManager.mIsRunning
                            && !appLocationManager.mGoogleApiClient.isConnected()) {
                        DLog.v(TAG, "... googleApiClient connect()");
                        appLocationManager.mGoogleApiClient.connect();
                    } else {
                        DLog.v(TAG, "... but AppLocationManager stopped running (mIsRunning: "
                                + appLocationManager.mIsRunning + ") or googleApiClient re-connect itself (mGoogleApiClient.isConnected(): "
                                + appLocationManager.mGoogleApiClient.isConnected() + ").");
                    }
                } else {
                    DLog.v(TAG, "... but AppLocationManager is gone (weak reference is null).");
                }
            }
        }, 5000);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (isNewLocationValid(location)) {
            DLog.d(TAG, "Location -> onLocationChanged with location: " + location);
            mLastLocation = location;
            // Posted for every accepted location, including those the throttle below keeps from
            // being sent to the server.
            EventBus.getDefault().post(new EventLocationDidChange(mLastLocation));
            // send new location to Ralbetia
            sendLocationToRalbetia(mLastLocation);
        } else {
            DLog.d(TAG, "Location -> onLocationChanged with a NON-VALID location: " + location);
        }
    }

    /**
     * Requests location updates if a location permission is granted.
     */
    private void startLocationUpdates() {
        DLog.d(TAG, "start Location Update");
        // no location permission granted: nothing to request
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The fused provider replaces any earlier request registered for this listener, so
        // repeated calls do not stack up duplicate updates.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    /**
     * Stops location updates if the client is connected.
     */
    public void stopRequestLocation() {
        DLog.d(TAG, "stop Location Update");
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    /**
     * Update the location frequency with new value to reflect what Ralbetia
     * want us to update location. Refresh interval is in milliseconds.
     * @see AppLocationManager#mLocationRefreshIntervalMillis
     */
    private void updateLocationFrequency() {
        DLog.d(TAG, "update Location Update Frequency (with interval : "+mLocationRefreshIntervalMillis+" ms)");
        // The interval is stored in the request before the permission check, so it is kept for the
        // next request even if this one returns early.
        mLocationRequest.setInterval(mLocationRefreshIntervalMillis);
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    private boolean isNewLocationValid(Location newLocation) {
        return true;
    }

    private void sendLocationToRalbetia(Location location) {
        Date now = new Date();
        // Skips sending while less than the interval minus 2000 ms has passed since the last
        // report; with a 15000 ms interval, an update 12500 ms later is skipped (12500 < 13000)
        // and one 13500 ms later is sent. The 2 s margin lets updates that arrive slightly early
        // still count.
        if (mLocationLastReportingTime != null && mLocationRefreshIntervalMillis != null
                && now.getTime() - mLocationLastReportingTime.getTime() < mLocationRefreshIntervalMillis - 2000) {
            // we received near location update: does not report it.
            DLog.d(TAG, "Send location aborted (already reported "+(now.getTime() - mLocationLastReportingTime.getTime())+" ms ago)");
        } else {
            String sAfterTime;
            if (mLocationLastReportingTime == null) {
                sAfterTime = "first time";
            } else {
                sAfterTime = "after " + (now.getTime() - mLocationLastReportingTime.getTime()) + " ms";
            }
            DLog.v(TAG, "--> SEND LOCATION (" + sAfterTime + ") <--");

            // reset the anomaly detection timer
            DriverApp.getDebugActivityTracker().resetAnomalyDetectionTimer();

            // store the time of this location reporting
            mLocationLastReportingTime = now;
            // The report time is stored before this asynchronous call, so a failed request still
            // opens a new throttle window. The current interval is sent along with the bus id and
            // location.
            RalbetiaRestClientRequest.updateDriverLocation(mBusId, location, mLocationRefreshIntervalMillis, new RalbetiaDriverRestClientCallback() {
                @Override
                public void onSuccess(JSONObject sJSON) {
                    final JSONResponseUpdateDriverLocation serverResponse = new JSONResponseUpdateDriverLocation(sJSON);
                    // Handled by onEvent in this class, which adopts the frequency carried in the
                    // reply.
                    EventBus.getDefault().post(new EventLocationSentToRalbetia(serverResponse));
                }

                @Override
                public void onFailed(RalbetiaRestErrorCode errorCode, String errorMessage) {
                    // Other failures are only dropped; the next location sent after the window
                    // retries.
                    if (DriverAppService.isServiceOver(errorCode)) {
                        DLog.w(TAG, "Stop sending location because service is now over.", null);

                        EventBus.getDefault().post(new EventDriverServiceEnded(errorCode, errorMessage));
                    }
                }
            });
        }
    }

    @Subscribe
    public void onEvent(EventLocationSentToRalbetia event) {
        // Acts only when the server frequency in milliseconds differs from the current interval;
        // for a reply of 10 s while at 15000 ms, the interval becomes 10000 and updates are
        // re-requested.
        if (mLocationRefreshIntervalMillis == null
            || mLocationRefreshIntervalMillis != event.getServerResponse().getFrequencyInSeconds() * 1000) {
            mLocationRefreshIntervalMillis = event.getServerResponse().getFrequencyInSeconds() * 1000L;
            // When disconnected, only the field changes: the throttle window follows the new value
            // at once, but the location request keeps its old interval.
            if (mGoogleApiClient.isConnected()) {
                updateLocationFrequency();
            } else {
                DLog.w(TAG, "Refresh location update frequency but Google Api Client not connected anymore.", null);
            }
        }
    }

    @Nullable
    public Location getLastLocation() {
        return mLastLocation;
    }

    /**
     * Also persisted through SharedPrefUtils, from which the constructor reads the bus id in
     * service.
     */
    public void setBusId(int busId) {
        mBusId = busId;
        SharedPrefUtils.saveInServiceBusId(busId);
    }
}
