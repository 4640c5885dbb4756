/*
 * Runs as a foreground service that keeps location tracking and road-map updates going.
 * doStartService starts it, as a foreground service from Android O on. onCreate shows the
 * permanent notification, then starts the location and road-map managers. onDestroy stops those
 * two plus the deviation alert manager and notifies the debug tracker. Binding is not supported,
 * and the start mode is sticky. isServiceOver tells which server error codes end the service.
 */
package com.telvetec.ralbetia.driver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.telvetec.ralbetia.driver.manager.AppLocationManager;
import com.telvetec.ralbetia.driver.manager.AppNotificationManager;
import com.telvetec.ralbetia.driver.manager.DeviationAlertManager;
import com.telvetec.ralbetia.driver.manager.RoadMapManager;
import com.telvetec.ralbetia.driver.utility.DLog;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;

public class DriverAppService extends Service {
    private static final String TAG = DriverAppService.class.getSimpleName();

    /**
     * The manager singletons are fetched when the service is constructed; the service only starts
     * and stops them.
     */
    private AppNotificationManager mNotificationManager = AppNotificationManager.getInstance();
    private AppLocationManager mLocationManager = AppLocationManager.getInstance();
    private RoadMapManager mRoadMapManager = RoadMapManager.getInstance();
    private DeviationAlertManager mDeviationAlertManager = DeviationAlertManager.getInstance();

    public static void doStartService(Context context) {
        DLog.v(TAG, "doStartService()");
        Intent intent = new Intent(context, DriverAppService.class);
        // From API 26 on, a service started this way must call startForeground promptly;
        // setPermanentNotification does that in onCreate.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void doStopService(Context context) {
        DLog.v(TAG, "doStopService()");
        context.stopService(new Intent(context, DriverAppService.class));
    }

    /**
     * True only for the six STOP_SERVICE codes and the shift-ended and turn-off-location codes.
     * Any other value, including null, gives false.
     */
    public static boolean isServiceOver(RalbetiaRestErrorCode errorCode) {
        return errorCode == RalbetiaRestErrorCode.STOP_SERVICE_801
                || errorCode == RalbetiaRestErrorCode.STOP_SERVICE_802
                || errorCode == RalbetiaRestErrorCode.STOP_SERVICE_803
                || errorCode == RalbetiaRestErrorCode.STOP_SERVICE_804
                || errorCode == RalbetiaRestErrorCode.STOP_SERVICE_805
                || errorCode == RalbetiaRestErrorCode.STOP_SERVICE_806
                || errorCode == RalbetiaRestErrorCode.DRIVER_SHIFT_DID_END_820
                || errorCode == RalbetiaRestErrorCode.TURN_OFF_LOCATION_821;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DLog.v(TAG, "LIFECYCLE -> onCreate");
        // The notification comes first so the foreground requirement is met before any manager
        // work begins.
        setPermanentNotification();
        mLocationManager.start();
        mRoadMapManager.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DLog.v(TAG, "LIFECYCLE -> onDestroy");
        mLocationManager.stop();
        mRoadMapManager.stop();
        mDeviationAlertManager.stop();

        // Depends on DriverApp.onCreate having created the tracker; Application.onCreate runs
        // before any service in the process is created.
        DriverApp.getDebugActivityTracker().onDriverAppServiceDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        DLog.v(TAG, "LIFECYCLE -> onBind");
        return null;
    }

    private void setPermanentNotification() {
        String notificationContent = getString(R.string.notification_content);
        // The string resource id doubles as the notification id. Resource ids are nonzero, which
        // startForeground requires.
        startForeground(R.string.location_notification_id,
                mNotificationManager.createAppNotification(notificationContent));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again with a null intent.
        return START_STICKY;
    }
}
