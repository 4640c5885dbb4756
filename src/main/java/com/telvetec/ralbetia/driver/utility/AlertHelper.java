/*
 * Builds two app-specific dialogs on top of the inherited AlertUtils helpers: a location-disabled
 * alert whose positive button opens the device location settings, and a loading spinner with the
 * default message. Both return the dialog object, so the caller keeps it in order to dismiss it
 * later.
 */
package com.telvetec.ralbetia.driver.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;

public class AlertHelper extends AlertUtils {

    public static AlertDialog showAlertEnableLocation(final Context context,
                                                      boolean cancelable) {
        return showAlertDialog(context, context.getString(R.string.error_location_disabled_title),
                context.getString(R.string.error_location_disabled_message), null,
                context.getString(R.string.open_settings_to_activate_location),
                cancelable, new DialogInterface.OnClickListener() {
                    // The click handler passes the captured context on to
                    // Utils.intentSettingsLocation, so the method's context parameter must stay
                    // final for the anonymous listener.
                    @Override public void onClick(DialogInterface dialog, int which) {
                        Utils.intentSettingsLocation(context);
                    }
                });
    }

    public static ProgressDialog showLoading(Context context) {
        return ProgressDialog.show(context, null,
                context.getString(R.string.loading_default_message));
    }

}
