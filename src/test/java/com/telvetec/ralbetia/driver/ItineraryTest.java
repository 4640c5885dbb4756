package com.telvetec.ralbetia.driver;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvetec.ralbetia.driver.activity.MainActivity;
import com.telvetec.ralbetia.driver.manager.AppLocationManager;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.ItineraryStepByStepFragment;
import com.telvetec.ralbetia.driver.widget.SlideButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The step-by-step screen on the stand-in's seeded shift: Depot (parking), Town Hall, Hospital, Lake Shore, Station, Depot. */
@RunWith(RobolectricTestRunner.class)
public class ItineraryTest extends AppTestBase {

    private MainActivity main;

    @Before
    public void shiftReady() {
        locationOn(true);
        shift().addProperty("is_driver_ready", true);
    }

    private JsonObject shift() {
        return backend.state.getAsJsonArray("shifts").get(0).getAsJsonObject();
    }

    /** Marks the first stops visited, as after an earlier part of the shift. */
    private void visited(int... placeIds) {
        for (JsonElement place : shift().getAsJsonArray("places")) {
            for (int id : placeIds) {
                if (place.getAsJsonObject().get("id").getAsInt() == id) {
                    place.getAsJsonObject().addProperty("status", "VISITED");
                    place.getAsJsonObject().addProperty("done", true);
                }
            }
        }
    }

    private void passenger(int bookingId, String status) {
        for (JsonElement booking : backend.state.getAsJsonArray("bookings")) {
            if (booking.getAsJsonObject().get("id").getAsInt() == bookingId) booking.getAsJsonObject().addProperty("passenger_status", status);
        }
    }

    /** Signs in; the shift is ready, so the main screen goes to the step-by-step screen and shows the first stop. */
    private void openItinerary(String stop) {
        main = signInToMain("anna.martin@example.org");
        awaitStop(stop);
    }

    private void awaitStop(String stop) {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return stop.equals(text(R.id.textView_node_name));
        });
        assertEquals(stop, text(R.id.textView_node_name));
    }

    private String text(int id) {
        View view = main.findViewById(id);
        return view instanceof TextView && view.isShown() ? ((TextView) view).getText().toString() : null;
    }

    private void fixAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        AppLocationManager.getInstance().onLocationChanged(location);
    }

    private void slide() {
        ((SlideButton) main.findViewById(R.id.slidebutton)).setProgress(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The n-th action (from 1) that the stand-in received. */
    private JsonObject action(int n) {
        await(() -> backend.actions.size() >= n);
        return backend.actions.get(n - 1);
    }

    private void arriveAtDepot() {
        openItinerary("Depot");
        fixAt(50.44, 7.02); // about 1.1 km from the depot
        slide();
        assertEquals(appString(R.string.distance_guard_popup_message), dialogMessage());
        assertTrue(backend.actions.isEmpty());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("PARKING_ARRIVAL", action(1).get("place_action").getAsString());
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return main.findViewById(R.id.button_leave_place).isShown();
        });
        assertEquals(appString(R.string.in_parking_special_message), text(R.id.textView_passenger_pickup_actions));
    }

    @Test
    public void parkingArrivalBeyond500mAsksFirstThenTheDriverLeaves() {
        arriveAtDepot();
        fixAt(50.43, 7.02);
        click(main, R.id.button_leave_place);
        assertEquals("PARKING_LEAVE", action(2).get("place_action").getAsString());
        awaitStop("Town Hall");
    }

    @Test
    public void aParkingCannotBeLeftBeforeItsDepartureTime() {
        shift().getAsJsonArray("places").get(0).getAsJsonObject().addProperty("departure_time", "2100-01-01T08:05:00+0100");
        arriveAtDepot();
        assertFalse(main.findViewById(R.id.button_leave_place).isEnabled());
    }

    /** The row of the current stop's card that shows this passenger. */
    private View row(String name) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        main.findViewById(R.id.block_scroll).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (view.getId() != R.id.cell_reservation) view = (View) view.getParent();
        return view;
    }

    @Test
    public void aBookingStopPicksUpWithFewerSeatsMarksAbsentThenGoesOn() {
        visited(1000);
        openItinerary("Town Hall");
        fixAt(50.44, 7.02);
        click(main, R.id.button_leave_place);
        assertEquals(appString(R.string.distance_guard_popup_message), dialogMessage());
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        fixAt(50.435, 7.03);
        click(main, R.id.button_leave_place);
        awaitCondition(() -> main.findViewById(R.id.slidebutton).isShown());

        slide();
        assertEquals(appString(R.string.error_at_least_one_action), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(backend.actions.isEmpty());

        row("Lea Petit").performClick();
        row("Lea Petit").findViewById(R.id.button_passengers).performClick();
        android.app.Dialog seats = ShadowDialog.getLatestDialog();
        seats.findViewById(R.id.imageView_remove).performClick();
        assertEquals("1", ((TextView) seats.findViewById(R.id.textView_number)).getText().toString());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        slide();
        assertTrue(backend.actions.isEmpty());

        // Chloe is left alone, selected; she is marked absent after the confirmation.
        awaitCondition(() -> row("Chloe Roux").isSelected());
        click(main, R.id.button_missing);
        assertEquals(appString(R.string.alert_pickup_cancelation_message_singular), dialogMessage());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        JsonObject stop = action(1);
        assertEquals("BOOKING_STOP", stop.get("place_action").getAsString());
        assertEquals(1001, stop.get("place_id").getAsInt());
        assertEquals(500, stop.getAsJsonArray("pickups").get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(1, stop.getAsJsonArray("pickups").get(0).getAsJsonObject().get("requested_seats").getAsInt());
        assertEquals(502, stop.getAsJsonArray("absents").get(0).getAsInt());
        awaitStop("Hospital");
    }

    private void awaitCondition(java.util.function.BooleanSupplier condition) {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
        assertTrue(condition.getAsBoolean());
    }
}
