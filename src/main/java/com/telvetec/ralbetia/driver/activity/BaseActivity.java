package com.telvetec.ralbetia.driver.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.telvetec.ralbetia.driver.DriverApp;
import com.telvetec.ralbetia.sdk.utility.Utils;

/**
 * Base of the app's activities: tells DriverApp when the app is in the foreground.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        DriverApp.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DriverApp.activityPaused();
    }

    public void hideSoftKeyboard() {
        Utils.hideSoftKeyboard(this);
    }
}
