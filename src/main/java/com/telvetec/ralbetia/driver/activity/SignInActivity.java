/*
 * Collects an email and password, rejects either one if blank after trimming, and signs the driver
 * in with the email login type. A flag blocks further attempts while a request is pending. It is
 * cleared on success, or on failure only once the error dialog's button is pressed. On success the
 * email is stored for the next prefill, APIs are refreshed with the user's info, the current
 * territory's parameters are set, and the activity finishes with RESULT_OK for its caller. Helpers
 * for the server picker, the location-update switch and the version label exist, but onCreate
 * calls them with false, which hides these views.
 */
package com.telvetec.ralbetia.driver.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telvetec.ralbetia.driver.BuildConfig;
import com.telvetec.ralbetia.driver.Driver;
import com.telvetec.ralbetia.driver.DriverApp;
import com.telvetec.ralbetia.driver.RalbetiaDriverRestClientCallback;
import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.manager.AppLocationManager;
import com.telvetec.ralbetia.driver.screen.serversettings.ServerSettingsActivity;
import com.telvetec.ralbetia.driver.utility.SharedPrefUtils;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.parameters.ParametersManager;
import com.telvetec.ralbetia.sdk.serversettings.ServerManager;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;

import io.ralbetia.models.backend.parameters.PServerParameters;

import org.json.JSONObject;

public class SignInActivity extends BaseActivity {

    private static final String LOG_TAG = SignInActivity.class.getSimpleName();

    /**
     * Container for the location-update switch; made visible only by showLocationUpdateSwitch.
     */
    private ConstraintLayout mBlockLocationUpdate;
    private EditText mTextViewEmail;
    private EditText mTextViewPassword;
    private TextView mTextViewDebugServer;
    private TextView mVersionApp;
    private Switch mSwitchUpdate;

    private ProgressDialog mProgressDialog;

    /**
     * True from the moment a sign-in request is sent until its outcome is handled; stops repeated
     * taps from sending duplicate requests.
     */
    private boolean mIsSigningIn;

    // ==============================================================================================
    //                                          LifeCycle
    // ==============================================================================================

