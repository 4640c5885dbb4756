/*
 * Tests the driver's shift against the test backend: starting it from the main screen with
 * location off and on, and not asking again for a refused location permission. It also covers a
 * shift without a bus and the foreground service that sends positions. setUp turns location on
 * before each test. currentShift returns the first element of backend.state's shifts array as the
 * same Gson object. The tests edit it to change what the app is served, so edits must be made
 * before the request that should see them.
 */
package com.telvetec.ralbetia.driver;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.telvetec.ralbetia.driver.activity.MainActivity;
import com.telvetec.ralbetia.driver.manager.AppLocationManager;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.ItineraryStepByStepFragment;
import com.telvetec.ralbetia.driver.utility.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShiftTest extends AppTestBase {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        locationOn(true);
    }

    private JsonObject currentShift() {
        return backend.state.getAsJsonArray("shifts").get(0).getAsJsonObject();
    }

    /**
     * The itinerary fragment hosts its own child fragments in a container with the same id, so the
     * lookup is done twice. Idling first commits pending transactions.
     */
    private static Fragment itineraryChild(MainActivity main) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment itinerary = main.getSupportFragmentManager().findFragmentById(R.id.container);
        return itinerary.getChildFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void aShiftStartsFromTheMainScreenAndTheStepByStepScreenShows() {
        MainActivity main = signInToMain("anna.martin@example.org");
        await(() -> text(main, R.id.textView_bus_plate_info).equals("AB-123-CD"));
        assertEquals("Hello Anna Martin", text(main, R.id.textView_welcome));
        assertTrue(text(main, R.id.textView_address).contains("1 Depot Road"));

        // With location off, the start button only shows the error dialog, and the server's shift
        // stays not ready.
        locationOn(false);
        click(main, R.id.button_start_service);
        assertEquals(appString(R.string.error_location_disabled_message), dialogMessage());
        assertFalse(currentShift().get("is_driver_ready").getAsBoolean());

        locationOn(true);
        // With location on, the same click marks the shift ready on the server, moves to the
        // step-by-step child and starts DriverAppService.
        click(main, R.id.button_start_service);
        await(() -> itineraryChild(main) instanceof ItineraryStepByStepFragment);
        assertTrue(currentShift().get("is_driver_ready").getAsBoolean());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DriverAppService.class.getName(), service.getComponent().getClassName());

        // The server reports the shift ready: the next start goes to the step-by-step screen at once.
        SharedPrefUtils.saveDriverInService(false);
        MainActivity again = start(MainActivity.class, MainActivity.createIntent(app));
        await(() -> itineraryChild(again) instanceof ItineraryStepByStepFragment);
    }

    @Test
    public void aDriverWhoRefusesLocationIsNotAskedOverAndOver() {
        MainActivity main = signInToMain("anna.martin@example.org");
        await(() -> text(main, R.id.textView_bus_plate_info).equals("AB-123-CD"));
        // Denying both location permissions makes the start button ask for them.
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        click(main, R.id.button_start_service);
        await(() -> shadowOf(main).getLastRequestedPermission() != null);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Hands the denial back as the system dialog's result. The request code and permissions
        // are reused from the recorded request so the activity matches its own request.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED, android.content.pm.PackageManager.PERMISSION_DENIED});
        // The system's dialog closes: the screen comes back. The shift it fetches again on the way
        // is held at the server, where a started shift would lead to the screen that asks.
        synchronized (backend) {
            mainScreen.pause().resume();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // assertSame compares the request object itself. A second request made on resume would
            // replace it and fail the check.
            assertSame(asked, shadowOf(main).getLastRequestedPermission());
        }
    }

    @Test
    public void aShiftWithoutABusStillShowsItsDetails() {
        // The bus is removed before sign-in so the first shift fetch already lacks it.
        currentShift().remove("bus");
        MainActivity main = signInToMain("anna.martin@example.org");
        await(() -> text(main, R.id.textView_address).contains("1 Depot Road"));
        assertFalse(main.findViewById(R.id.textView_bus_plate_info).isShown());
    }

    @Test
    public void theServiceSendsEachFixWithTheBusIdAtTheServersFrequencyAndStopsWhenTheShiftEnds() {
        signInToMain("anna.martin@example.org");
        currentShift().addProperty("is_driver_ready", true);
        // Bus id 5 is set on the location manager, and the test expects it back in the body of
        // each position sent.
        AppLocationManager.getInstance().setBusId(5);
        // Only create is run. Its onCreate must already set the in-service flag and post the
        // foreground notification checked next.
        org.robolectric.android.controller.ServiceController<DriverAppService> controller =
                Robolectric.buildService(DriverAppService.class).create();
        DriverAppService service = controller.get();
        assertTrue(SharedPrefUtils.isDriverInService());
        assertEquals(appString(R.string.notification_content), shadowOf(service).getLastForegroundNotification()
                .extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());

        // The frequency is set before the first position, so the backend's reply to that send
        // carries it.
        backend.state.addProperty("location_sending_frequency", 2);
        AppLocationManager.getInstance().onLocationChanged(fix(50.431, 7.021));
        await(() -> backend.positions.size() == 1);
        JsonObject sent = backend.positions.get(0);
        assertEquals(5, sent.get("bus_id").getAsInt());
        assertEquals(50.431, sent.get("latitude").getAsDouble(), 1e-6);

        // The first interval is 15 s; the server's answer (every 2 s) lets the next fix through within seconds.
        await(() -> {
            AppLocationManager.getInstance().onLocationChanged(fix(50.432, 7.022));
            return backend.positions.size() == 2;
        });
        assertEquals(50.432, backend.positions.get(1).get("latitude").getAsDouble(), 1e-6);

        // After the server marks the shift finished, each further position gives the service a
        // chance to see the status. stopped is a one-element array because a lambda can only
        // assign through a captured final reference.
        currentShift().addProperty("status", "FINISHED");
        Intent[] stopped = new Intent[1];
        await(() -> {
            AppLocationManager.getInstance().onLocationChanged(fix(50.435, 7.025));
            return (stopped[0] = shadowOf(app).getNextStoppedService()) != null;
        });
        assertEquals(DriverAppService.class.getName(), stopped[0].getComponent().getClassName());
        assertFalse(SharedPrefUtils.isDriverInService());
        // The controller is destroyed at the end so the service's onDestroy runs.
        controller.destroy();
    }
}
