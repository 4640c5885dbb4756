/*
 * Lets the signed-in driver edit their name, email and phone number. The fields start empty and
 * show the current values as hints, so a non-blank field counts as an edit. update runs from the
 * OK button or the keyboard's Done action. It first sends any name or email change and, once that
 * succeeds, any phone change; a change to the phone alone goes straight to requesting a
 * verification code. A phone change opens PhoneNumberVerificationActivity for a result, and an OK
 * result from it refreshes this screen and closes it.
 */
package com.telvetec.ralbetia.driver.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnEditorAction;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.hbb20.CountryCodePicker;
import com.telvetec.ralbetia.driver.Driver;
import com.telvetec.ralbetia.driver.DriverApp;
import com.telvetec.ralbetia.driver.RalbetiaDriverRestClientCallback;
import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.screen.phonenumberverification.PhoneNumberVerificationActivity;
import com.telvetec.ralbetia.driver.utility.AlertHelper;
import com.telvetec.ralbetia.driver.utility.DLog;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.utility.AlertUtils;
import com.telvetec.ralbetia.sdk.utility.Utils;

import org.json.JSONObject;

public class UpdateAccountActivity extends BaseActivity {
    private static final String TAG = UpdateAccountActivity.class.getSimpleName();

    private EditText mEditTextFirstName;
    private EditText mEditTextLastName;
    private EditText mEditTextEmail;
    @Bind(R.id.countryCodePicker) CountryCodePicker mCountryCodePicker;
    private EditText mEditTextPhoneNumber;

    /**
     * Request code for the verification screen; onActivityResult acts only on this code together
     * with RESULT_OK.
     */
    private static final int REQUEST_CODE_VERIFY_CODE = 1;

