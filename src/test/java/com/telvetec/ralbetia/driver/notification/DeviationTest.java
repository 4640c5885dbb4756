/*
 * Covers route-deviation pushes. push builds a OneSignal received result with a fixed title, body
 * and one "Go" action button, plus the given additional data. PNotificationExtenderService decides
 * from the data's category whether to post its own notification. shown polls the notification
 * manager until the deviation notification exists, then returns it.
 */
package com.telvetec.ralbetia.driver.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.onesignal.OSNotificationPayload;
import com.onesignal.OSNotificationReceivedResult;
import com.telvetec.ralbetia.driver.AppTestBase;
import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.activity.MainActivity;
import com.telvetec.ralbetia.driver.activity.SignInActivity;
import com.telvetec.ralbetia.driver.manager.AppNotificationManager;
import com.telvetec.ralbetia.driver.screen.settings.SettingsFragment;
import com.telvetec.ralbetia.driver.utility.SharedPrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviationTest extends AppTestBase {

    /** The result that OneSignal hands the extender service for a push with this data. */
    private static OSNotificationReceivedResult push(String data) throws Exception {
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.title = "New stop address";
        payload.body = "Lake Shore moved";
        payload.additionalData = new JSONObject(data);
        OSNotificationPayload.ActionButton button = new OSNotificationPayload.ActionButton();
        button.text = "Go";
        payload.actionButtons = new ArrayList<>();
        payload.actionButtons.add(button);
        OSNotificationReceivedResult result = new OSNotificationReceivedResult();
        result.payload = payload;
        return result;
    }

    /**
     * The notification id is a string resource id used as the int id. The one-element array lets
     * the lambda hand the found notification back.
     */
    private static Notification shown(Context app) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] notification = new Notification[1];
        await(() -> (notification[0] = shadowOf(manager).getNotification(R.string.deviation_notification_id)) != null);
        return notification[0];
    }

    @Test
    public void aDeviationPushShowsTheAlertWhoseButtonConfirmsAndNavigates() throws Exception {
        // The shift is marked ready before sign-in, so the app treats the driver as in service
        // when the push arrives.
        backend.state.getAsJsonArray("shifts").get(0).getAsJsonObject().addProperty("is_driver_ready", true);
        SignInActivity signIn = openSignIn();
        signIn(signIn, "anna.martin@example.org", "driver-pass");
        await(signIn::isFinishing);
        Context app = RuntimeEnvironment.getApplication();

        // true means the app handled the push itself. Here the category is capitalised, while the
        // step-by-step test uses lower case, and both lead to the alert.
        assertTrue(new PNotificationExtenderService().onNotificationProcessing(
                push("{\"category\":\"Deviation\",\"latitude\":50.446,\"longitude\":7.051,\"next_place_id\":1003}")));
        Notification alert = shown(app);
        assertEquals("New stop address", alert.extras.getString(Notification.EXTRA_TITLE));
        // FLAG_ONGOING_EVENT keeps the alert from being swiped away.
        assertTrue((alert.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent open = shadowOf(alert.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(AppNotificationManager.ACTION_ROUTE_DEVIATION, open.getAction());
        assertEquals("Go", alert.actions[0].title.toString());

        // The navigation choice is saved before the button is pressed, because it selects which
        // navigation intent the receiver starts.
        SharedPrefUtils.saveNavigationAppChoice(SettingsFragment.NavigationApp.GOOGLE_MAP);
        PendingIntent button = alert.actions[0].actionIntent;
        // The receiver is run directly with the intent saved in the action's PendingIntent.
        new DeviationReceiver().onReceive(app, shadowOf(button).getSavedIntent());
        await(() -> !backend.actions.isEmpty());
        // The backend records the confirmation with the push's next_place_id. The started intent
        // then navigates by driving to the push's latitude and longitude.
        assertEquals(1003, backend.actions.get(0).get("next_place_id").getAsInt());
        assertEquals("google.navigation:q=50.446,7.051&mode=d", shadowOf((android.app.Application) app).getNextStartedActivity().getData().toString());
    }

    @Test
    public void anyOtherPushIsLeftToOneSignal() throws Exception {
        // A different category and a push with no category both return false, leaving the
        // notification to OneSignal.
        assertFalse(new PNotificationExtenderService().onNotificationProcessing(push("{\"category\":\"news\"}")));
        assertFalse(new PNotificationExtenderService().onNotificationProcessing(push("{}")));
    }

    @Test
    public void theStepByStepScreenHoldsTheAlertWhileItIsShown() throws Exception {
        backend.state.getAsJsonArray("shifts").get(0).getAsJsonObject().addProperty("is_driver_ready", true);
        locationOn(true);
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The alert is posted before sign-in. While the step-by-step screen is shown it is
        // cancelled, and pausing that screen posts it again.
        new PNotificationExtenderService().onNotificationProcessing(push("{\"category\":\"deviation\",\"next_place_id\":1003}"));
        shown(app);

        signInToMain("anna.martin@example.org");
        await(() -> shadowOf(manager).getNotification(R.string.deviation_notification_id) == null);
        assertEquals(null, shadowOf(manager).getNotification(R.string.deviation_notification_id));
        mainScreen.pause();
        shown(app);
    }
}
