/*
 * Covers the settings-related screens against the test backend. They are the navigation-app choice
 * kept in shared preferences, a territory pick that later reaches backend requests, and the about
 * screen. They also include custom servers being added, deleted, tested and made active. The menu
 * helper clicks an item and idles the main looper so the fragment switch is done before views are
 * looked up, and text reads a TextView of the main activity. Server rows are found by title among
 * the RecyclerView's attached children, so a row must be laid out to be found.
 */
package com.telvetec.ralbetia.driver;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetec.ralbetia.driver.activity.MainActivity;
import com.telvetec.ralbetia.driver.activity.SignInActivity;
import com.telvetec.ralbetia.driver.activity.SplashActivity;
import com.telvetec.ralbetia.driver.screen.parameters.TerritoryActivity;
import com.telvetec.ralbetia.driver.screen.serversettings.ServerSettingsActivity;
import com.telvetec.ralbetia.driver.screen.settings.SettingsFragment;
import com.telvetec.ralbetia.driver.utility.IntentHelper;
import com.telvetec.ralbetia.driver.utility.SharedPrefUtils;
import com.telvetec.ralbetia.sdk.parameters.ParametersManager;
import com.telvetec.ralbetia.sdk.serversettings.ServerManager;
import com.telvetec.ralbetia.sdk.serversettings.objects.CustomServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    /**
     * Set by each test that signs in; menu and text read it, so it must be assigned before either
     * is called.
     */
    private MainActivity main;

    private void menu(int item) {
        shadowOf(main).clickMenuItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void theNavigationAppChoiceIsSavedAndAMissingAppOffersItsStorePage() {
        // Apps are registered for the map intent and for the store intent, but not for the second
        // navigation app itself. Its switch therefore stays hidden and its download button is the
        // path under test.
        installAppFor(IntentHelper.getGoogleMapIntent(0.0d, 0.0d));
        installAppFor(IntentHelper.getWazeMarketIntent());
        main = signInToMain("anna.martin@example.org");
        menu(R.id.action_navigation_app);
        assertTrue(main.findViewById(R.id.switch_google_map).isShown());
        assertFalse(main.findViewById(R.id.switch_waze).isShown());

        main.findViewById(R.id.switch_google_map).performClick();
        // Clicking the switch writes the choice to shared preferences directly, with no separate
        // save step before the read.
        assertEquals(SettingsFragment.NavigationApp.GOOGLE_MAP, SharedPrefUtils.getNavigationDriverChoice());
        click(main, R.id.btn_download_waze);
        // The download button starts an intent whose data is the store page of the missing app.
        assertEquals("market://details?id=com.waze", shadowOf(main).getNextStartedActivity().getData().toString());
    }

    @Test
    public void aTerritoryChosenInTheListBecomesTheRequestTerritory() {
        main = signInToMain("anna.martin@example.org");
        menu(R.id.action_territory);
        // Robolectric only records activities started by another one. The territory screen is
        // launched by hand from the intent the main activity started.
        TerritoryActivity territories = start(TerritoryActivity.class, nextStarted(main, TerritoryActivity.class));
        RecyclerView list = territories.findViewById(R.id.recycler_territories);
        // The seed holds one territory. A search that matches nothing empties the list, and "harb"
        // brings the entry back.
        assertEquals(1, list.getAdapter().getItemCount());

        type(territories, R.id.editext_search, "zzz");
        assertEquals(0, list.getAdapter().getItemCount());
        // "harb" is not part of the key "south" checked below, so the search matches on other text
        // of the territory.
        type(territories, R.id.editext_search, "harb");
        // The refilled list is bound only after the main looper runs, so it is idled before the
        // count is read and the first child clicked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        assertTrue(territories.findViewById(R.id.button_validate).isEnabled());
        click(territories, R.id.button_validate);
        assertTrue(territories.isFinishing());
        assertEquals("south", ParametersManager.INSTANCE.getCurrentTerritoryParams().getTerritoryKey());

        // Opening the services screen makes a request carrying the current territory. await polls
        // until the backend has recorded "south", and the assertion then checks the value itself.
        menu(R.id.action_services);
        await(() -> "south".equals(backend.lastTerritory));
        assertEquals("south", backend.lastTerritory);
    }

    @Test
    public void aboutShowsTheVersionAndYearAndOpensTheInfoPage() {
        main = signInToMain("anna.martin@example.org");
        menu(R.id.action_about);
        assertTrue(text(R.id.textView_version).startsWith(appString(R.string.about_version)));
        assertTrue(text(R.id.textView_copyright).contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        assertFalse(main.findViewById(R.id.button_facebook).isShown());
        click(main, R.id.textView_more_info);
        assertEquals(appString(R.string.url_about_info), shadowOf(main).getNextStartedActivity().getData().toString());
    }

    /**
     * Scans only the children currently attached to the RecyclerView, not every adapter item. If
     * no row's title matches, it fails the test with an AssertionError naming the title.
     */
    private View serverRow(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.textView_ss_title)).getText().toString())) return row;
        }
        throw new AssertionError("no server " + title);
    }

    @Test
    public void aCustomServerDeletedLeavesTheList() {
        // Saved before the screen starts, so the first binding of the list already includes this
        // server.
        ServerManager.INSTANCE.saveServer(new CustomServer("Spare", "http://127.0.0.1:9"), new java.util.HashMap<>());
        ServerSettingsActivity settings = start(ServerSettingsActivity.class, new Intent());
        RecyclerView list = settings.findViewById(R.id.recycler_ss_servers);
        shadowOf(Looper.getMainLooper()).idle();
        // The count is taken before deleting, so the check holds whatever number of servers the
        // list shows by default.
        int rows = list.getAdapter().getItemCount();
        serverRow(list, "Spare").findViewById(R.id.ic_delete).performClick();
        // Deleting asks for confirmation; the positive button confirms it.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows - 1, list.getAdapter().getItemCount());
    }

    @Test
    public void aCustomServerIsAddedTestedAndValidatedThenUsedAfterTheRestart() throws Exception {
        // Port 0 lets the second backend take any free port. It is stopped in finally so a failed
        // assertion does not leave it running.
        BackendServer second = BackendServer.start(0);
        try {
            // Built through a controller rather than the start helper, so the test can pause and
            // resume the same activity later.
            org.robolectric.android.controller.ActivityController<ServerSettingsActivity> screen =
                    org.robolectric.Robolectric.buildActivity(ServerSettingsActivity.class).setup();
            ServerSettingsActivity settings = screen.get();
            click(settings, R.id.fab_ss_add);
            // Confirming the empty add dialog keeps it open and puts an error on the title field
            // instead of saving.
            clickDialog(AlertDialog.BUTTON_POSITIVE);
            android.app.Dialog add = ShadowDialog.getLatestDialog();
            assertTrue(add.isShowing());
            assertTrue(((EditText) add.findViewById(R.id.editText_title)).getError() != null);

            ((EditText) add.findViewById(R.id.editText_title)).setText("Second stand-in");
            ((EditText) add.findViewById(R.id.editText_url)).setText(second.url());
            // With a title and the second backend's URL filled in, confirming closes the dialog.
            clickDialog(AlertDialog.BUTTON_POSITIVE);
            assertFalse(add.isShowing());

            // The dialog paused the screen; its rows still act once it is back.
            screen.pause().resume();
            RecyclerView list = settings.findViewById(R.id.recycler_ss_servers);
            shadowOf(Looper.getMainLooper()).idle();
            View row = serverRow(list, "Second stand-in");
            row.findViewById(R.id.block_ss_header).performClick();
            row.findViewById(R.id.btn_ss_test).performClick();
            // Validation is clicked only after await sees it enabled, once the test request to the
            // second backend has answered.
            await(() -> row.findViewById(R.id.btn_ss_validation).isEnabled());
            row.findViewById(R.id.btn_ss_validation).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The active server's domain equals the URL typed in the dialog.
            assertEquals(second.url(), ServerManager.INSTANCE.getActiveServer().getDomain());

            // Validating starts the splash screen, and splash then starts sign-in. Both steps are
            // followed by hand from the recorded intents.
            SplashActivity splash = start(SplashActivity.class, nextStarted(settings, SplashActivity.class));
            SignInActivity signIn = start(SignInActivity.class, nextStarted(splash, SignInActivity.class));
            // The new password exists only on the second backend. A successful sign-in with it
            // shows that requests now go to the newly active server.
            second.driver("anna.martin@example.org").addProperty("password", "second-pass");
            signIn(signIn, "anna.martin@example.org", "second-pass");
            await(signIn::isFinishing);
            assertEquals("Anna Martin", Driver.getCurrentUser().getName());
        } finally {
            second.stop();
        }
    }
}
