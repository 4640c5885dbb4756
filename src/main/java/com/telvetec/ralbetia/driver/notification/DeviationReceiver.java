/*
 * Handles the broadcast fired by the deviation notification's button. It reads the target
 * coordinates and next place id from the intent extras and marks the deviation as confirmed
 * through the deviation alert manager. It then starts the intent built for the driver's preferred
 * navigation app at those coordinates, or the app's start screen when no such intent is returned.
 */
package com.telvetec.ralbetia.driver.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.telvetec.ralbetia.driver.activity.SplashActivity;
import com.telvetec.ralbetia.driver.manager.DeviationAlertManager;
import com.telvetec.ralbetia.driver.screen.settings.SettingsFragment;
import com.telvetec.ralbetia.driver.utility.DLog;
import com.telvetec.ralbetia.driver.utility.IntentHelper;
import com.telvetec.ralbetia.driver.utility.SharedPrefUtils;

public class DeviationReceiver extends BroadcastReceiver {

    private static final String TAG = "DeviationReceiver";

    /**
     * When user clicks the deviation notification button :
     * confirms the deviation, then opens the preferred navigation app (or the app itself if none is available).
     *
     * {@inheritDoc}
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        DLog.v(TAG, "onReceive deviation button click -> go now.");
        // Get data
        final LatLng deviationInfos = intent.getParcelableExtra(DeviationAlertManager.EXTRA_LATLNG);
        // 999 is only the default used when the extra is missing, and it is forwarded unchanged to
        // the confirmation call.
        final int nextPlaceId = intent.getIntExtra(DeviationAlertManager.EXTRA_NEXT_PLACE_ID, 999);
        // Mark as answered
        DeviationAlertManager.getInstance().confirmDriverDeviation(nextPlaceId, null);
        // Open Navigation App Choice
        final SettingsFragment.NavigationApp appChoice = SharedPrefUtils.getNavigationDriverChoice();
        // A missing preference only logs a warning; the null choice is still handed to the intent
        // helper, which decides what to build for it.
        if (appChoice == null) {
            DLog.w(TAG, "WARNING !! Cannot find navigation preference -> google map by default", null);
        }
        Intent navigationIntent = IntentHelper.getNavigationAppIntent(appChoice, deviationInfos.latitude, deviationInfos.longitude);
        // A null result means no navigation intent was built, so the app's own start screen is
        // opened instead.
        if (null == navigationIntent) {
            navigationIntent = SplashActivity.createIntentStartApp(context);
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK; setFlags replaces any flags the intent already had.
            navigationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(navigationIntent);
        } else {
            navigationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(navigationIntent);
        }
    }
}
