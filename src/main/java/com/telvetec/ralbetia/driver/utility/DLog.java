package com.telvetec.ralbetia.driver.utility;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * Debug/logger class to log app errors remotely to the FireBase Crashlytics service.
 * This class uses the {@link Crashlytics} class.
 */
public class DLog {

    /**
     * Nothing here writes to Logcat. Each line only goes into the Crashlytics log, which is sent
     * with a later crash or non-fatal report.
     */
    public static void v(String tag, String message) {
        Crashlytics.log("V/ " + tag + " | " + message);
    }

    public static void i(String tag, String message) {
        Crashlytics.log("I/ " + tag + " | " + message);
    }

    public static void d(String tag, String message) {
        Crashlytics.log("D/ " + tag + " | " + message);
    }

    /**
     * The full stack trace is appended after a newline.
     */
    public static void e(String tag, String message, Exception e) {
        Crashlytics.log("E/ " + tag + " | " + message + "\n" + Log.getStackTraceString(e));
    }

    public static void w(String tag, String message, Exception e) {
        Crashlytics.log("W/ " + tag + " | " + message + "\n" + Log.getStackTraceString(e));
    }
}