    /**
     * Created by update before the first request and dismissed by whichever callback ends the
     * chain, so one dialog spans both requests when info and phone change together.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Country calling code parsed from the stored phone number in initViews; a different picker
     * selection counts as a phone change. If parsing fails it keeps its previous value, which is 0
     * at first.
     */
    private int mOriginCountryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_account);
        // Binding runs after setContentView so that the picker and the phone field's editor
        // listener are found in the inflated layout.
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mEditTextFirstName = findViewById(R.id.activity_updateAccount_editText_firstName);
        mEditTextLastName = findViewById(R.id.activity_updateAccount_editText_lastName);
        mEditTextEmail = findViewById(R.id.activity_updateAccount_editText_email);
        mEditTextPhoneNumber = findViewById(R.id.activity_updateAccount_editText_phoneNumber);

        initViews();
    }

    @OnEditorAction(R.id.activity_updateAccount_editText_phoneNumber)
    boolean onPhoneNumberEditorAction(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            Utils.hideSoftKeyboard(this);
            update();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears every input and shows the current values as hints, so empty input means unchanged; it
     * also resets the picker to the stored number's country.
     */
    private void initViews() {
        mEditTextFirstName.setText("");
        mEditTextLastName.setText("");
        mEditTextEmail.setText("");
        mEditTextPhoneNumber.setText("");

        Driver currentUser = Driver.getCurrentUser();

        mEditTextFirstName.setHint(currentUser.getFirstName());
        mEditTextLastName.setHint(currentUser.getLastName());
        mEditTextEmail.setHint(currentUser.getEmail());

        // Phone Number
        try {
            // With an empty region the stored number must be in international form with a leading
            // plus; otherwise parsing throws, the picker and phone hint keep their old state, and
            // only a warning is logged.
            Phonenumber.PhoneNumber phoneNumericProto = PhoneNumberUtil.getInstance().parse(currentUser.getPhoneNumber(), "");
            int countryCode = phoneNumericProto.getCountryCode();
            long nationalNumber = phoneNumericProto.getNationalNumber();

            DLog.i(TAG, "Code: " + countryCode + ", national number: " + nationalNumber);

            mOriginCountryCode = phoneNumericProto.getCountryCode();
            mCountryCodePicker.setCountryForPhoneCode(phoneNumericProto.getCountryCode());
            mEditTextPhoneNumber.setHint(nationalNumber + "");
        } catch (NumberParseException e) {
            DLog.w(TAG, "NumberParseException", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result leaves this screen open with the values the user entered.
        if (requestCode == REQUEST_CODE_VERIFY_CODE && resultCode == RESULT_OK) {
            initViews();
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onButtonClicked(View view) {
        Utils.hideSoftKeyboard(this);

        if (view.getId() == R.id.activity_updateAccount_button_ok) {
            update();
        }
    }

    private boolean hasPhoneNumberChanged() {
        // True when a national number was typed or the picker differs from the stored country;
        // e.g. a stored code of 44 with the picker switched to 33 and an empty field still returns
        // true.
        return !TextUtils.isEmpty(mEditTextPhoneNumber.getText().toString().trim()) || mOriginCountryCode != mCountryCodePicker.getSelectedCountryCodeAsInt();
    }

    private void updatePhoneNumber() {
        final String phoneNumber = mEditTextPhoneNumber.getText().toString();
        final int countryCode = mCountryCodePicker.getSelectedCountryCodeAsInt();
        // The field text is used untrimmed and unformatted: code 1 with "5551234" gives
        // "+15551234".
        final String phone = "+" + countryCode + phoneNumber;

        // Asks the server to send a code to the new number; the same string is handed to the
        // verification screen.
        RalbetiaRestClientRequest.resendValidationPhoneNumberCode(phone, new RalbetiaDriverRestClientCallback(this) {
            @Override
            public void onSuccess(JSONObject data) {
                mProgressDialog.dismiss();
                startActivityForResult(PhoneNumberVerificationActivity.createIntent(UpdateAccountActivity.this, true, phone), REQUEST_CODE_VERIFY_CODE);
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode errorCode, String error) {
                mProgressDialog.dismiss();

                // A code sent recently is handled like success: the user goes on to enter the code
                // already sent.
                if (errorCode == RalbetiaRestErrorCode.PHONE_NUMBER_CODE_SENT_RECENTLY) {
                    startActivityForResult(PhoneNumberVerificationActivity.createIntent(UpdateAccountActivity.this, true, phone), REQUEST_CODE_VERIFY_CODE);
                } else {
                    // initViews wipes the field and resets the picker to the stored country, so
                    // the typed country and number are put back afterwards for the user to
                    // correct.
                    initViews();
                    mCountryCodePicker.setCountryForPhoneCode(countryCode);
                    mEditTextPhoneNumber.setText(phoneNumber);
                    AlertHelper.showAlertDialog(UpdateAccountActivity.this, error);
                }
            }
        });
    }

    private boolean hasInfoChanged(String firstName, String lastName, String email) {
        // Any non-blank field counts, even one equal to the current value, because the fields
        // start empty.
        return (!TextUtils.isEmpty(firstName) || !TextUtils.isEmpty(lastName) || !TextUtils.isEmpty(email));
    }


    private void update() {
        String firstName = mEditTextFirstName.getText().toString().trim();
        String lastName = mEditTextLastName.getText().toString().trim();
        String email = mEditTextEmail.getText().toString().trim();

        // Info changes take precedence; a phone change then runs from the info callback, one
        // request after the other.
        if (hasInfoChanged(firstName, lastName, email)) {
            mProgressDialog = AlertHelper.showLoading(this);
            updateUserInfoFollowedByUpdatePhoneNumberIfNecessary(firstName, lastName, email);
        } else if (hasPhoneNumberChanged()) {
            mProgressDialog = AlertHelper.showLoading(this);
            updatePhoneNumber();
        } else {
            Utils.showToast(this, getString(R.string.message_error_noFieldEdited));
        }
    }

    private void updateUserInfoFollowedByUpdatePhoneNumberIfNecessary(String firstName, String lastName, String email) {
        // Blank fields fall back to the current values, so the request always carries all three.
        if (TextUtils.isEmpty(firstName)) {
            firstName = Driver.getCurrentUser().getFirstName();
        }
        if (TextUtils.isEmpty(lastName)) {
            lastName = Driver.getCurrentUser().getLastName();
        }
        if (TextUtils.isEmpty(email)) {
            email = Driver.getCurrentUser().getEmail();
        }

        Driver.getCurrentUser().update(firstName, lastName, email, new RalbetiaDriverRestClientCallback(this) {
            @Override
            public void onSuccess(JSONObject data) {
                // Refreshes the app's user-dependent APIs once the server has accepted the change,
                // before any phone step.
                DriverApp.refreshApisWithUserInfo();

                // The phone fields are read again at this point; if they changed, the dialog stays
                // up and updatePhoneNumber's callbacks dismiss it.
                if (hasPhoneNumberChanged()) {
                    updatePhoneNumber();
                } else {
                    mProgressDialog.dismiss();
                    finish();
                }
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode errorCode, String error) {
                // A failure here ends the chain, and the phone number is not sent even if it was
                // changed.
                mProgressDialog.dismiss();
                AlertUtils.showAlertDialog(UpdateAccountActivity.this, error);
            }
        });
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, UpdateAccountActivity.class);
    }
}
