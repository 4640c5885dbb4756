/*
 * notificationReceived stores the latest deviation's title, message, action label, position and
 * next place id in fields that the inner notification class reads each time it builds a
 * notification, so a newer deviation overwrites the older one. The persistent notification object
 * is created on the first deviation and reused until stop() discards it. pause() and resume() hide
 * and re-show it without dropping its data, and while paused new deviations are stored but not
 * displayed. confirmDriverDeviation ends the alert first, then reports the confirmed next place to
 * the server.
 */
package com.telvetec.ralbetia.driver.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.maps.model.LatLng;
import com.telvetec.ralbetia.driver.DriverApp;
import com.telvetec.ralbetia.driver.RalbetiaDriverRestClientCallback;
import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.activity.MainActivity;
import com.telvetec.ralbetia.driver.notification.DeviationReceiver;
import com.telvetec.ralbetia.driver.notification.PNotificationExtenderService;
import com.telvetec.ralbetia.driver.notification.PersistentNotification;
import com.telvetec.ralbetia.driver.utility.DLog;
import com.telvetec.ralbetia.driver.utility.Helper;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;

import java.util.Date;

import org.json.JSONObject;

/**
 * Singleton handling a route deviation alert.
 * The received information is shown as a persistent notification on the status bar with a looping
 * alert sound. The notification action broadcasts the deviation details to {@link DeviationReceiver}.
 */
public class DeviationAlertManager {
    private static final String TAG = DeviationAlertManager.class.getSimpleName();

    public static final String EXTRA_LATLNG = "extra-latlng";
    public static final String EXTRA_NEXT_PLACE_ID = "extra_next_place_id";

    private static final DeviationAlertManager ourInstance = new DeviationAlertManager();

    private final Context mContext;

    private String mTitle;
    private String mMessage;
    private String mAction;
    private double mLatitude;
    private double mLongitude;
    private int mNextPlaceId;
    private PersistentNotification mPersistentNotification;
    /**
     * While true, incoming deviations update the stored data but are not shown until resume().
     */
    private boolean mPause;

    public static DeviationAlertManager getInstance() {
        return ourInstance;
    }

    private DeviationAlertManager() {
        this.mContext = DriverApp.getAppContext();
    }

    /**
     * Triggers a simulated deviation push through PNotificationExtenderService.
     */
    public static void test() {
        PNotificationExtenderService.simulatePushDeviationReceived();
    }

    /**
     * A deviation notification is received.
     *
     * @param title         Notification bar title.
     * @param message       Notification bar description.
     * @param action        Notification action of the main button.
     * @param latitude      The latitude passed with the action broadcast.
     * @param longitude     The longitude passed with the action broadcast.
     * @param nextPlaceId   The next place id passed with the action broadcast.
     */
    public void notificationReceived(String title, String message, String action,
                                     double latitude, double longitude, int nextPlaceId) {
        mTitle = title;
        mMessage = message;
        mAction = action;
        mLatitude = latitude;
        mLongitude = longitude;
        mNextPlaceId = nextPlaceId;

        // Built with the deviation notification id on the first deviation and reused for later
        // ones until stop() clears it.
        if (mPersistentNotification == null) {
            mPersistentNotification =
                    new RalbetiaPersistentNotification(mContext, R.string.deviation_notification_id);
        }
        // Runs even while paused, so a resume after a new deviation shows it from the reset state.
        mPersistentNotification.resetStartTimeAndLoop();
        if (!mPause) {
            // Display (or refresh) notification on status bar
            mPersistentNotification.show();
        }
    }

    public void resume() {
        mPause = false;
        if (mPersistentNotification != null) {
            DLog.v(TAG, "Deviation notif -> resume");
            // Re-shows the last stored deviation, including ones received while paused.
            mPersistentNotification.show();
        } else {
            DLog.v(TAG, "Deviation notif -> resume but nothing to show");
        }
    }

