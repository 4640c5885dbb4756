/*
 * Keeps a notification on screen by re-posting it every four seconds from a timer until hidden.
 * Subclasses supply the builder and the sound, each given how many times it has been posted and
 * when showing began, so they can vary content over time. show starts a timer only if none is
 * running, and hide cancels both the posted notification and the timer. isVisible reports whether
 * a timer is held.
 */
package com.telvetec.ralbetia.driver.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Manager the display/hide/show for persistent notification.
 */
public abstract class PersistentNotification {

    private final Context mContext;
    private final int mId;

    /**
     * Number of posts since the last reset; it is passed to the subclass callbacks and incremented
     * after each post.
     */
    private int mCountShow;
    private Date mStartTime;
    @Nullable
    private Timer mTimer;

    private static final long REFRESH_PERIOD_MS = 4 * 1000;

    public PersistentNotification(final Context context, final int id) {
        mContext = context;
        mId = id;
    }

    /**
     * Resets only the count and start time so the next post looks like the first to subclasses;
     * the timer keeps running.
     */
    public void resetStartTimeAndLoop() {
        mCountShow = 0;
        mStartTime = new Date();
    }

    /**
     * Start displaying the notification. Use to call #hide to dismiss it.
     */
    public void show() {
        if (isVisible()) {
            return;
        }
        resetStartTimeAndLoop();
        mTimer = new Timer();
        // The first run fires immediately (delay 0) and then every REFRESH_PERIOD_MS, on the
        // Timer's own background thread, so the subclass callbacks run there.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                final Notification notification = createNotification(mContext, mCountShow, mStartTime)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setSound(createSound(mContext, mCountShow, mStartTime))
                        .build();

                final NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // Notification channels exist only from Android O, so the channel is created only
                // on those versions; this is repeated on every run.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    final int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel channel = new NotificationChannel("channel_01", "notification", importance);
                    notificationManager.createNotificationChannel(channel);
                }
                // Posting under the same id replaces the previous notification instead of adding
                // another.
                notificationManager.notify(mId, notification);
                mCountShow++;
            }
        }, 0, REFRESH_PERIOD_MS);
    }

    public boolean isVisible() {
        return mTimer != null;
    }

    /**
     * Remove notification.
     */
    public void hide() {
        if (!isVisible()) {
            return;
        }
        final NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(mId);

        // Cancelling stops further runs, and clearing the field makes isVisible false so that show
        // can start again.
        mTimer.cancel();
        mTimer = null;
    }

    protected abstract NotificationCompat.Builder createNotification(Context context, int count, Date startTime);

    protected abstract Uri createSound(Context context, int count, Date startTime);

}