    public static Intent createIntent(Context context) {
        return new Intent(context, SignInActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);

        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        setTitle(R.string.activity_title_login);

        // Order matters: showDebugSettings assigns mTextViewDebugServer, and the hidden branch of
        // showAppVersion uses it, so calling them the other way round would dereference a null
        // field.
        showDebugSettings(false);
        showAppVersion(false);

        mTextViewEmail = findViewById(R.id.activity_signin_editText_email);
        // Prefills the email saved after the last successful sign-in.
        mTextViewEmail.setText(SharedPrefUtils.getLastLoginEmail());

        mTextViewPassword = findViewById(R.id.activity_signin_editText_password);

        findViewById(R.id.activity_signin_textView_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInActivity.this, LostPasswordActivity.class);
                startActivity(intent);
            }
        });

        removePushUsername();
    }

    private void showDebugSettings(boolean showDebugSettings) {
        mTextViewDebugServer = findViewById(R.id.activity_signin_textView_debug_server);
        mBlockLocationUpdate = findViewById(R.id.activity_signin_block_location);

        // The true branch fills in and shows both debug widgets; the false branch only hides them.
        if (showDebugSettings) {
            showServerSetting();
            showLocationUpdateSwitch();
        } else {
            mTextViewDebugServer.setVisibility(View.GONE);
            mBlockLocationUpdate.setVisibility(View.GONE);
        }
    }

    private void showServerSetting() {
        mTextViewDebugServer = findViewById(R.id.activity_signin_textView_debug_server);
        mTextViewDebugServer.setVisibility(View.VISIBLE);
        // With no active server, the label is shown but keeps its layout text and gets no click
        // handler.
        if (ServerManager.INSTANCE.getActiveServer() != null) {
            mTextViewDebugServer.setText(ServerManager.INSTANCE.getActiveServerName());
            mTextViewDebugServer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = ServerSettingsActivity.Companion.createIntent(SignInActivity.this);
                    startActivity(intent);
                }
            });
        }
    }

    private void showLocationUpdateSwitch() {
        mBlockLocationUpdate = findViewById(R.id.activity_signin_block_location);
        mSwitchUpdate = findViewById(R.id.activity_signin_switch);
        // setChecked runs before the listener is attached, so starting checked does not itself
        // call AppLocationManager.start().
        mSwitchUpdate.setChecked(true);
        mBlockLocationUpdate.setVisibility(View.VISIBLE);
        mSwitchUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling the switch starts or stops the shared location manager directly, before
                // any sign-in.
                if (isChecked) {
                    AppLocationManager.getInstance().start();
                } else {
                    AppLocationManager.getInstance().stop();
                }
            }
        });
    }

    private void showAppVersion(boolean showAppVersion) {
        mVersionApp = findViewById(R.id.activity_signin_textView_version);
        if (showAppVersion) {
            mVersionApp.setVisibility(View.VISIBLE);
            // The label text, a single space, then the build's version name.
            String version = getString(R.string.about_version) + " " + BuildConfig.VERSION_NAME;
            mVersionApp.setText(version);
        } else {
            mVersionApp.setVisibility(View.GONE);
            // Also hides the debug server label, so hiding the version hides that label even if
            // debug settings were shown first.
            mTextViewDebugServer.setVisibility(View.GONE);
        }
    }

    // ==============================================================================================
    //                                          Click Listener
    // ==============================================================================================

    public void onClickLogin(View v) {
        // Validation runs first, so error markers still appear on a tap made while a request is
        // pending.
        if (!areInputValuesValid()) {
            return;
        }
        Utils.hideSoftKeyboard(this);
        // A tap while a request is pending only hides the keyboard and then stops here.
        if (mIsSigningIn) {
            return;
        }
        mIsSigningIn = true;

        mProgressDialog = AlertUtils.showLoading(this, getString(R.string.login_progress_connexion));
        // Both values are trimmed, matching the blank checks in areInputValuesValid.
        Driver.signInInBackground(mTextViewEmail.getText().toString().trim(), mTextViewPassword.getText().toString().trim(),
                PServerParameters.UserSettings.LoginType.EMAIL, new RalbetiaDriverRestClientCallback(this) {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // Re-reads the field at success time to store the email for the next
                        // prefill.
                        SharedPrefUtils.saveLastEmail(mTextViewEmail.getText().toString().trim());
                        DriverApp.refreshApisWithUserInfo();
                        // The dialog is dismissed only after the email is saved and APIs are
                        // refreshed.
                        mProgressDialog.dismiss();
                        String message = object.optString("message");
                        if (!TextUtils.isEmpty(message)) {
                            Utils.showToast(SignInActivity.this, message);
                        }
                        // Sets the parameters for the signed-in user's current territory.
                        ParametersManager.INSTANCE.setCurrentTerritoryParams(Driver.getCurrentUser().getCurrentTerritory());
                        mIsSigningIn = false;
                        // RESULT_OK is what SplashActivity.onActivityResult checks before
                        // launching the main screen.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailed(RalbetiaRestErrorCode code, String message) {
                        mProgressDialog.dismiss();
                        // The flag is reset only when the dialog button is clicked, so no new
                        // attempt can start while the error is on screen.
                        AlertUtils.showAlertDialog(SignInActivity.this, message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mIsSigningIn = false;
                            }
                        });
                    }
                });
    }

    /**
     * Stops at the first blank field, so only that field gets an error marker; text made only of
     * whitespace counts as blank.
     */
    private boolean areInputValuesValid() {
        if (TextUtils.isEmpty(mTextViewEmail.getText().toString().trim())) {
            mTextViewEmail.setError(getString(R.string.login_invalid_email));
            return false;
        } else if (TextUtils.isEmpty(mTextViewPassword.getText().toString().trim())) {
            mTextViewPassword.setError(getString(R.string.login_invalid_password));
            return false;
        }
        return true;
    }

    private void removePushUsername() {
    }

}
