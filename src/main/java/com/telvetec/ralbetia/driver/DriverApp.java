/*
 * Sets up the process: it stores a static context, creates the debug tracker, then initializes
 * crash reporting, phone-number utilities, the backend SDK, push notifications, user tags and the
 * image loader, in that order. A static flag records whether an activity is visible;
 * activityResumed and activityPaused toggle it. DebugActivityTracker is a Handler that posts
 * delayed messages: a location-anomaly timer logs a non-fatal exception every three minutes unless
 * it is reset. The tracker and context accessors return null until onCreate has run.
 */
package com.telvetec.ralbetia.driver;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.onesignal.OneSignal;
import com.telvetec.ralbetia.driver.notification.PNotificationReceivedHandler;
import com.telvetec.ralbetia.driver.utility.DLog;
import com.telvetec.ralbetia.sdk.RalbetiaSDK;
import com.telvetec.ralbetia.sdk.User;
import com.telvetec.ralbetia.sdk.utility.Utils;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;

public class DriverApp extends Application {

    /**
     * Static and shared by all activities. It starts false, so isAppInBackground reports true
     * until the first activityResumed.
     */
    private static boolean activityVisible;

    /**
     * The Handler binds to the looper of the thread that creates it, which is the main thread in
     * onCreate. Each public method only enqueues a message; the reporting itself happens later in
     * handleMessage.
     */
    public static class DebugActivityTracker extends Handler {

        private static final String TAG = DebugActivityTracker.class.getSimpleName();
        private static final int MSG_FLAG_REPORT_ANOMALY = 1;
        private static final int MSG_FLAG_REPORT_END = 2;
        private static final int MSG_ON_DRIVER_APP_SERVICE_DESTROY = 3;
        /**
         * A weak reference, so pending delayed messages do not keep the Application reachable.
         * handleMessage drops every message once the Application is gone.
         */
        private final WeakReference<DriverApp> mWr;

        DebugActivityTracker(DriverApp app) {
            mWr = new WeakReference<>(app);
        }

        @Override
        public void handleMessage(Message msg) {
            DriverApp app = mWr.get();
            if (app == null) {
                // already destroyed
                return;
            }

            switch (msg.what) {

                case MSG_FLAG_REPORT_ANOMALY:
                    DLog.d(TAG, "Report suspicious location behavior !");
                    sendReportLocationAnomalyDetected();

                    // The report re-arms the timer, so while detection stays on and nothing resets
                    // it, a report is logged every 180000 ms.
                    resetAnomalyDetectionTimer();
                    break;

                case MSG_FLAG_REPORT_END:
                    DLog.d(TAG, "Report end of location tracking !");
                    sendReportLocationStopNormally();
                    break;

                case MSG_ON_DRIVER_APP_SERVICE_DESTROY:
                    DLog.d(TAG, "Driver App Service is destroyed !");
                    sendReportAppDriverServiceDestroy();
                    break;
            }
        }

        private void sendReportAppDriverServiceDestroy() {
            // Each event is logged as a non-fatal exception so it appears in Crashlytics with a
            // stack trace. The exception is created but never thrown.
            Crashlytics.logException(new OnAppDriverServiceDestroy());
        }

        private void sendReportLocationAnomalyDetected() {
            Crashlytics.logException(new SuspiciousLocationActivity());
        }

        private void sendReportLocationStopNormally() {
            Crashlytics.logException(new NormalLocationStop());
        }

        /**
         * Unlike resetAnomalyDetectionTimer, this leaves any anomaly message that is already
         * queued in place.
         */
        public void startAnomalyDetection() {
            sendEmptyMessageDelayed(MSG_FLAG_REPORT_ANOMALY, Constants.LOCATION_SUSPICIOUS_ACTIVITY_IN_MILLIS);
        }

        /**
         * Removing and then re-posting pushes the deadline a full 180000 ms past now. For example,
         * a reset at t=100s moves a report due at t=180s to t=280s.
         */
        public void resetAnomalyDetectionTimer() {
            DLog.d(TAG, "Reset location anomaly detection timer");
            removeMessages(MSG_FLAG_REPORT_ANOMALY);
            sendEmptyMessageDelayed(MSG_FLAG_REPORT_ANOMALY, Constants.LOCATION_SUSPICIOUS_ACTIVITY_IN_MILLIS);
        }

        public void stopAnomalyDetection() {
            removeMessages(MSG_FLAG_REPORT_ANOMALY);
        }

        /**
         * The message is sent with no delay, but it is still delivered asynchronously through the
         * handler queue.
         */
        public void reportStop() {
            sendEmptyMessage(MSG_FLAG_REPORT_END);
        }

