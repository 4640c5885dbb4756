/*
 * Drives the step-by-step itinerary screen over the backend's seeded shift, whose places have ids
 * 1000 to 1005 in visiting order; the end-of-shift test marks all six visited. Before sign-in a
 * test edits the backend state (visited places, passenger statuses, departure times) so the app
 * loads the shift at the point it needs; later edits reach the app only through its sync. Helpers
 * act as the driver: GPS fixes fed to the location manager, the slide button pushed to full,
 * clicks and dialog buttons. Checks read the screen's shown texts and the backend's recorded
 * actions in arrival order. Polls advance the main looper 500 ms at a time so timers and network
 * callbacks can run.
 */
package com.telvetec.ralbetia.driver;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvetec.ralbetia.driver.activity.MainActivity;
import com.telvetec.ralbetia.driver.manager.AppLocationManager;
import com.telvetec.ralbetia.driver.screen.settings.SettingsFragment;
import com.telvetec.ralbetia.driver.utility.IntentHelper;
import com.telvetec.ralbetia.driver.utility.SharedPrefUtils;
import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.ItineraryStepByStepFragment;
import com.telvetec.ralbetia.driver.screen.reservations.ReservationsActivity;
import com.telvetec.ralbetia.driver.widget.SlideButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The step-by-step screen on the stand-in's seeded shift: Depot (parking), Town Hall, Hospital, Lake Shore, Station, Depot. */
@RunWith(RobolectricTestRunner.class)
public class ItineraryTest extends AppTestBase {

    /**
     * Set by openItinerary or signInToMain. text, slide, row and the asserts on its views read
     * through it, so a test must open the screen before using them.
     */
    private MainActivity main;

    /**
     * Runs before every test: GPS is granted and enabled, and the first shift is flagged ready, so
     * after sign-in the main screen goes straight to the step-by-step view.
     */
    @Before
    public void shiftReady() {
        locationOn(true);
        shift().addProperty("is_driver_ready", true);
    }

    private JsonObject shift() {
        // The backend's first shift as a live JSON object. Changes made before sign-in decide what
        // the app loads; later ones reach the app only when it fetches again.
        return backend.state.getAsJsonArray("shifts").get(0).getAsJsonObject();
    }

