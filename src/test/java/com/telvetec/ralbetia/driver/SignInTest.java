/*
 * Tests sign-in against the test backend. It covers reaching the main screen and finding the
 * e-mail pre-filled next time, refusal of empty fields and a wrong password, and going straight to
 * main when already signed in. It also covers retrying after the parameters fetch fails, and the
 * lost-password and reset-password screens. Activities that start others are followed by hand from
 * their recorded intents, and backend answers are awaited because they arrive off the main looper.
 */
package com.telvetec.ralbetia.driver;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.telvetec.ralbetia.driver.activity.LostPasswordActivity;
import com.telvetec.ralbetia.driver.activity.MainActivity;
import com.telvetec.ralbetia.driver.activity.ResetPasswordActivity;
import com.telvetec.ralbetia.driver.activity.SignInActivity;
import com.telvetec.ralbetia.driver.activity.SplashActivity;

import org.junit.Test;

import backend.BackendServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestBase {

    @Test
    public void aDriverSignsInFromTheLauncherAndLandsOnTheMainScreen() {
        signInToMain("anna.martin@example.org");
        assertEquals("Anna Martin", Driver.getCurrentUser().getName());

        // The last e-mail is offered next time.
        SignInActivity again = start(SignInActivity.class, new Intent());
        assertEquals("anna.martin@example.org",
                ((EditText) again.findViewById(R.id.activity_signin_editText_email)).getText().toString());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        SignInActivity signIn = openSignIn();
        // Each empty field gets its own error string: the e-mail when it is empty, then the
        // password when only it is empty.
        signIn(signIn, "", "x");
        assertEquals(appString(R.string.login_invalid_email),
                ((EditText) signIn.findViewById(R.id.activity_signin_editText_email)).getError().toString());
        signIn(signIn, "anna.martin@example.org", "");
        assertEquals(appString(R.string.login_invalid_password),
                ((EditText) signIn.findViewById(R.id.activity_signin_editText_password)).getError().toString());
        // Nothing had reached the backend's positions while the fields were refused.
        assertTrue(backend.positions.isEmpty());

        signIn(signIn, "anna.martin@example.org", "wrong");
        // The dialog may be shown before its message arrives, so the poll checks both visibility
        // and text.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogMessage().contains("Wrong"));
        assertEquals("Wrong e-mail or password.", dialogMessage());
        assertNull(Driver.getCurrentUser());
    }

    @Test
    public void aSignedInDriverGoesStraightToMain() {
        SignInActivity signIn = openSignIn();
        signIn(signIn, "anna.martin@example.org", "driver-pass");
        await(signIn::isFinishing);
        // After the in-memory driver is reset, the splash screen still starts MainActivity.
        Driver.resetInstance();

        SplashActivity again = start(SplashActivity.class, new Intent());
        nextStarted(again, MainActivity.class);
    }

    @Test
    public void aFailedParametersFetchOffersRetryAndRetryTriesAgain() throws Exception {
        // Keeps only the digits after the last colon of the backend URL, so the replacement
        // backend can listen on the same port the app already uses.
        int port = Integer.parseInt(backend.url().replaceAll(".*:", ""));
        backend.stop();
        SplashActivity activity = start(SplashActivity.class, new Intent());
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The backend is rebuilt from the default seed on the old port before Retry is pressed, so
        // the retried fetch succeeds and sign-in starts.
        backend = new BackendServer(port, java.nio.file.Paths.get(BackendServer.DEFAULT_SEED));
        backend.startServing();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        nextStarted(activity, SignInActivity.class);
    }

    @Test
    public void lostAndResetPassword() {
        SignInActivity signIn = openSignIn();
        click(signIn, R.id.activity_signin_textView_forgot_password);
        LostPasswordActivity lost = start(LostPasswordActivity.class, nextStarted(signIn, LostPasswordActivity.class));
        type(lost, R.id.activity_lostPassword_editText_email, "anna.martin@example.org");
        click(lost, R.id.activity_lostPassword_button);
        // Both the token recorded by the backend and the dialog must be present before the message
        // is read.
        await(() -> backend.resetToken("anna.martin@example.org") != null && ShadowDialog.getLatestDialog() != null);
        assertTrue(dialogMessage().startsWith("If an account exists"));

        String token = backend.resetToken("anna.martin@example.org");
        // The token goes at the end of a view intent's URI, the form the reset screen reads its
        // token from.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://start.transit-host.example/" + token));
        ResetPasswordActivity reset = start(ResetPasswordActivity.class, link);
        type(reset, R.id.activity_resetPassword_editText_password, "new-pass");
        // A confirmation that differs shows the typo dialog and keeps the screen. Matching entries
        // then start sign-in and change the stored password.
        type(reset, R.id.activity_resetPassword_editText_passwordConfirm, "other");
        click(reset, R.id.activity_resetPassword_button);
        assertEquals(appString(R.string.message_error_passwordEntryTypo), dialogMessage());

        type(reset, R.id.activity_resetPassword_editText_passwordConfirm, "new-pass");
        click(reset, R.id.activity_resetPassword_button);
        nextStarted(reset, SignInActivity.class);
        assertEquals("new-pass", backend.driver("anna.martin@example.org").get("password").getAsString());
    }
}
