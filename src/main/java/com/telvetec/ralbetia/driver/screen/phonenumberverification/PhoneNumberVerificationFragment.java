/*
 * Screen for confirming a driver's phone number with a four-digit code. It takes the number from
 * its arguments, splits it into a country code shown in the picker and a national part shown in
 * the text field, and reformats the national part on every edit using the grouping of the
 * country's example number. The four single-character boxes pass focus along as digits are typed,
 * and a full code in the last box is sent for validation, finishing the activity with RESULT_OK on
 * success. A resend request starts a countdown driven by a Handler that ticks once per second
 * while the fragment is resumed.
 */
package com.telvetec.ralbetia.driver.screen.phonenumberverification;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.hbb20.CountryCodePicker;
import com.telvetec.ralbetia.driver.Driver;
import com.telvetec.ralbetia.driver.RalbetiaDriverRestClientCallback;
import com.telvetec.ralbetia.driver.R;
import com.telvetec.ralbetia.driver.fragment.BaseFragment;
import com.telvetec.ralbetia.driver.utility.AlertHelper;
import com.telvetec.ralbetia.driver.utility.DLog;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.utility.Utils;

import java.util.Date;

import org.json.JSONObject;

public class PhoneNumberVerificationFragment extends BaseFragment {
    private static final String TAG = PhoneNumberVerificationFragment.class.getSimpleName();

    /**
     * Argument key shared by newInstance, which writes the number, and onViewCreated, which reads
     * it.
     */
    private static final String ARGS_PHONE_NUMBER = "args_phone_number";

    /**
     * Resend cooldown in milliseconds; with the division by 1000 in the handler, the button reads
     * 4, 3, 2, 1 and re-enables once less than a second remains.
     */
    private static final long WAITING_TIME_BEFORE_RESEND = 5000;

    @Bind(R.id.ccp)
    CountryCodePicker mCountryCodePicker;

    @Bind(R.id.editText_phoneNumber)
    EditText mEditTextPhoneNumber;

    @Bind(R.id.editText_1)
    EditText mEditText1;

    @Bind(R.id.editText_2)
    EditText mEditText2;

    @Bind(R.id.editText_3)
    EditText mEditText3;

    @Bind(R.id.editText_4)
    EditText mEditText4;

    @Bind(R.id.button_resend_code)
    Button mButtonResendCode;

    /**
     * Null until the first successful resend, so the countdown does nothing and the button stays
     * as laid out until then.
     */
    private Date mLastResendCodeDate;
    private MyHandler mHandler = new MyHandler();

    /**
     * The number should be in international form with a leading plus, because onViewCreated parses
     * it with an empty default region.
     */
    public static PhoneNumberVerificationFragment newInstance(@NonNull String phoneNumber) {
        PhoneNumberVerificationFragment fragment = new PhoneNumberVerificationFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_PHONE_NUMBER, phoneNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_number_verification, container, false);
        // Binding happens before returning so the fields are set when onViewCreated runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String phoneNumber = getArguments().getString(ARGS_PHONE_NUMBER);