    /** Marks the first stops visited, as after an earlier part of the shift. */
    private void visited(int... placeIds) {
        // Each place whose id is listed gets both status VISITED and done true; listed ids that
        // are not on the shift change nothing.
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
            // Sets passenger_status on the booking with that id; an unknown id changes nothing.
            if (booking.getAsJsonObject().get("id").getAsInt() == bookingId) booking.getAsJsonObject().addProperty("passenger_status", status);
        }
    }

    /** Signs in; the shift is ready, so the main screen goes to the step-by-step screen and shows the first stop. */
    private void openItinerary(String stop) {
        main = signInToMain("anna.martin@example.org");
        awaitStop(stop);
    }

    private void awaitStop(String stop) {
        // Each poll first advances the main looper 500 ms so delayed UI work runs, then compares
        // the shown stop name. The assert after it repeats the check so a mismatch fails with both
        // names.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return stop.equals(text(R.id.textView_node_name));
        });
        assertEquals(stop, text(R.id.textView_node_name));
    }

    private String text(int id) {
        View view = main.findViewById(id);
        // Null when the view is missing, is not a TextView or is not shown, so a hidden view never
        // matches an expected text.
        return view instanceof TextView && view.isShown() ? ((TextView) view).getText().toString() : null;
    }

    private void fixAt(double latitude, double longitude) {
        AppLocationManager.getInstance().onLocationChanged(fix(latitude, longitude));
    }

    private void slide() {
        ((SlideButton) main.findViewById(R.id.slidebutton)).setProgress(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The n-th action (from 1) that the stand-in received. */
    private JsonObject action(int n) {
        // n counts from 1: action(2) waits until two actions have arrived and returns the second.
        await(() -> backend.actions.size() >= n);
        return backend.actions.get(n - 1);
    }

    private void arriveAtDepot() {
        openItinerary("Depot");
        // Sliding about 1.1 km away must raise the distance guard and send nothing. Confirming
        // sends PARKING_ARRIVAL, and the parked view then shows the leave button and the parking
        // message.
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
        // This fix is the depot's own position, the target of the navigation URI in another test.
        // Leaving therefore sends PARKING_LEAVE with no guard, and the next stop appears.
        fixAt(50.43, 7.02);
        click(main, R.id.button_leave_place);
        assertEquals("PARKING_LEAVE", action(2).get("place_action").getAsString());
        awaitStop("Town Hall");
    }

    @Test
    public void aParkingCannotBeLeftBeforeItsDepartureTime() {
        // A departure time far ahead keeps the parked driver's leave button disabled.
        shift().getAsJsonArray("places").get(0).getAsJsonObject().addProperty("departure_time", "2100-01-01T08:05:00+0100");
        arriveAtDepot();
        assertFalse(main.findViewById(R.id.button_leave_place).isEnabled());
    }

    /** The row of the current stop's card that shows this passenger. */
    private View row(String name) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Searches only the current stop's scrolling block. get(0) throws when no view shows the
        // name, and the climb stops at the first ancestor with the reservation cell id.
        main.findViewById(R.id.block_scroll).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (view.getId() != R.id.cell_reservation) view = (View) view.getParent();
        return view;
    }

    @Test
    public void aBookingStopPicksUpWithFewerSeatsMarksAbsentThenGoesOn() {
        // With the depot visited, Town Hall (place 1001) is the current stop.
        visited(1000);
        openItinerary("Town Hall");
        // Far from Town Hall, leaving asks first. The negative button cancels, and the second try
        // from 50.435,7.03 goes through with no dialog and shows the slide button.
        fixAt(50.44, 7.02);
        click(main, R.id.button_leave_place);
        assertEquals(appString(R.string.distance_guard_popup_message), dialogMessage());
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        fixAt(50.435, 7.03);
        click(main, R.id.button_leave_place);
        awaitCondition(() -> main.findViewById(R.id.slidebutton).isShown());

        // Sliding with no passenger selected only shows a toast.
        slide();
        assertEquals(appString(R.string.error_at_least_one_action), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(backend.actions.isEmpty());

        // Selects booking 500's row and lowers its seats to 1 in the dialog. The next slide still
        // sends nothing while booking 502 is unhandled.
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
        // A single BOOKING_STOP for place 1001 then carries the pickup with its lowered seat count
        // and the absent booking, and the next stop follows.
        JsonObject stop = action(1);
        assertEquals("BOOKING_STOP", stop.get("place_action").getAsString());
        assertEquals(1001, stop.get("place_id").getAsInt());
        assertEquals(500, stop.getAsJsonArray("pickups").get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(1, stop.getAsJsonArray("pickups").get(0).getAsJsonObject().get("requested_seats").getAsInt());
        assertEquals(502, stop.getAsJsonArray("absents").get(0).getAsInt());
        awaitStop("Hospital");
    }

    private void awaitCondition(java.util.function.BooleanSupplier condition) {
        // Works like awaitStop for any condition: advance 500 ms on each poll, then assert once
        // more.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aDeviationIsConfirmedThenAStopWithNothingToDoAndTheDropOffs() {
        // Depot, Town Hall and Hospital are done, two passengers are aboard and the third is
        // absent. The saved navigation app lets the deviation's OK open navigation at once instead
        // of asking.
        visited(1000, 1001, 1002);
        passenger(500, "ONBOARD");
        passenger(501, "ONBOARD");
        passenger(502, "ABSENT");
        SharedPrefUtils.saveNavigationAppChoice(SettingsFragment.NavigationApp.GOOGLE_MAP);
        main = signInToMain("anna.martin@example.org");
        // The deviation card must show the new address before OK is pressed.
        awaitCondition(() -> "5 Lake Lane, North Valley".equals(text(R.id.textView_new_address)));
        click(main, R.id.button_ok);
        Intent navigation = shadowOf(main).getNextStartedActivity();
        // The navigation target is Lake Shore's position, which the later fix also uses.
        assertEquals("google.navigation:q=50.445,7.05&mode=d", navigation.getData().toString());
        assertEquals("DEVIATION_CONFIRM", action(1).get("place_action").getAsString());

        // Lake Shore: Chloe, who was to leave here, was absent. Confirming the deviation threw nothing on the way.
        awaitStop("Lake Shore");
        // No error under the EventBus tag means no subscriber threw while the deviation was
        // handled.
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(log -> log.type == android.util.Log.ERROR));
        fixAt(50.445, 7.05);
        click(main, R.id.button_leave_place);
        // Lake Shore has no driver actions because its only drop-off was absent, yet the slide
        // still sends a BOOKING_STOP for place 1003.
        awaitCondition(() -> appString(R.string.current_place_no_driver_actions).equals(text(R.id.textView_no_driver_actions)));
        slide();
        assertEquals("BOOKING_STOP", action(2).get("place_action").getAsString());
        assertEquals(1003, action(2).get("place_id").getAsInt());

        awaitStop("Station");
        fixAt(50.45, 7.06);
        click(main, R.id.button_leave_place);
        awaitCondition(() -> main.findViewById(R.id.slidebutton).isShown());
        slide();
        // At the Station both bookings that are aboard are dropped off in one action.
        assertEquals("[500,501]", action(3).getAsJsonArray("dropoffs").toString());
        awaitStop("Depot");
    }

    @Test
    public void navigateOpensTheChoiceDialogWhoseOkOpensTheChosenAppThenOpensItDirectly() {
        // Registers a handler for the intent from IntentHelper.getWazeIntent, so that choice can
        // be picked in the dialog; the dialog's download button must also be shown.
        installAppFor(IntentHelper.getWazeIntent(0.0d, 0.0d, true));
        openItinerary("Depot");
        click(main, R.id.imageButton_navigate);
        android.app.Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.findViewById(R.id.btn_download_google_map).isShown());
        choice.findViewById(R.id.switch_waze).performClick();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("waze://?ll=50.43,7.02&navigate=yes", shadowOf(main).getNextStartedActivity().getData().toString());

        // The choice is kept: the second tap opens the same URI with no dialog to answer.
        click(main, R.id.imageButton_navigate);
        assertEquals("waze://?ll=50.43,7.02&navigate=yes", shadowOf(main).getNextStartedActivity().getData().toString());
    }

    @Test
    public void theNextStopsSheetOpensAndAddsPassengersToALaterStop() {
        visited(1000);
        openItinerary("Town Hall");
        // Four places follow Town Hall (Hospital, Lake Shore, Station, Depot), and that count
        // fills the label.
        assertEquals(appString(R.string.itinerary_next_places_to_come, 4), text(R.id.textView_places_to_come));
        NestedScrollView sheet = main.findViewById(R.id.bottom_sheet);
        click(main, R.id.bottom_sheet_block_title);
        // Tapping the title must expand the bottom sheet.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());

        RecyclerView rows = main.findViewById(R.id.bottom_sheet_recyclerView);
        View hospital = rows.getChildAt(0);
        assertEquals("Hospital", ((TextView) hospital.findViewById(R.id.tv_node_name)).getText().toString());
        assertEquals(appString(R.string.next_place_add_passengers, 4),
                ((TextView) hospital.findViewById(R.id.tv_title_add_passengers)).getText().toString());
        // Opens Hospital's add-passenger block, taps add once and submits. The new booking is the
        // last in the backend's list: 2 seats, from the current stop 1001 to Hospital 1002.
        hospital.findViewById(R.id.block_add_passenger_header).performClick();
        hospital.findViewById(R.id.imageView_add_passenger).performClick();
        hospital.findViewById(R.id.btn_add_passengers).performClick();
        awaitCondition(() -> appString(R.string.insertion_passenger_success).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        JsonObject added = backend.state.getAsJsonArray("bookings").get(backend.state.getAsJsonArray("bookings").size() - 1).getAsJsonObject();
        assertEquals(2, added.get("requested_seats").getAsInt());
        assertEquals(1001, added.get("pickup_place_id").getAsInt());
        assertEquals(1002, added.get("dropoff_place_id").getAsInt());
    }

    @Test
    public void theCallButtonOffersToDialTheCentre() {
        openItinerary("Depot");
        // Makes a dialer known, so the dialog's positive button can start the dial intent for the
        // centre's number.
        installAppFor(new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:+33100000000")));
        click(main, R.id.floatingActionButton_call_center);
        awaitCondition(() -> appString(R.string.alert_dialog_contact_permanence_message).equals(dialogMessage()));
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("tel:+33100000000", shadowOf(main).getNextStartedActivity().getData().toString());
    }

    @Test
    public void theEndOfTheShiftShowsTheServersMessageAndThen820() {
        // All six places are visited, so the screen shows the finished-itinerary message.
        visited(1000, 1001, 1002, 1003, 1004, 1005);
        main = signInToMain("anna.martin@example.org");
        awaitCondition(() -> "Your itinerary is over.".equals(text(R.id.textView_message)));
        // The service that the screen started syncs every 30 s (the system runs it on a phone).
        Intent service = shadowOf(main.getApplication()).getNextStartedService();
        org.robolectric.Robolectric.buildService(DriverAppService.class, service).create();

        // Set after the service was created, so only its sync brings FINISHED to the app. The app
        // answers with the end dialog, whose negative button closes the main screen.
        shift().addProperty("status", "FINISHED");
        awaitCondition(() -> "Your shift has ended.".equals(dialogMessage()));
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    /** The texts of the shown text views under this view, in screen order, joined by "|". */
    private static String texts(View view) {
        // A hidden view adds nothing even when its children are shown. A TextView, buttons
        // included, ends the walk with its own text; any other group adds its children depth
        // first.
        if (!view.isShown()) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder texts = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) texts.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    @Test
    public void thePassengersListShowsEachStopsBookingsInOrderAndUndoPutsAPickupBack() {
        visited(1000);
        openItinerary("Town Hall");
        // Leaving from Town Hall's position, selecting booking 500 and sliding picks it up and
        // leaves booking 502 selected.
        fixAt(50.435, 7.03);
        click(main, R.id.button_leave_place);
        awaitCondition(() -> main.findViewById(R.id.slidebutton).isShown());
        row("Lea Petit").performClick();
        slide();
        awaitCondition(() -> row("Chloe Roux").isSelected());

        shadowOf(main).clickMenuItem(R.id.action_passengers);
        // Built through a controller so the list can be taken through a pause and back.
        org.robolectric.android.controller.ActivityController<ReservationsActivity> listScreen =
                org.robolectric.Robolectric.buildActivity(ReservationsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ReservationsActivity list = listScreen.get();
        View stops = list.findViewById(R.id.block_place_reservations);
        String shown = texts(stops);
        // For each stop the list shows its name, then for each booking a number, the name and the
        // status. The Hospital booking follows the two at Town Hall.
        assertTrue(shown, shown.startsWith("Town Hall|1|Chloe Roux|" + appString(R.string.passenger_status_to_pick)
                + "|2|Lea Petit|" + appString(R.string.passenger_status_picked_up) + "|Hospital|1|Hugo Moreau|"));
        // The driver leaves the list for a moment and comes back to it.
        listScreen.pause().stop().restart().resume();

        java.util.ArrayList<View> lea = new java.util.ArrayList<>();
        stops.findViewsWithText(lea, "Lea Petit", View.FIND_VIEWS_WITH_TEXT);
        ((View) lea.get(0).getParent()).findViewById(R.id.btn_undo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(stops).startsWith("Town Hall|1|Chloe Roux|" + appString(R.string.passenger_status_to_pick)
                + "|2|Lea Petit|" + appString(R.string.passenger_status_to_pick) + "|Hospital|"));

        // Back on the step-by-step screen, Lea is to pick up again.
        mainScreen.pause().resume();
        awaitCondition(() -> texts(main.findViewById(R.id.block_reservations)).contains("Lea Petit"));
    }

    @Test
    public void theCancelledTabListsTheCancelledBookings() {
        openItinerary("Depot");
        shadowOf(main).clickMenuItem(R.id.action_passengers);
        ReservationsActivity list = start(ReservationsActivity.class, shadowOf(main).getNextStartedActivity());
        ((androidx.viewpager.widget.ViewPager) list.findViewById(R.id.reservations_viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        String shown = texts(list.findViewById(R.id.block_canceled_reservations));
        // The block holds exactly one cancelled booking: a number, the name, its stop and the
        // cancelled-by-user status.
        assertEquals("3|Noah Blanc|Hospital|" + appString(R.string.passenger_status_cancelled_by_user) + "|", shown);
    }
}
