package com.telvetec.ralbetia.sdk.utility;

import android.util.Log;

/**
 * The SDK's logger: writes to Logcat only when logs were enabled at initialization.
 */
public class SDKLog {
    private static boolean sEnabled = false;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void d(String tag, String message) {
        if (sEnabled) Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        if (sEnabled) Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        if (sEnabled) Log.e(tag, message);
    }
}
