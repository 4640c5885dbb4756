/*
 * Builds view intents that pass a destination coordinate to an external navigation app (Google
 * Maps, Waze or Sygic), or that open the Play Store listing of one of them. It also checks whether
 * any installed activity can handle a given intent. getNavigationAppIntent picks the builder from
 * the driver's chosen app, and isAppInstalled can test the resulting intent before it is started.
 */
package com.telvetec.ralbetia.driver.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.telvetec.ralbetia.driver.screen.settings.SettingsFragment;

import java.util.List;

public class IntentHelper {

    private static final String TAG = IntentHelper.class.getSimpleName();

    /**
     * Returns true if the system contains an app that handles the intent in input
     *
     * @param c      your context
     * @param intent the intent to check
     * @return
     */
    public static boolean isAppInstalled(final Context c, final Intent intent) {
        // MATCH_DEFAULT_ONLY limits the query to activities that accept the default category,
        // which are the ones startActivity can resolve for an implicit intent.
        List<ResolveInfo> list = c.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public static Intent getGoogleMapIntent(double lat, double lon) {
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + lat + ","
                + lon + "&mode=d");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Pinning the package makes the intent resolve only to the Google Maps app, so
        // isAppInstalled reports false when that app is missing instead of matching another
        // handler.
        mapIntent.setPackage("com.google.android.apps.maps");
        return mapIntent;
    }

    public static Intent getGoogleMapMarketIntent() {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.google.android.apps.maps"));
    }

    public static Intent getWazeMarketIntent() {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.waze"));
    }

    public static Intent getSygicMarketIntent() {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.sygic.aura"));
    }

    public static Intent getWazeIntent(final double lat, final double lon, final boolean navigate) {
        String uri = "waze://?ll=" + lat + "," + lon;
        uri += (navigate ? "&navigate=yes" : "");
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    public static Intent getSygicIntent(final double lat, final double lon) {
        String uri = "com.sygic.aura://coordinate|" + lon + "|" + lat + "|drive";
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Nullable public static Intent getNavigationAppIntent(@Nullable SettingsFragment.NavigationApp
                                                                  navigationApp, double lat,
                                                          double lon) {
        // A null choice, which SharedPrefUtils returns when no valid app is stored, yields no
        // intent.
        if (navigationApp == null)
            return null;
        if (navigationApp == SettingsFragment.NavigationApp.WAZE) {
            DLog.v(TAG, "will open waze");
            return getWazeIntent(lat, lon, true);
        } else if (navigationApp == SettingsFragment.NavigationApp.GOOGLE_MAP) {
            DLog.v(TAG, "will open google map");
            return getGoogleMapIntent(lat, lon);
        } else {
            DLog.v(TAG, "will open sygic");
            return getSygicIntent(lat, lon);
        }
    }

}
