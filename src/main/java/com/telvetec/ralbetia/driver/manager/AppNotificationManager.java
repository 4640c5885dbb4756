/*
 * Eagerly created singleton that builds and posts the app's ongoing status-bar notification, which
 * opens MainActivity when tapped. It also holds notification ids and intent action names used
 * elsewhere, such as the route-deviation action set by DeviationAlertManager. On Android O and
 * later the notification channel is created each time a notification is built.
 */
package com.telvetec.ralbetia.driver.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.telvetec.ralbetia.driver.DriverApp;
import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.activity.MainActivity;
import com.telvetec.ralbetia.driver.notification.PersistentNotification;

public class AppNotificationManager {

    private static final String TAG = AppNotificationManager.class.getSimpleName();

    /**
     * String resource ids serve as notification ids, giving each notification kind a distinct int.
     */
    public static final int NOTIFICATION_ID_APP = R.string.location_notification_id;
    public static final int NOTIFICATION_ID_DEVIATION = R.string.deviation_notification_id;

    public static final String ACTION_ROUTE_DEVIATION       = "action-route_deviation";
    public static final String ACTION_EXIT_APP              = "action-exit-app";

    /**
     * Built when the class is first loaded, so the application context from DriverApp must exist
     * by then.
     */
    private static AppNotificationManager ourInstance = new AppNotificationManager();

    private Context mContext;
    private final NotificationManager mNM;
    private PersistentNotification mPersistentNotification;

    public static AppNotificationManager getInstance() {
        return ourInstance;
    }

    private AppNotificationManager() {
        this.mContext = DriverApp.getAppContext();
        this.mNM = (NotificationManager) DriverApp.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public Notification createAppNotification(@NonNull String message) {
        // The PendingIntent to launch our activity if the user selects this notification
        Intent i = new Intent(mContext, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification
        // built here, updating it instead of adding new ones.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext,
                0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // The channel ID for the notification
        String notificationChannelId  = "my_channel_01";
        Notification notification = new NotificationCompat.Builder(mContext, notificationChannelId)
                .setSmallIcon(R.drawable.ic_notification) // the status icon
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.ic_launcher)) // big icon
                .setContentTitle(DriverApp.getAppLabel(mContext)) // app name as title
                .setContentText(message) // message for notification
                .setOngoing(true)
                .setContentIntent(contentIntent) // opens the main activity on click
                .setChannelId(notificationChannelId)
                .build();
        // Channels exist only from Android O; re-creating a channel that already exists keeps its
        // importance, so building many notifications leaves one channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel androidChannel = new NotificationChannel(notificationChannelId,
                    "notification", NotificationManager.IMPORTANCE_HIGH);
            mNM.createNotificationChannel(androidChannel);
        }
        return notification;
    }

    public void showAppNotification(@NonNull String message) {
        Notification notif = createAppNotification(message);
        // Posting under the same id replaces the shown notification, so repeated calls update the
        // message in place.
        mNM.notify(NOTIFICATION_ID_APP, notif);
    }
}
