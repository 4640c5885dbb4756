/*
 * Lets a user set a new password from a link. The token is read from the launching intent's data
 * URI, both on creation and whenever a new intent arrives, and is sent with the two password
 * entries in the reset request. The reset button first checks that both fields are filled and
 * equal before calling updatePassword, while the keyboard send action on the confirm field calls
 * it directly. On success any server message is toasted and the sign-in screen replaces this one;
 * on failure the message is shown in a dialog.
 */
package com.telvetec.ralbetia.driver.activity;

import android.app.ProgressDialog;
import android.content.Intent;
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

public class ResetPasswordActivity extends BaseActivity {

    private static final String LOG_TAG = ResetPasswordActivity.class.getSimpleName();
    /**
     * Index into the data URI's path segments: 0 means the first segment of the path is taken as
     * the token.
     */
    private static final int TOKEN_POSITION_INDEX = 0;

    private EditText mEditTextPassword;
    private EditText mEditTextPasswordConfirm;

    private ProgressDialog mProgressDialog;
    /**
     * Token from the most recent intent; onNewIntent refreshes it so a request always carries the
     * latest link's token.
     */
    private String mToken;

    // ==============================================================================================
    //                                          LifeCycle
    // ==============================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        mEditTextPassword = findViewById(R.id.activity_resetPassword_editText_password);
        mEditTextPasswordConfirm = findViewById(R.id.activity_resetPassword_editText_passwordConfirm);
        // Returning true consumes the send action; returning false leaves every other IME action
        // to its default handling.
        mEditTextPasswordConfirm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    updatePassword();
                    hideSoftKeyboard();
                    return true;
                }
                return false;
            }
        });
        retrieveTokenFromIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must run before retrieveTokenFromIntent, because that method reads
        // getIntent(); without it the token of the first intent would be kept.
        setIntent(intent);
        retrieveTokenFromIntent();
    }

    // ==============================================================================================
    //                                         Click Listener
    // ==============================================================================================

    public void onButtonClicked(View view) {
        // Only the reset button is acted on; any other view passed here is ignored.
        if (view.getId() == R.id.activity_resetPassword_button) {
            // These checks use the untrimmed text, while updatePassword sends trimmed values.
            if (TextUtils.isEmpty(mEditTextPassword.getText().toString())
                    || TextUtils.isEmpty(mEditTextPasswordConfirm.getText().toString())) {
                AlertUtils.showAlertDialog(this, getString(R.string.message_error_emptyField));
            } else if (!mEditTextPassword.getText().toString().equals(mEditTextPasswordConfirm.getText().toString())) {
                AlertUtils.showAlertDialog(this, getString(R.string.message_error_passwordEntryTypo));
            } else {
                updatePassword();
            }
        }
    }

    // ==============================================================================================
    //                                            Utils
    // ==============================================================================================

    private void retrieveTokenFromIntent() {
        mToken = getIntent().getData().getPathSegments().get(TOKEN_POSITION_INDEX);
    }

    private void updatePassword() {
        // Kept in a field so both the success and failure callbacks can dismiss it.
        mProgressDialog = AlertHelper.showLoading(this);
        RalbetiaRestClientRequest.resetUserPassword(mEditTextPassword.getText().toString().trim(),
                mEditTextPasswordConfirm.getText().toString().trim(), mToken, new RalbetiaDriverRestClientCallback(this) {
                    @Override
                    public void onSuccess(JSONObject object) {
                        mProgressDialog.dismiss();
                        // A missing "message" key yields the null default, and TextUtils.isEmpty
                        // then skips the toast.
                        String message = JSONUtils.getString(object, "message", null);
                        if (!TextUtils.isEmpty(message)) {
                            Utils.showToast(ResetPasswordActivity.this, message);
                        }
                        // Sign-in is started and this activity finished, so Back does not return
                        // to the reset form.
                        Intent intent = new Intent(ResetPasswordActivity.this, SignInActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailed(RalbetiaRestErrorCode code, String message) {
                        mProgressDialog.dismiss();
                        AlertUtils.showAlertDialog(ResetPasswordActivity.this, message);
                    }
                });
    }

}
