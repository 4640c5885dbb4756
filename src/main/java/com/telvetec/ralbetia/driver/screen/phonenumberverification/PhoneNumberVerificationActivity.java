/*
 * Hosts the phone number verification fragment and offers a log-out menu item. createIntent packs
 * a back-home flag and the phone number as extras, and onCreate reads them back. It turns on the
 * up button when the flag is set and adds the fragment only on a fresh start. Choosing log out
 * calls Helper.logOut and then opens the splash screen with its log-out intent.
 */
package com.telvetec.ralbetia.driver.screen.phonenumberverification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.activity.BaseActivity;
import com.telvetec.ralbetia.driver.activity.SplashActivity;
import com.telvetec.ralbetia.driver.utility.Helper;

public class PhoneNumberVerificationActivity extends BaseActivity {
    /**
     * These keys are shared by createIntent and onCreate, so changing one side alone loses the
     * value.
     */
    private static final String EXTRA_ENABLE_BACK_HOME = "extra_enable_back_home";
    /**
     * Menu item id checked in onOptionsItemSelected; the item is added with no group and no order.
     */
    private static final int MENU_ITEM_LOG_OUT = 1;
    private static final String EXTRA_PHONE_NUMBER_STR = "EXTRA_PHONE_NUMBER_STR";

    public static Intent createIntent(Context context,
                                      boolean enableBackHome,
                                      @NonNull String phoneNumber) {
        Intent intent = new Intent(context, PhoneNumberVerificationActivity.class);
        intent.putExtra(EXTRA_ENABLE_BACK_HOME, enableBackHome);
        intent.putExtra(EXTRA_PHONE_NUMBER_STR, phoneNumber);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as false, so the up button stays hidden.
        if (getIntent().getBooleanExtra(EXTRA_ENABLE_BACK_HOME, false)) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        String phoneNumber = getIntent().getStringExtra(EXTRA_PHONE_NUMBER_STR);
        // The fragment fills the activity's content view directly, so the activity needs no layout
        // of its own. A recreated activity keeps the fragment that the manager restored.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, PhoneNumberVerificationFragment.newInstance(phoneNumber))
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_ITEM_LOG_OUT, Menu.NONE, R.string.my_profile_button_logout);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes the click so the base class does not handle it too.
        if (item.getItemId() == MENU_ITEM_LOG_OUT) {
            Helper.logOut();
            startActivity(SplashActivity.createIntentLogOut(this));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
