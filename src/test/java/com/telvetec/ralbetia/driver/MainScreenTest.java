/*
 * Drives the main screen's options menu under Robolectric after signing the seeded driver in. The
 * shown helper settles the main looper and reads whatever fragment sits in the container, so each
 * click can be checked against the fragment it swaps in. Items that open other activities are
 * checked through the next started intent instead. Signing out must start the splash screen,
 * finish the main activity and clear the current user.
 */
package com.telvetec.ralbetia.driver;

import androidx.fragment.app.Fragment;

import com.telvetec.ralbetia.driver.activity.MainActivity;
import com.telvetec.ralbetia.driver.activity.SplashActivity;
import com.telvetec.ralbetia.driver.activity.UpdateAccountActivity;
import com.telvetec.ralbetia.driver.activity.UpdatePasswordActivity;
import com.telvetec.ralbetia.driver.screen.about.AboutFragment;
import com.telvetec.ralbetia.driver.screen.itinerary.ItineraryFragment;
import com.telvetec.ralbetia.driver.screen.parameters.TerritoryActivity;
import com.telvetec.ralbetia.driver.screen.services.DriverServicesTabFragment;
import com.telvetec.ralbetia.driver.screen.settings.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

    /**
     * A fragment change caused by a menu click is committed on the main looper. Idling it first
     * makes findFragmentById return the new fragment, not the one it replaced.
     */
    private static Fragment shown(MainActivity main) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void theMenuOpensEachScreenAndSignOutReturnsToSplash() {
        MainActivity main = signInToMain("anna.martin@example.org");
        // The itinerary fragment is already present right after sign-in, before any menu item is
        // clicked.
        assertTrue(shown(main) instanceof ItineraryFragment);

        shadowOf(main).clickMenuItem(R.id.action_services);
        assertTrue(shown(main) instanceof DriverServicesTabFragment);
        shadowOf(main).clickMenuItem(R.id.action_navigation_app);
        assertTrue(shown(main) instanceof SettingsFragment);
        shadowOf(main).clickMenuItem(R.id.action_about);
        assertTrue(shown(main) instanceof AboutFragment);

        // These three items start activities and leave the fragment unchanged, so each is checked
        // as the next started intent, in the order clicked.
        shadowOf(main).clickMenuItem(R.id.action_territory);
        nextStarted(main, TerritoryActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_account);
        nextStarted(main, UpdateAccountActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_password);
        nextStarted(main, UpdatePasswordActivity.class);

        shadowOf(main).clickMenuItem(R.id.action_sign_out);
        nextStarted(main, SplashActivity.class);
        // Sign-out both finishes the main activity and leaves no current user, so the splash
        // screen starts from a signed-out state.
        assertTrue(main.isFinishing());
        assertNull(Driver.getCurrentUser());
    }
}
