/*
 * Runs the driver's account screens under Robolectric against the backend that AppTestBase starts
 * for each test: phone verification reached from the splash, signing out from verification, number
 * formatting across a rotation, editing the account and changing the password. Each test signs in
 * through the UI and waits with await until a screen finishes or the backend holds the expected
 * value. It then starts the next screen from the intent that the previous screen launched. The
 * backend's records, such as issued phone codes and stored driver fields, are the checks, so they
 * are read only after the wait that made them exist.
 */
package com.telvetec.ralbetia.driver;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.hbb20.CountryCodePicker;
import com.telvetec.ralbetia.driver.activity.MainActivity;
import com.telvetec.ralbetia.driver.activity.SignInActivity;
import com.telvetec.ralbetia.driver.activity.SplashActivity;
import com.telvetec.ralbetia.driver.activity.UpdateAccountActivity;
import com.telvetec.ralbetia.driver.activity.UpdatePasswordActivity;
import com.telvetec.ralbetia.driver.screen.phonenumberverification.PhoneNumberVerificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    /**
     * Puts one character of the code into each of the four boxes in order, so "4821" fills them
     * with 4, 8, 2 and 1; a code shorter than four characters makes substring throw.
     */
    private static void typeCode(Activity activity, String code) {
        int[] boxes = {R.id.editText_1, R.id.editText_2, R.id.editText_3, R.id.editText_4};
        for (int i = 0; i < 4; i++) type(activity, boxes[i], code.substring(i, i + 1));
    }

    @Test
    public void aDriverWhosePhoneIsNotValidatedVerifiesItFromSplash() {
        SignInActivity signIn = openSignIn();
        signIn(signIn, "paul.durand@example.org", "driver-pass");
        await(signIn::isFinishing);
        // Drops the driver held since sign-in, so what the relaunched splash opens does not come
        // from that instance.
        Driver.resetInstance();
        SplashActivity again = start(SplashActivity.class, new Intent());
        PhoneNumberVerificationActivity verification = start(PhoneNumberVerificationActivity.class,
                nextStarted(again, PhoneNumberVerificationActivity.class));
        // The account's number is +33698765432, so the picker must hold 33 and the field the
        // remaining digits; non-digits are stripped first so the field's spacing does not matter.
        assertEquals(33, ((CountryCodePicker) verification.findViewById(R.id.ccp)).getSelectedCountryCodeAsInt());
        assertEquals("698765432", ((EditText) verification.findViewById(R.id.editText_phoneNumber)).getText().toString().replaceAll("\\D", ""));

        click(verification, R.id.button_resend_code);
        // No code exists for the number until resend is pressed; the second wait sees the button
        // switch to its countdown once the request came back.
        await(() -> backend.phoneCode("+33698765432") != null);
        await(() -> ((Button) verification.findViewById(R.id.button_resend_code)).getText().toString().startsWith("Resend in"));
        String code = backend.phoneCode("+33698765432");

        // The typed code always differs from the issued one: 0000, or 1111 when 0000 was issued.
        // The mismatch dialog must appear and the screen must stay open.
        typeCode(verification, code.equals("0000") ? "1111" : "0000");
        await(() -> ShadowDialog.getLatestDialog() != null && "This code is not the one we sent.".equals(dialogMessage()));
        assertFalse(verification.isFinishing());

        // The issued code finishes the screen with RESULT_OK, and the backend marks the phone
        // validated.
        typeCode(verification, code);
        await(verification::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verification).getResultCode());
        assertTrue(backend.driver("paul.durand@example.org").get("is_phone_validated").getAsBoolean());
        // Handing that result back to the splash must make it go on to the main screen.
        shadowOf(again).receiveResult(verification.getIntent(), Activity.RESULT_OK, null);
        nextStarted(again, MainActivity.class);
    }

    @Test
    public void aDriverStuckOnVerificationCanSignOut() {
        SignInActivity signIn = openSignIn();
        signIn(signIn, "paul.durand@example.org", "driver-pass");
        await(signIn::isFinishing);
        PhoneNumberVerificationActivity verification = start(PhoneNumberVerificationActivity.class,
                PhoneNumberVerificationActivity.createIntent(signIn, false, "+33698765432"));
        // The menu item with id 1 must be handled; the splash then opens and no driver stays
        // signed in.
        assertTrue(shadowOf(verification).clickMenuItem(1));
        nextStarted(verification, SplashActivity.class);
        assertNull(Driver.getCurrentUser());
    }

    @Test
    public void aNumberIsSpacedAsItsCountryWritesItAndTheScreenSurvivesARotation() {
        SignInActivity signIn = openSignIn();
        signIn(signIn, "paul.durand@example.org", "driver-pass");
        await(signIn::isFinishing);
        // Built through a controller rather than start, so the test can recreate the activity.
        org.robolectric.android.controller.ActivityController<PhoneNumberVerificationActivity> verification =
                org.robolectric.Robolectric.buildActivity(PhoneNumberVerificationActivity.class,
                        PhoneNumberVerificationActivity.createIntent(signIn, false, "+12015550123")).setup();
        // The national part of +12015550123 is grouped in that country's way, giving 201-555-0123.
        assertEquals("201-555-0123", ((EditText) verification.get().findViewById(R.id.editText_phoneNumber)).getText().toString());
        verification.recreate();
        // After recreation the screen holds one fragment, not a restored one plus a new one.
        assertEquals(1, verification.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void theAccountSendsChangedNamesRefusesNothingChangedAndVerifiesANewPhone() {
        MainActivity main = signInToMain("anna.martin@example.org");
        shadowOf(main).clickMenuItem(R.id.action_account);
        UpdateAccountActivity account = start(UpdateAccountActivity.class, nextStarted(main, UpdateAccountActivity.class));
        // The hint carries the current first name, so an untouched form edits nothing.
        assertEquals("Anna", ((EditText) account.findViewById(R.id.activity_updateAccount_editText_firstName)).getHint().toString());

        click(account, R.id.activity_updateAccount_button_ok);
        // OK with no field changed is refused with a toast.
        assertEquals(appString(R.string.message_error_noFieldEdited), ShadowToast.getTextOfLatestToast());

        type(account, R.id.activity_updateAccount_editText_firstName, "Annie");
        click(account, R.id.activity_updateAccount_button_ok);
        await(() -> "Annie".equals(backend.driver("anna.martin@example.org").get("first_name").getAsString()));

        // A new national number keeps the account's country code, so the code is issued for
        // +33611223344 and the verification screen opens.
        type(account, R.id.activity_updateAccount_editText_phoneNumber, "611223344");
        click(account, R.id.activity_updateAccount_button_ok);
        nextStarted(account, PhoneNumberVerificationActivity.class);
        assertTrue(backend.phoneCode("+33611223344") != null);
    }

    @Test
    public void thePasswordChangesWhenBothNewEntriesMatch() {
        MainActivity main = signInToMain("anna.martin@example.org");
        shadowOf(main).clickMenuItem(R.id.action_password);
        UpdatePasswordActivity password = start(UpdatePasswordActivity.class, nextStarted(main, UpdatePasswordActivity.class));
        type(password, R.id.activity_updatePassword_editText_currentPassword, "driver-pass");
        type(password, R.id.activity_updatePassword_editText_newPassword, "new-pass");
        // The confirmation differs from the new password, so only the typo toast appears.
        type(password, R.id.activity_updatePassword_editText_newPasswordConfirm, "other");
        click(password, R.id.activity_updatePassword_button_ok);
        assertEquals(appString(R.string.message_error_passwordEntryTypo), ShadowToast.getTextOfLatestToast());

        type(password, R.id.activity_updatePassword_editText_newPasswordConfirm, "new-pass");
        click(password, R.id.activity_updatePassword_button_ok);
        // With a matching pair the screen finishes, its progress dialog is dismissed and the
        // backend stores the new password.
        await(password::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("new-pass", backend.driver("anna.martin@example.org").get("password").getAsString());
    }
}
