/*
 * Shows the itinerary in the single container on first start and swaps the other screens into that
 * same container from the options menu, each pushed on the back stack so Back returns to the
 * screen before it. The territory, account and password screens open as separate activities.
 * Sign-out clears the session through Helper.logOut before handing over to the splash screen. The
 * activity also receives the start-service callback and forwards it to the itinerary when that is
 * the fragment on screen.
 */
package com.telvetec.ralbetia.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.screen.about.AboutFragment;
import com.telvetec.ralbetia.driver.screen.itinerary.ItineraryFragment;
import com.telvetec.ralbetia.driver.screen.itinerary.startservice.ItineraryStartServiceFragment;
import com.telvetec.ralbetia.driver.screen.parameters.TerritoryActivity;
import com.telvetec.ralbetia.driver.screen.services.DriverServicesTabFragment;
import com.telvetec.ralbetia.driver.screen.settings.SettingsFragment;
import com.telvetec.ralbetia.driver.utility.Helper;

/**
 * The main screen: hosts the itinerary, and its menu opens the driver's other screens.
 */
public class MainActivity extends BaseActivity implements ItineraryStartServiceFragment.Callback {

    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on first creation: after recreation the fragment manager restores the container's
        // fragment and back stack itself, and replacing here would throw that state away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ItineraryFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onDriverServiceStarted() {
        // The callback is acted on only when the container holds the itinerary; if the driver has
        // opened another screen from the menu, the event is dropped.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof ItineraryFragment) {
            ((ItineraryFragment) fragment).showItineraryStepByStep();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_services) {
            showFragment(DriverServicesTabFragment.newInstance());
        } else if (id == R.id.action_navigation_app) {
            showFragment(SettingsFragment.newInstance());
        } else if (id == R.id.action_about) {
            showFragment(AboutFragment.newInstance());
        } else if (id == R.id.action_territory) {
            startActivity(TerritoryActivity.Companion.createIntent(this));
        } else if (id == R.id.action_account) {
            startActivity(UpdateAccountActivity.createIntent(this));
        } else if (id == R.id.action_password) {
            startActivity(new Intent(this, UpdatePasswordActivity.class));
        } else if (id == R.id.action_sign_out) {
            // Logs out before starting the splash in its log-out mode, and finish removes this
            // screen so Back cannot return to a signed-in main screen.
            Helper.logOut();
            startActivity(SplashActivity.createIntentLogOut(this));
            finish();
        } else {
            // Unknown ids go to the superclass, whose answer is returned; every handled id returns
            // true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Replace plus addToBackStack(null) means Back undoes the swap and the previous fragment comes
     * back, since the replaced one stays on the back stack.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