        public void onDriverAppServiceDestroy() {
            sendEmptyMessage(MSG_ON_DRIVER_APP_SERVICE_DESTROY);
        }

        private class OnAppDriverServiceDestroy extends RuntimeException {

            OnAppDriverServiceDestroy() {
                super("AppDriverService calls onDestroy().");
            }
        }

        static class NormalLocationStop extends RuntimeException {
            NormalLocationStop() {
                super("Tracking location ended normally!");
            }
        }

        static class SuspiciousLocationActivity extends RuntimeException {
            SuspiciousLocationActivity() {
                super("Tracking location behaves abnormally!");
            }
        }
    }

    /**
     * Set in onCreate. Until then, getAppContext returns null.
     */
    private static Context mInstance;

    private static DebugActivityTracker sDebugTracker;

    public static Context getAppContext() {
        return mInstance;
    }

    /**
     * Falls back to "Unknown" when the package lookup throws NameNotFoundException.
     */
    public static String getAppLabel(Context context) {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException ignored) {}
        return (String) (applicationInfo != null ?  packageManager.getApplicationLabel(applicationInfo) : "Unknown");
    }

    /**
     * Pushes the current login state to Crashlytics and OneSignal. With a driver, it sets the
     * email and name and the id, email and territory tags; without one, it clears the hashed email
     * and deletes those three tags. The version and device tags are sent in both cases. In
     * onCreate it runs after Fabric and OneSignal have been initialized.
     */
    public static void refreshApisWithUserInfo() {
        Driver user = Driver.getCurrentUser();
        if(user != null) {
            Crashlytics.setUserEmail(user.getEmail());
            Crashlytics.setUserName(user.getName());
            OneSignal.syncHashedEmail(user.getEmail());
            OneSignal.sendTag(Constants.ONE_SIGNAL_KEY_ID, String.valueOf(user.getId()));
            OneSignal.sendTag(Constants.ONE_SIGNAL_KEY_EMAIL, user.getEmail());
            // The territory tag comes from the build config, not from the driver profile's
            // getCurrentTerritory.
            OneSignal.sendTag(Constants.ONE_SIGNAL_KEY_TERRITORY, BuildConfig.TERRITORY);
        } else {
            OneSignal.syncHashedEmail(null);
            OneSignal.deleteTag(Constants.ONE_SIGNAL_KEY_ID);
            OneSignal.deleteTag(Constants.ONE_SIGNAL_KEY_EMAIL);
            OneSignal.deleteTag(Constants.ONE_SIGNAL_KEY_TERRITORY);
        }
        Crashlytics.setBool("isLogged", user != null);

        OneSignal.sendTag("releaseVersion", BuildConfig.VERSION_NAME);
        OneSignal.sendTag("deviceModel", android.os.Build.MODEL);
        OneSignal.sendTag("deviceManufacturer", android.os.Build.MANUFACTURER);
        OneSignal.sendTag("OSVersion", Build.VERSION.RELEASE);
    }

    public static boolean isAppInBackground() {
        return !activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public static DebugActivityTracker getDebugActivityTracker() {
        return sDebugTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The context and tracker are assigned before any init step, so anything those steps
        // trigger can already reach getAppContext and getDebugActivityTracker.
        mInstance = this;

        sDebugTracker = new DebugActivityTracker(this);

        initFabric();
        initPhoneNumberUtil();
        initRalbetiaSDK();
        initOneSignal();
        refreshApisWithUserInfo();
        initImageLoader();
    }

    private void initPhoneNumberUtil() {
        PhoneNumberUtil.getInstance();
    }

    private void initOneSignal() {
        OneSignal.init(this, "REMOTE", BuildConfig.ONE_SIGNAL_APP_ID_PROD, null, new PNotificationReceivedHandler());
        OneSignal.setInFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.NONE, OneSignal.LOG_LEVEL.NONE);
    }

    private void initRalbetiaSDK() {
        String baseUrl = getString(R.string.url_scheme) + "://" + getString(R.string.host_prefix)
                + "." + getString(R.string.product_host);
        RalbetiaSDK.initialize(this, User.Type.DRIVER,
                baseUrl,
                BuildConfig.TERRITORY,
                false);
    }

    private void initFabric() {
        // Crash reporting is disabled when Utils.isEmulator reports an emulator.
        Crashlytics crashlytics = new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder()
                        .disabled(Utils.isEmulator())
                        .build())
                .build();
        Fabric.with(this, crashlytics);
    }

    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build();
        // Images are cached in memory by default. ImageLoader must be initialized here before any
        // use.
        ImageLoader.getInstance().init(config);
    }
}
