/*
 * Stores the driver's session and preference values in the app's default SharedPreferences, which
 * every call reaches through DriverApp's application context. Writes use apply(), so the disk
 * write is queued in the background while a read right after still sees the new in-memory value.
 * clearData wipes every key in that file, including the saved server, the navigation choice and
 * the per-place flags.
 */
package com.telvetec.ralbetia.driver.utility;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvetec.ralbetia.driver.DriverApp;
import com.telvetec.ralbetia.driver.screen.settings.SettingsFragment;

public class SharedPrefUtils {

    private static final String LAST_LOGIN_EMAIL = "last_email";
    private static final String KEY_IS_DRIVER_IN_SERVICE = "is_driver_in_service";
    private static final String KEY_BUS_ID_IN_SERVICE = "bus_id_in_service";
    private static final String KEY_LAST_SERVER = "last-server-debug";
    private static final String KEY_NAVIGATION_APP_ORDINAL = "key_navigation_app_ordinal";
    private static final String KEY_HAS_NAVIGATION_BUTTON_BEEN_CLICKED =
            "key_has_navigation_button_been_clicked";

    public static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(DriverApp.getAppContext());
    }

    public static void saveLastEmail(String email) {
        getPrefs().edit().putString(LAST_LOGIN_EMAIL, email).apply();
    }

    public static String getLastLoginEmail() {
        return getPrefs().getString(LAST_LOGIN_EMAIL, "");
    }

    public static boolean isDriverInService() {
        return getPrefs().getBoolean(KEY_IS_DRIVER_IN_SERVICE, false);
    }

    public static int getBusIdInService() {
        // Yields -1 when no bus id has been saved, for example after clearData.
        return getPrefs().getInt(KEY_BUS_ID_IN_SERVICE, -1);
    }

    public static void saveInServiceBusId(int busId) {
        getPrefs().edit().putInt(KEY_BUS_ID_IN_SERVICE, busId).apply();
    }

    public static void saveDriverInService(boolean isDriverInService) {
        getPrefs().edit().putBoolean(KEY_IS_DRIVER_IN_SERVICE, isDriverInService).apply();
    }

    public static void clearData() {
        getPrefs().edit().clear().apply();
    }

    @Nullable public static String getLastServer() {
        return getPrefs().getString(KEY_LAST_SERVER, null);
    }

    public static void saveServer(String server) {
        getPrefs().edit().putString(KEY_LAST_SERVER, server).apply();
    }

    @Nullable public static SettingsFragment.NavigationApp getNavigationDriverChoice() {
        // The navigation app is stored as an enum ordinal, with -1 meaning none; the bounds check
        // turns a missing key, a -1 or an ordinal beyond the current values() length into null, so
        // reordering or removing NavigationApp constants changes what stored values mean.
        int ordinal = getPrefs().getInt(KEY_NAVIGATION_APP_ORDINAL, -1);
        SettingsFragment.NavigationApp navigationApp = null;
        if (ordinal >= 0 && ordinal < SettingsFragment.NavigationApp.values().length) {
            navigationApp = SettingsFragment.NavigationApp.values()[ordinal];
        }
        return navigationApp;
    }

    public static void saveNavigationAppChoice(@Nullable SettingsFragment.NavigationApp app) {
        // A null app stores -1, which getNavigationDriverChoice reads back as null.
        int appOrdinal = app != null ? app.ordinal() : -1;
        getPrefs().edit().putInt(KEY_NAVIGATION_APP_ORDINAL, appOrdinal).apply();
    }

    /**
     * Each place has its own flag key, for example place 42 uses
     * key_has_navigation_button_been_clicked_42, and a place never saved reads as false.
     */
    public static boolean hasNavigationButtonBeenClicked(int placeId) {
        String key = getKeyHasNavigationBeenClicked(placeId);
        return getPrefs().getBoolean(key, false);
    }

    public static void saveButtonNavigationClicked(int placeId) {
        String key = getKeyHasNavigationBeenClicked(placeId);
        getPrefs().edit().putBoolean(key, true).apply();
    }

    @NonNull private static String getKeyHasNavigationBeenClicked(int placeId) {
        return KEY_HAS_NAVIGATION_BUTTON_BEEN_CLICKED + "_" + placeId;
    }

}
