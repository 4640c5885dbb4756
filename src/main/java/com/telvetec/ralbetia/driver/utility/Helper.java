package com.telvetec.ralbetia.driver.utility;

import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.AnyRes;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.onesignal.OneSignal;
import com.telvetec.ralbetia.driver.BuildConfig;
import com.telvetec.ralbetia.driver.Constants;
import com.telvetec.ralbetia.driver.Driver;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClient;
import com.telvetec.ralbetia.sdk.parameters.ParametersManager;
import com.telvetec.ralbetia.sdk.utility.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

@SuppressWarnings({"WeakerAccess", "TryFinallyCanBeTryWithResources"})
public class Helper {

    private static final String TAG = Helper.class.getSimpleName();

    public static Uri getResourceUri(Context context, @AnyRes int res) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://" + context.getPackageName() + "/" + res);
    }

    /**
     * Opens the phone app with the number in input, if installed.
     * Otherwise, opens an alert that shows the phone number in input.
     *
     * @param context
     * @param title   to put in the alert dialog title in case the phone app is not installed
     * @param number  to call
     */
    public static void callCustomer(Context context, String title, String number) {
        Intent intent = Utils.getIntentDial(context, number);
        // The dial intent is started only when some activity resolves it. Without this check,
        // startActivity would throw ActivityNotFoundException. Otherwise the number is shown in a
        // plain dialog.
        if (Utils.doesActivityExist(context, intent)) {
            context.startActivity(intent);
        } else {
            AlertHelper.showAlertDialog(context, title, number, null, null, null);
        }
    }

    public static SpannableString getSpannable(Context context, String string,
                                               @ColorRes int resColor, String... targetStrings) {
        SpannableString spannableString = new SpannableString(string);
        for (String target : targetStrings) {
            // Only the first occurrence of each target is coloured, and targets that are not found
            // are skipped.
            int startIndex = string.indexOf(target);
            if (startIndex != -1) {
                int endIndex = startIndex + target.length();
                // Each target needs its own span instance. Setting the same span object again
                // would move it instead of adding a second span.
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                        resColor)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    public static String formatPrice(float price) {
        // this condition checks if price is an integer
        String priceString = price == Math.round(price) ? "" + (int) price :
                String.format("%.2f", price);
        return String.format(BuildConfig.CURRENCY_FORMAT, priceString);
    }

    public static String formatPrice(String priceString) {
        // Float.parseFloat throws NumberFormatException on non-numeric text and
        // NullPointerException on null.
        return formatPrice(Float.parseFloat(priceString));
    }

    /**
     * @param context required to get the power manager service
     * @return true if the device is currently powered on and interactive
     */
    public static boolean isDeviceScreenAwake(Context context) {
        boolean isScreenAwake;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20. Older devices fall back to isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            isScreenAwake = powerManager.isInteractive();
        } else {
            isScreenAwake = powerManager.isScreenOn();
        }
        return isScreenAwake;
    }

    /**
     * @param context required to get the keyguard service
     * @return true if the device is currently locked
     */
    public static boolean isDeviceLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    public static String readAssets(Context context, String fileName) throws IOException {
        StringBuilder buf = new StringBuilder();
        InputStream json = context.getAssets().open(fileName);
        BufferedReader in =
                new BufferedReader(new InputStreamReader(json, "UTF-8"));
        String str;

        // readLine strips line terminators, so all lines are joined with no separator.
        while ((str = in.readLine()) != null) {
            buf.append(str);
        }

        in.close();

        return buf.toString();
    }

    // Unlinks the push identity first. clearData then wipes every stored preference, including the
    // last login email and the navigation choice. Territory state is reset before Driver.logOut
    // runs.
    public static void logOut() {
        OneSignal.syncHashedEmail(null);
        OneSignal.deleteTag(Constants.ONE_SIGNAL_KEY_EMAIL);

        SharedPrefUtils.clearData();
        RalbetiaRestClient.setServerTerritory(null);
        ParametersManager.INSTANCE.clearCurrentTerritoryParams();
        Driver.logOut();
    }

}
