/*
 * Receives OneSignal's notification-received callback and only logs the notification's additional
 * data, taking no other action.
 */
package com.telvetec.ralbetia.driver.notification;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.telvetec.ralbetia.driver.utility.DLog;

import org.json.JSONObject;

public class PNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {

    private static final String TAG = "PNotificationReceivedHandler";

    @Override
    public void notificationReceived(final OSNotification notification) {
        // If the payload has no additional data, the concatenation below logs the text "null".
        final JSONObject data = notification.payload.additionalData;
        DLog.v(TAG, "notification received with data : " + data);
    }
}
