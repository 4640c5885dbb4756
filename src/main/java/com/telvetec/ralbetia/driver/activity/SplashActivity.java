/*
 * Entry screen that decides where the driver goes. dispatch initialises the parameters manager,
 * applies any custom server, and fetches parameters for the build's target territory. With no
 * current user it opens sign-in; otherwise it refreshes the driver's data, then opens the main
 * screen if the phone is validated, or phone verification if not. Sign-in, verification and the
 * main screen all run for result; main opens only after the first two return RESULT_OK, and every
 * other result finishes this activity. Fetch failures offer a retry that runs dispatch again from
 * the start.
 */
package com.telvetec.ralbetia.driver.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvetec.ralbetia.driver.BuildConfig;
import com.telvetec.ralbetia.driver.Driver;
import com.telvetec.ralbetia.driver.DriverApp;
import com.telvetec.ralbetia.driver.RalbetiaDriverRestClientCallback;
import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.SharedPrefs;
import com.telvetec.ralbetia.driver.screen.phonenumberverification.PhoneNumberVerificationActivity;
import com.telvetec.ralbetia.driver.utility.AlertHelper;
import com.telvetec.ralbetia.driver.utility.Helper;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError;
import com.telvetec.ralbetia.sdk.parameters.ParametersManager;
import com.telvetec.ralbetia.sdk.serversettings.ServerManager;
import com.telvetec.ralbetia.sdk.serversettings.objects.Server;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    private static final String LOG_TAG = SplashActivity.class.getSimpleName();

    /**
     * Request codes that let onActivityResult tell which child screen returned.
     */
    private static final int REQUEST_CODE_SIGN_IN = 1;
    private static final int REQUEST_CODE_MAIN = 2;
    private static final int REQUEST_CODE_PHONE_NUMBER_VERIFICATION = 3;

    // ==============================================================================================
    //                                          LifeCycle
    // ==============================================================================================

    public static Intent createIntentLogOut(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // With CLEAR_TOP, an instance already in the task is brought forward and the activities
        // above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent createIntentStartApp(Context context) {
        return new Intent(context, SplashActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        dispatch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for REQUEST_CODE_MAIN always falls to the else branch, so leaving the main
        // screen finishes this activity too.
        if (requestCode == REQUEST_CODE_SIGN_IN && resultCode == RESULT_OK) {
            launchMain();
        } else if (requestCode == REQUEST_CODE_PHONE_NUMBER_VERIFICATION && resultCode == RESULT_OK) {
            launchMain();
        } else {
            finish();
        }
    }

    // ==============================================================================================
    //                                            Utils
    // ==============================================================================================

    private void dispatch() {
        // The manager is initialised and the custom server applied before the fetch is issued.
        ParametersManager.INSTANCE.init(SharedPrefs.INSTANCE);
        manageServerSettingConfig();
        // The territory is fixed at build time.
        ParametersManager.INSTANCE.fetch(BuildConfig.TARGET_TERRITORY, new RalbetiaRestClientCallback() {
            @Override
            public void onSuccess(@NonNull JSONObject object, @Nullable JSONPopup popup) {
                Driver driver = Driver.getCurrentUser();
                // A null current user means no session, so the driver is sent to sign-in.
                if(driver == null){
                    launchLogin();
                } else {
                    fetchDriverData(driver);
                }
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode code, String message, @Nullable JSONError error) {
                showErrorDialog(message);
            }

            // On an authentication failure the driver is logged out; no screen is launched from
            // here.
            @Override
            public void onAuthenticationFailed(JSONError error) {
                Helper.logOut();
            }
        });
    }

    private void launchLogin() {
        startActivityForResult(SignInActivity.createIntent(this), REQUEST_CODE_SIGN_IN);
    }

    private void fetchDriverData(Driver driver) {
        // FetchCallback holds the activity weakly, so a pending request does not keep a finished
        // activity alive.
        driver.fetchInBackground(new FetchCallback(this));
    }

    private void showDebugErrorDialog(String message) {
        AlertHelper.showAlertDialog(this, null, message, null, getString(R.string.button_retry), getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dispatch();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel logs out and reopens sign-in, unless the activity is already finishing.
                if (isFinishing()) {
                    return;
                }
                Helper.logOut();
                launchLogin();
            }
        });
    }

    private void showErrorDialog(String message) {
        // The single retry button reruns the whole dispatch, including the parameters fetch.
        AlertHelper.showAlertDialog(this, null, message, null, getString(R.string.button_retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dispatch();
            }
        });
    }

    private void checkPhoneNumber() {
        // Called only from FetchCallback's success path, after a current driver was found in
        // dispatch.
        if (Driver.getCurrentUser().getProfile().isPhoneValidated()) {
            launchMain();
        } else {
            launchPhoneNumberVerification();
        }
    }

    private void launchMain() {
        startActivityForResult(MainActivity.createIntent(this), REQUEST_CODE_MAIN);
    }

    private void launchPhoneNumberVerification() {
        startActivityForResult(PhoneNumberVerificationActivity.createIntent(this, false, Driver.getCurrentUser().getPhoneNumber()), REQUEST_CODE_PHONE_NUMBER_VERIFICATION);
    }

    /**
     * Points the SDK at the active server saved by Server Settings, when there is one.
     */
    private void manageServerSettingConfig() {
        // Null when no custom server has been chosen, in which case the server setting is left
        // unchanged.
        Server server = ServerManager.INSTANCE.getCustomActiveServer();
        if (server != null) {
            ServerManager.INSTANCE.setServer(this, server, true);
        }
    }

    /**
     * A static nested class has no implicit reference to the activity; it reaches the activity
     * only through the weak reference.
     */
    private static class FetchCallback extends RalbetiaDriverRestClientCallback {

        private final WeakReference<SplashActivity> mWR;

        public FetchCallback(SplashActivity activity) {
            super(activity);
            mWR = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(JSONObject object) {
            // The API refresh runs before the activity check, so it happens even when the activity
            // is gone.
            DriverApp.refreshApisWithUserInfo();
            final SplashActivity activity = mWR.get();
            // The response arrives asynchronously, so the activity may have been collected or be
            // finishing; in that case nothing is launched.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.checkPhoneNumber();
        }

        @Override
        public void onFailed(RalbetiaRestErrorCode code, String message) {
            final SplashActivity activity = mWR.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Retry reruns dispatch from the start; cancel closes the splash screen.
            AlertHelper.showAlertDialog(activity, null, message, null, activity.getString(R.string.button_retry), activity.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.dispatch();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // activity is captured from the non-null check above, so only isFinishing can
                    // change by the time the button is clicked.
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
            });
        }

        /**
         * Offers sign-out in a dialog; both buttons finish the activity, and only the first also
         * logs out.
         */
        private void askLogOut() {
            final Activity activity = mWR.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            AlertHelper.showAlertDialog(activity, null, "Debug only feature.", null, activity.getString(R.string.activity_account_signOut), activity.getString(android.R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Helper.logOut();
                            activity.finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    });
        }
    }

}
