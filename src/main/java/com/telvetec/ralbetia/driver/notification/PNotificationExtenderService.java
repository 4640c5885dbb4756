/*
 * Intercepts OneSignal push notifications during processing and sends deviation alerts to the
 * deviation alert manager. onNotificationProcessing checks the additional data for the category
 * "deviation". On a match it extracts the title, body, first action button text, coordinates and
 * next place id, hands them to the manager and returns true, telling OneSignal the notification
 * was handled here; any other payload returns false. simulatePushDeviationReceived builds a fixed
 * deviation payload in memory and runs it through the same method, showing a toast if its JSON
 * fails to parse.
 */
package com.telvetec.ralbetia.driver.notification;

import android.widget.Toast;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OSNotificationReceivedResult;
import com.telvetec.ralbetia.driver.DriverApp;
import com.telvetec.ralbetia.driver.manager.DeviationAlertManager;
import com.telvetec.ralbetia.driver.utility.DLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PNotificationExtenderService extends NotificationExtenderService {

    private static final String TAG = "PNotificationExtenderService";

    /**
     * Key in the additional data whose value selects the handling; it is compared
     * case-insensitively with "deviation".
     */
    private static final String KEY_NOTIFICATION_CATEGORY = "category";

    private static final String KEY_DEVIATION_LATITUDE = "latitude";
    private static final String KEY_DEVIATION_LONGITUDE = "longitude";
    private static final String KEY_DEVIATION_NEXT_PLACE_ID = "next_place_id";

    @Override
    protected boolean onNotificationProcessing(final OSNotificationReceivedResult receivedResult) {
        final JSONObject jsonObject = receivedResult.payload.additionalData;
        DLog.v(TAG, "Notification processing with data : " + jsonObject);
        // Check what to do next
        if (isDeviation(jsonObject)) {
            final String title = receivedResult.payload.title;
            final String message = receivedResult.payload.body;
            // optDouble yields NaN when the key is missing or not numeric, so absent coordinates
            // reach the manager as NaN.
            final double lat = receivedResult.payload.additionalData.optDouble(KEY_DEVIATION_LATITUDE);
            final double lng = receivedResult.payload.additionalData.optDouble(KEY_DEVIATION_LONGITUDE);
            // Only the first action button is read, so a deviation payload must carry at least one
            // button.
            final String actionButtonText = receivedResult.payload.actionButtons.get(0).text;
            // optInt gives 0 when the id is missing or not an integer.
            final int nextPlaceId =  receivedResult.payload.additionalData.optInt(KEY_DEVIATION_NEXT_PLACE_ID);
            DeviationAlertManager.getInstance().notificationReceived(title, message, actionButtonText, lat, lng, nextPlaceId);
            return true;
        }
        return false;
    }

    /**
     * Drives the deviation path with a hard-coded payload, without any push being delivered.
     */
    public static void simulatePushDeviationReceived() {
        final OSNotificationReceivedResult receivedResult = new OSNotificationReceivedResult();
        try {
            final OSNotificationPayload notificationPayload = new OSNotificationPayload();
            notificationPayload.title = "Test - deviation title";
            notificationPayload.body = "Test - deviation message body";
            // The category must be "deviation" for isDeviation to accept this payload; a
            // JSONException from this constructor is the only failure caught.
            notificationPayload.additionalData = new JSONObject("{" +
                    "\"category\":\"deviation\"," +
                    "\"latitude\":50.431989," +
                    "\"longitude\":7.022071," +
                    "\"next_place_id\":1234" +
                    "}");
            receivedResult.payload = notificationPayload;

            final OSNotificationPayload.ActionButton actionButton = new OSNotificationPayload.ActionButton();
            actionButton.text = "Test - Go !";

            // A one-element button list is needed because processing reads index 0.
            notificationPayload.actionButtons = new ArrayList<>();
            notificationPayload.actionButtons.add(actionButton);

            // Calls the processing method directly on a freshly built instance instead of going
            // through a delivered push.
            new PNotificationExtenderService().onNotificationProcessing(receivedResult);
        } catch (JSONException e) {
            Toast.makeText(DriverApp.getAppContext(), "Nope :(\n" + e, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isDeviation(final JSONObject jsonObject) {
        // Null data or a missing category makes the comparison below false; "Deviation" or
        // "DEVIATION" would also match.
        final String value = jsonObject == null ? null : jsonObject.optString(KEY_NOTIFICATION_CATEGORY);
        return "deviation".equalsIgnoreCase(value);
    }
}