        // Setup phone number and specify start country phone code
        try {
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            // With an empty region, libphonenumber only accepts a number starting with "+";
            // otherwise it throws, the catch only logs, and the picker and field keep their layout
            // defaults.
            Phonenumber.PhoneNumber  phoneNumber1 = phoneNumberUtil.parse(phoneNumber, "");

            int code = phoneNumber1.getCountryCode();
            long nationalNumber = phoneNumber1.getNationalNumber();

            DLog.i(TAG, "Code: " + code + ", national number: " + nationalNumber);

            mCountryCodePicker.setCountryForPhoneCode(phoneNumber1.getCountryCode());
            // Changing the country reruns the formatter on the current text so the grouping
            // follows the newly selected country.
            mCountryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
                @Override
                public void onCountrySelected() {
                    onPhoneNumberTextChanged(mEditTextPhoneNumber.getText());
                }
            });

            // Setting the text fires onPhoneNumberTextChanged, which inserts the country's
            // separators.
            mEditTextPhoneNumber.setText(nationalNumber + "");
        } catch (NumberParseException e) {
            DLog.w(TAG, "NumberParseException", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the countdown loop that onPause stopped; it stops at once if no resend has
        // happened yet.
        mHandler.sendEmptyMessage(MyHandler.MSG_UPDATE_TIMING);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 1 is MSG_UPDATE_TIMING, so this drops the pending tick and no button updates run while
        // paused.
        mHandler.removeMessages(1);
    }

    @OnClick(R.id.button_resend_code)
    void onClickResendCode() {
        if (TextUtils.isEmpty(mEditTextPhoneNumber.getText().toString().trim())) {
            mEditTextPhoneNumber.setError(getString(R.string.message_error_emptyField));
        } else {
            final ProgressDialog loading = AlertHelper.showLoading(getActivity());
            // phoneNumber() sends the picker's country code plus the field's text, which may
            // contain formatting spaces or dashes.
            RalbetiaRestClientRequest.resendValidationPhoneNumberCode(phoneNumber(), new RalbetiaDriverRestClientCallback(getActivity()) {
                @Override
                public void onSuccess(JSONObject response) {
                    loading.dismiss();
                    // The timestamp must be set before the tick is sent, or the handler would see
                    // null and return without starting the countdown.
                    mLastResendCodeDate = new Date();
                    mHandler.sendEmptyMessage(MyHandler.MSG_UPDATE_TIMING);
                }

                @Override
                public void onFailed(RalbetiaRestErrorCode errorCode, String responseString) {
                    loading.dismiss();
                    AlertHelper.showAlertDialog(getActivity(), responseString);
                }
            });
        }
    }

    @OnTextChanged(R.id.editText_phoneNumber)
    void onPhoneNumberTextChanged(CharSequence s) {
        try {
            final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            // Partial input that libphonenumber cannot parse throws here; the exception is only
            // printed and the text stays as typed.
            Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(phoneNumber(), "");

            final String countryIso = phoneNumberUtil.getRegionCodeForCountryCode(phoneNumber.getCountryCode());
            final PhoneNumberUtil.PhoneNumberFormat format = PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL;

            final Phonenumber.PhoneNumber example = phoneNumberUtil.getExampleNumber(countryIso);

            // Retrieve national number for country
            String nationalPartString = phoneNumber.getNationalNumber() + "";
            // Retrieve string example for number
            String exampleString = phoneNumberUtil.format(example, format);

            // Remove the leading + and country code, and surrounding spaces, from the string example
            exampleString = exampleString
                    .replaceFirst("\\+" + phoneNumber.getCountryCode(), "")
                    .trim();

            // For example, an example part "12 345 6789" and digits "123456789" gives "12 3456789"
            // at index 2, then "12 345 6789" at index 6; each insertion shifts the remaining
            // digits so later indexes still line up with the example.
            for (int i = 0; i < exampleString.length(); i++) {
                String cc = String.valueOf(exampleString.charAt(i));
                if ((cc.equals(" ") || cc.equals("-")) && i < nationalPartString.length()) {
                    nationalPartString = nationalPartString.substring(0, i) + cc + nationalPartString.substring(i, nationalPartString.length());
                }
            }

            // setText fires this handler again; once the text already equals the formatted string,
            // this check ends the recursion.
            if (!s.toString().equals(nationalPartString)) {
                mEditTextPhoneNumber.setText(nationalPartString);
                // Keeps the cursor at the end after rewriting, so typing continues after the last
                // digit.
                mEditTextPhoneNumber.setSelection(nationalPartString.length());
            }

        } catch (NumberParseException e) {
            e.printStackTrace();
        }
    }

    @OnFocusChange(R.id.editText_phoneNumber)
    void onFocusPhoneNumberChanged(boolean hasFocus) {
        if (hasFocus) mEditTextPhoneNumber.setSelection(mEditTextPhoneNumber.getText().length());
    }

    @OnFocusChange({R.id.editText_1, R.id.editText_2, R.id.editText_3, R.id.editText_4})
    void onFocusChanged(EditText editText, boolean hasFocus) {
        if (hasFocus) {
            editText.setText("");

            // Check phone number field filled
            if (TextUtils.isEmpty(mEditTextPhoneNumber.getText().toString().trim())) {
                mEditTextPhoneNumber.requestFocus();
                mEditTextPhoneNumber.setError(getString(R.string.message_error_emptyField));
            }
        }
    }

    @OnTextChanged(R.id.editText_1)
    void onTextChangedFirst(CharSequence s) {
        // For example, box 1 holds "5" and the user types "7": the text becomes "57", only "7" is
        // kept, and that setText reenters this method with one character, which moves focus to box
        // 2.
        String str = s.toString().trim();
        if (str.length() > 1) {
            mEditText1.setText(String.valueOf(s.charAt(s.length() - 1)));
            mEditText1.setSelection(1);
        }
        if (str.length() == 1) {
            mEditText2.requestFocus();
        }
    }

    @OnTextChanged(R.id.editText_2)
    void onTextChangedSecond(CharSequence s) {
        String str = s.toString().trim();
        if (str.length() > 1) {
            mEditText2.setText(String.valueOf(s.charAt(s.length() - 1)));
            mEditText2.setSelection(1);
        }
        if (str.length() == 1) {
            mEditText3.requestFocus();
        }
    }

    @OnTextChanged(R.id.editText_3)
    void onTextChangedThird(CharSequence s) {
        String str = s.toString().trim();
        if (str.length() > 1) {
            mEditText3.setText(String.valueOf(s.charAt(s.length() - 1)));
            mEditText3.setSelection(1);
        }
        if (str.length() == 1) {
            mEditText4.requestFocus();
        }
    }

    @OnTextChanged(R.id.editText_4)
    void onTextChangedFourth(CharSequence s) {
        String str = s.toString().trim();
        if (codeValid()) {
            Utils.hideSoftKeyboard(getActivity());
            checkCode();
        } else {
            if (str.length() > 1) {
                mEditText4.setText(String.valueOf(s.charAt(s.length() - 1)));
                mEditText4.setSelection(1);
            }
        }
    }

    private String code;

    private void checkCode() {
        // On success the hosting activity is finished with RESULT_OK; on failure the server's
        // message is shown and the typed code is left in place.
        final ProgressDialog loading = AlertHelper.showLoading(getActivity());
        Driver.getCurrentUser().validatePhoneNumber(phoneNumber(), code(), new RalbetiaDriverRestClientCallback(getActivity()) {
            
            @Override
            public void onSuccess(JSONObject response) {
                loading.dismiss();
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            public void onFailed(RalbetiaRestErrorCode errorCode, String responseString) {
                loading.dismiss();
                AlertHelper.showAlertDialog(getActivity(), responseString);
            }
        });
    }

    String code() {
        // Each box is trimmed and empty boxes add nothing, so the length reflects how many
        // characters the boxes hold.
        return mEditText1.getText().toString().trim() +
                mEditText2.getText().toString().trim() +
                mEditText3.getText().toString().trim() +
                mEditText4.getText().toString().trim();
    }

    String phoneNumber() {
        // For example, country code 44 and field text "12 345 6789" give "+4412 345 6789".
        return "+" + mCountryCodePicker.getSelectedCountryCode() + mEditTextPhoneNumber.getText().toString().trim();
    }

    boolean codeValid() {
        return code().length() == 4;
    }

    /**
     * Runs the resend countdown: each tick updates the button and schedules the next tick one
     * second later until the cooldown ends.
     */
    private class MyHandler extends Handler {
        private static final int MSG_UPDATE_TIMING = 1;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_TIMING) {
                if (mLastResendCodeDate == null) return;
                Date currentDate = new Date();
                // For example, 1200 ms after the resend, 5000 - 1200 = 3800, which becomes 3 after
                // the division, so the button shows 3 and another tick is queued.
                long delta = WAITING_TIME_BEFORE_RESEND - (currentDate.getTime() - mLastResendCodeDate.getTime());
                delta = delta / 1000;
                if (delta > 0) {
                    mButtonResendCode.setEnabled(false);
                    mButtonResendCode.setText(getString(R.string.phone_number_verification_button_resend_in, String.valueOf(delta)));
                    sendEmptyMessageDelayed(MSG_UPDATE_TIMING, 1000);
                } else {
                    // No further tick is scheduled here, so the loop stops until the next resend
                    // or onResume.
                    mButtonResendCode.setEnabled(true);
                    mButtonResendCode.setText(R.string.phone_number_verification_button_send);
                }
            }
        }
    }
}