    public void pause() {
        mPause = true;
        if (mPersistentNotification != null) {
            mPersistentNotification.hide();
            DLog.v(TAG, "Deviation notif -> pause");
        } else {
            DLog.v(TAG, "Deviation notif -> pause but nothing to pause");
        }
    }

    /**
     * Unlike pause(), this drops the notification object, so a later resume() shows nothing until
     * a new deviation arrives; mPause is left as it is.
     */
    public void stop() {
        if (mPersistentNotification != null) {
            mPersistentNotification.hide();
            mPersistentNotification = null;
            DLog.v(TAG, "Deviation notif -> cancel");
        } else {
            DLog.v(TAG, "Deviation notif -> stop but no deviation alert in progress");
        }
    }

    public void confirmDriverDeviation(int nextPlaceId,
                                       @Nullable RalbetiaDriverRestClientCallback callback) {
        // The alert is removed before the request, so it disappears whatever the server answers.
        stop();
        RalbetiaRestClientRequest.confirmDriverDeviation(nextPlaceId,
                callback == null ? new DeviationRequestCallback() : callback);
    }

    class DeviationRequestCallback extends RalbetiaDriverRestClientCallback {
        @Override
        public void onSuccess(JSONObject responseJSON) {
            DLog.v(TAG, "Deviation request callback success: " + responseJSON);
        }

        @Override
        public void onFailed(RalbetiaRestErrorCode errorCode, String errorMsg) {
            DLog.v(TAG, "Deviation request callback error: " + errorMsg);
        }
    }

    /**
     * Ralbetia Persistent Notification.
     */
    private class RalbetiaPersistentNotification extends PersistentNotification {

        public RalbetiaPersistentNotification(Context context, int notificationId) {
            super(context, notificationId);
        }

        @Override
        protected NotificationCompat.Builder createNotification(Context context, int count, Date startTime) {
            DLog.v(TAG, "create notification for loop: " + count);

            // Prepare the content intent to start main activity
            final Intent actIntent = new Intent(DeviationAlertManager.this.mContext, MainActivity.class);
            actIntent.setAction(AppNotificationManager.ACTION_ROUTE_DEVIATION);
            // The action set on the intent makes this PendingIntent distinct from the one in
            // AppNotificationManager, even though both use request code 0 and target MainActivity.
            PendingIntent contentIntent = PendingIntent.getActivity(DeviationAlertManager.this.mContext,
                    0, actIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Broadcast intent for the notification action
            PendingIntent notifyIntent = null;

            // only offer the direct action when the screen is awake and unlocked
            if (Helper.isDeviceScreenAwake(context)
                    && !Helper.isDeviceLocked(context)) {
                final Intent broadcastIntent = new Intent(context, DeviationReceiver.class);
                // LatLng is Parcelable, so the position travels as one extra.
                broadcastIntent.putExtra(EXTRA_LATLNG, new LatLng(mLatitude, mLongitude));
                broadcastIntent.putExtra(EXTRA_NEXT_PLACE_ID, mNextPlaceId);
                notifyIntent = PendingIntent.getBroadcast(context, 0,
                        broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            final NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "channel_01")
                    .setContentTitle(mTitle)
                    .setContentText(mMessage)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setChannelId("channel_01")
                    .setOngoing(true);
            if (notifyIntent != null) {
                // Icon 0 means the action shows no icon, only the mAction label.
                notification.addAction(0, mAction, notifyIntent);
            }

            return notification;
        }

        @Override
        protected Uri createSound(Context context, int count, Date startTime) {
            int resId;
            long now = new Date().getTime();
            // Sound plays for 30 s counted from startTime; 20 s after it the deviation sound is
            // used, 31 s after it silence.
            if (now - startTime.getTime() > DateUtils.SECOND_IN_MILLIS * 30) {
                // After 30 seconds, play silence instead
                resId = R.raw.silence;
            } else {
                resId = R.raw.deviation;
            }
            // Builds an android.resource URI from the package name and the raw resource id.
            return Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
        }
    }
}
