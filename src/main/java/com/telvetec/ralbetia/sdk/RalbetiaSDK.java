/*
 * Holds process-wide SDK setup. initialize sets logging on or off and keeps the application
 * context and user type in static fields. It then configures the REST client with the server URL,
 * an optional territory and the app's version name. Other code reads the stored context and type
 * through the getters, so initialize must run before them.
 */
package com.telvetec.ralbetia.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClient;
import com.telvetec.ralbetia.sdk.utility.SDKLog;

public class RalbetiaSDK {
    private static final String TAG = "RalbetiaSDK";
    private static Context sContext = null;
    private static User.Type sUserType;

    public static void initialize(Context context,
                                  User.Type userType,
                                  String serverUrl,
                                  String serverTerritory,
                                  boolean enableLogs) {
        SDKLog.setEnabled(enableLogs);
        SDKLog.d(TAG, "Initialize RalbetiaSDK with " + serverUrl + ", for user type: " + userType);
        // Storing the application context keeps a passed Activity from being held by this static
        // field. getAppVersionName reads sContext, so this assignment must come before the client
        // setup below.
        sContext = context.getApplicationContext();
        sUserType = userType;
        RalbetiaRestClient.initialize(serverUrl, serverTerritory, getAppVersionName());
    }

    public static void initialize(Context context,
                                  User.Type userType,
                                  String serverUrl,
                                  boolean enableLogs) {
        SDKLog.setEnabled(enableLogs);
        SDKLog.d(TAG, "First init of RalbetiaSDK with " + serverUrl + ", for user type: " + userType);
        sContext = context.getApplicationContext();
        sUserType = userType;
        RalbetiaRestClient.initialize(serverUrl, getAppVersionName());
    }

    public static Context getContext() {
        return sContext;
    }

    public static User.Type getUserType() {
        return sUserType;
    }

    private static String getAppVersionName() {
        // Stays empty if the package lookup fails, so the client receives "" rather than an
        // exception.
        String versionName = "";

        try {
            PackageManager packageManager = sContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(sContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }
}
