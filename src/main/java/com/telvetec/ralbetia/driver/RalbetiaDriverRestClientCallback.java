/*
 * Adapts the SDK REST callback for driver screens. On success with a server popup, it shows a
 * dialog on the held activity and delivers the response only after a button press; otherwise it
 * delivers at once. Failures collapse into a two-argument onFailed that does nothing by default.
 * Authentication failures log the driver out and, if the activity still exists, open the splash
 * screen's logout intent. The activity is held weakly so a pending request does not keep a
 * finished screen alive.
 */
package com.telvetec.ralbetia.driver;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvetec.ralbetia.driver.activity.SplashActivity;
import com.telvetec.ralbetia.driver.utility.Helper;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class RalbetiaDriverRestClientCallback extends RalbetiaRestClientCallback {
    /**
     * Null when built with the no-argument constructor. Popups are then never shown, and an
     * authentication failure only logs out.
     */
    private WeakReference<Activity> mWeakReference;

    public RalbetiaDriverRestClientCallback(Activity activity) {
        this.mWeakReference = new WeakReference<>(activity);
    }

    public RalbetiaDriverRestClientCallback() {
        this.mWeakReference = null;
    }

    @Override
    public void onSuccess(@NonNull final JSONObject response, @Nullable final JSONPopup popup) {
        // A popup with no live activity is dropped, and the response is passed straight through.
        if (popup != null && mWeakReference != null && mWeakReference.get() != null) {
            showAlert(mWeakReference.get(), response, popup);
        } else {
            onSuccess(response);
        }
    }

    @Override
    public void onFailed(RalbetiaRestErrorCode ralbetiaErrorCode, String errorMessage, @Nullable JSONError jsonError) {
        onFailed(ralbetiaErrorCode, errorMessage);
    }

    @Override
    public void onAuthenticationFailed(JSONError jsonError) {
        // Logout runs before the activity checks, so it happens even when no screen is available.
        Helper.logOut();
        if (mWeakReference == null || mWeakReference.get() == null) {
            return;
        }

        // Checked again because the weak reference can be cleared between the two get calls.
        final Activity activity = mWeakReference.get();
        if(activity == null) {
            return;
        }

        final Intent intent = SplashActivity.createIntentLogOut(activity);
        activity.startActivity(intent);
    }

    public abstract void onSuccess(JSONObject response);

    public void onFailed(RalbetiaRestErrorCode errorMessage, String message) {
        // Do nothing
    }

    private void showAlert(@NonNull final Context context, @NonNull final JSONObject response, @NonNull final JSONPopup popup) {
        // An empty URL button title gives a dialog with just the cancel button. Otherwise a second
        // button also opens the popup's link in a browser. Each button press ends in
        // reCallOnSuccess.
        if (TextUtils.isEmpty(popup.getUrlButtonTitle())) {
            AlertUtils.showAlertDialog(context, popup.getTitle(), popup.getMessage(),
                    popup.getImageUrl(), popup.getCancelButtonTitle(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            reCallOnSuccess(response);
                        }
                    });
        }
        else {
            AlertUtils.showAlertDialog(context, popup.getTitle(), popup.getMessage(),
                    popup.getImageUrl(), popup.getUrlButtonTitle(), popup.getCancelButtonTitle(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            reCallOnSuccess(response);
                            Utils.startIntentBrowser(context, popup.getUrlButtonLink());
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            reCallOnSuccess(response);
                        }
                    });
        }
    }

    /**
     * Removes the popup key from the same JSONObject before delivering it, so the two-argument
     * onSuccess is not reached and the popup cannot show twice.
     */
    private void reCallOnSuccess(JSONObject response) {
        response.remove("popup");
        onSuccess(response);
    }
}
