/*
 * Changes the signed-in user's password. The Send action on the confirmation field and the OK
 * button both call updateCustomerPassword. It trims the three entries and rejects, with a toast, a
 * new password that differs from its confirmation. Otherwise it sends all three to the server
 * behind a loading dialog. On success it shows the server's message, if there is one, and closes
 * the screen; on failure it shows an alert and keeps the entries.
 */
package com.telvetec.ralbetia.driver.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;


import com.telvetec.ralbetia.driver.RalbetiaDriverRestClientCallback;
import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.utility.AlertHelper;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.sdk.utility.JSONUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;

import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseActivity {
    private static final String LOG_TAG = UpdatePasswordActivity.class.getSimpleName();

    private EditText mEditTextCurrentPassword;
    private EditText mEditTextNewPassword;
    private EditText mEditTextNewPasswordConfirm;

    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_password);
        // The app bar is installed first so that getSupportActionBar refers to it for the Up
        // button.
        setSupportActionBar(findViewById(R.id.app_bar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mEditTextCurrentPassword = findViewById(R.id.activity_updatePassword_editText_currentPassword);
        mEditTextNewPassword = findViewById(R.id.activity_updatePassword_editText_newPassword);
        mEditTextNewPasswordConfirm = findViewById(R.id.activity_updatePassword_editText_newPasswordConfirm);
        mEditTextNewPasswordConfirm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Send action submits and is consumed; other actions return false and get
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    updateCustomerPassword();
                    return true;
                }
                return false;
            }
        });
    }

    public void onButtonClicked(View view) {
        if (view.getId() == R.id.activity_updatePassword_button_ok) {
            updateCustomerPassword();
        }
    }

    private void updateCustomerPassword() {
        hideSoftKeyboard();
        // Trimming drops leading and trailing spaces before the entries are compared and sent.
        String currentPassword = mEditTextCurrentPassword.getText().toString().trim();
        String newPassword = mEditTextNewPassword.getText().toString().trim();
        String newPasswordConfirm = mEditTextNewPasswordConfirm.getText().toString().trim();

        // Only the match is checked here; e.g. "abc1" and "abc1 " match once trimmed.
        if (!newPassword.equals(newPasswordConfirm)) {
            Utils.showToast(this, getString(R.string.message_error_passwordEntryTypo));
            return;
        }

        mProgressDialog = AlertHelper.showLoading(this);
        // The confirmation is sent along with the current and new passwords.
        RalbetiaRestClientRequest.updateUserPassword(currentPassword, newPassword, newPasswordConfirm, new RalbetiaDriverRestClientCallback(this) {
            @Override
            public void onSuccess(JSONObject data) {
                mProgressDialog.dismiss();
                // A missing message yields null, so no toast is shown; the screen closes either
                // way.
                String message = JSONUtils.getString(data, "message", null);
                if (!TextUtils.isEmpty(message)) {
                    Utils.showToast(UpdatePasswordActivity.this, message);
                }
                finish();
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode errorCode, String error) {
                mProgressDialog.dismiss();
                AlertUtils.showAlertDialog(UpdatePasswordActivity.this, error);
            }
        });
    }
}
