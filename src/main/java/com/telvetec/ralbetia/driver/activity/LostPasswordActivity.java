/*
 * Takes an e-mail address from one text field and, when it isn't blank, asks the backend through
 * RalbetiaRestClientRequest.resetUserPasswordEmail to start a password reset. Whichever way the
 * request ends, its outcome is shown in an alert dialog: the server's message on success, the
 * callback's message on failure.
 */
package com.telvetec.ralbetia.driver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.RalbetiaDriverRestClientCallback;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.sdk.utility.JSONUtils;

import org.json.JSONObject;

/**
 * Asks the server to send the password-reset e-mail to the given address.
 */
public class LostPasswordActivity extends BaseActivity {

    private EditText mEditTextEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_password);
        // Bound once here, and onButtonClicked reads it, so the layout must contain this id.
        mEditTextEmail = findViewById(R.id.activity_lostPassword_editText_email);
    }

    public void onButtonClicked(View view) {
        // Trimmed first, so an address made only of spaces counts as empty and gets the
        // invalid-email alert without any request being sent.
        String email = mEditTextEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            AlertUtils.showAlertDialog(this, getString(R.string.login_invalid_email));
            return;
        }
        hideSoftKeyboard();
        RalbetiaRestClientRequest.resetUserPasswordEmail(email, new RalbetiaDriverRestClientCallback(this) {
            @Override
            public void onSuccess(JSONObject response) {
                // Shows the response's message field, passing an empty string as the default for a
                // reply without one.
                AlertUtils.showAlertDialog(LostPasswordActivity.this, JSONUtils.getString(response, "message", ""));
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode code, String message) {
                AlertUtils.showAlertDialog(LostPasswordActivity.this, message);
            }
        });
    }
}
