/*
 * Drives LoginActivity against the local backend: remembered email, emailed six-digit codes, form
 * errors, SMS consent, Google sign-in, and the skip and sign-up links. BackendServer.codes exposes
 * the code the backend issued for each email, so tests can enter it.
 */
package com.elrevio.melodina;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elrevio.utils.AppConfig;
import com.elrevio.utils.PrefsManager;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Base64;

import app.music.item.ItemUser;
import backend.BackendServer;

public class LoginActivityTest extends AppTest {

    LoginActivity activity;

    void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("from", "app");
        activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    String getCode(String email) throws Exception {
        activity.emailField.setText(email);
        activity.loginButton.performClick();
        // Waits for the code request and its result before reading the issued code.
        await();
        return BackendServer.codes.get(email);
    }

    // the result of a Google sign-in whose ID token holds these claims
    static Intent signIn(String claims) throws Exception {
        // Three dot-separated parts like a JWT; only the middle part, the base64url claims,
        // carries data.
        String token = "h." + Base64.getUrlEncoder().encodeToString(claims.getBytes()) + ".s";
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"obfuscatedIdentifier\":\"o\",\"expirationTime\":\"1\",\"grantedScopes\":[],\"tokenId\":\"" + token + "\"}");
        // The Intent carries the account with a success status, as a sign-in result would.
        return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }

    @Test
    public void opensWithRememberedEmail() {
        // With remember-me saved, the screen should open with the email filled in, the box ticked
        // and the code row ll2 hidden.
        new PrefsManager(RuntimeEnvironment.getApplication()).saveLoginDetails(new ItemUser("1", "Bo", "bo@mail.test", "", "", "Normal"), true, "", "Normal");
        start();
        assertEquals("bo@mail.test", activity.emailField.getText().toString());
        assertTrue(activity.rememberCheckBox.isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.ll2).getVisibility());
    }

    @Test
    public void getCodeShowsCodeField() throws Exception {
        start();
        // The backend issues six-character codes; afterwards the code row shows and the button
        // reads Login.
        assertEquals(6, getCode("cy@mail.test").length());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll2).getVisibility());
        assertEquals("Login", activity.loginButton.getText());
        assertEquals("A code was sent to cy@mail.test", getTextOfLatestToast());
    }

    @Test
    public void sixDigitsLogIn() throws Exception {
        start();
        String code = getCode("di@mail.test");
        // Entering six characters submits without a click; a wrong value gets a toast and no
        // login.
        activity.passwordField.setText("abcdef");
        await();
        assertEquals("Wrong code", getTextOfLatestToast());
        activity.passwordField.setText(code);
        await();
        // A correct code logs in, turns on auto-login, saves the email and opens MainActivity.
        assertTrue(AppConfig.isLoggedIn && new PrefsManager(activity).isAutoLogin());
        assertEquals("di@mail.test", new PrefsManager(activity).getEmail());
        assertEquals(MainActivity.class.getName(), next(activity));
    }

    @Test
    public void formErrorsStopTheRequest() throws Exception {
        start();
        // An empty email is rejected before any request is made.
        activity.loginButton.performClick();
        assertEquals("Cannot be empty", activity.emailField.getError());
        activity.emailField.setText("ed@mail.test");
        // A trailing space is flagged on entry, and no code is requested.
        activity.passwordField.setText("12345 ");
        assertEquals(activity.getString(R.string.pass_end_space), activity.passwordField.getError());
        assertNull(BackendServer.codes.get("ed@mail.test"));
        activity.passwordField.setText("");
        // Nothing answers on port 1 here, so the task fails and the toast reports the server as
        // unreachable.
        AppConfig.serverUrl = "http://127.0.0.1:1/";
        activity.loginButton.performClick();
        await();
        assertEquals("Server not reachable", getTextOfLatestToast());
        // Offline, the check fails at once, with no task to wait for.
        offline();
        activity.loginButton.performClick();
        assertEquals("No internet connection", getTextOfLatestToast());
    }

    @Test
    public void smsConsentFillsAndSubmitsCode() throws Exception {
        start();
        String code = getCode("fa@mail.test");
        // A success broadcast from the SMS retriever that carries a consent intent makes the
        // activity start that intent for a result with code 2.
        activity.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS)
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, new Intent("consent")));
        idle();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, consent.requestCode);
        // The consent result carries the SMS text; the code inside it is extracted and submitted.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Code: " + code));
        await();
        assertTrue(AppConfig.isLoggedIn);
        assertEquals("Welcome fa", getTextOfLatestToast());
    }

    @Test
    public void googleSignInRegistersUser() throws Exception {
        start();
        activity.findViewById(R.id.button_google).performClick();
        // The Google button starts sign-in for a result with request code 112.
        assertEquals(112, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // A cancelled result with no data reports a failure.
        activity.onActivityResult(112, 0, null);
        assertEquals("Google sign-in failed", getTextOfLatestToast());
        // Claims without an email end in an email-format error on the field.
        activity.onActivityResult(112, Activity.RESULT_OK, signIn("{\"sub\":\"g1\"}"));
        // Two awaits are needed: a task queued from the first task's result sits behind the first
        // marker, so only the second await covers it.
        await();
        await();
        assertEquals("Invalid email format", activity.emailField.getError());
        // With an email and a name, the user is logged in and the screen closes.
        activity.onActivityResult(112, Activity.RESULT_OK, signIn("{\"sub\":\"g1\",\"email\":\"gi@mail.test\",\"name\":\"Gi\"}"));
        await();
        await();
        assertEquals("Gi", AppConfig.currentUser.getName());
        assertTrue(AppConfig.isLoggedIn && activity.isFinishing());
    }

    @Test
    public void skipSignUpAndRememberRow() {
        start();
        // Clicking the row, not just the box, changes the box; here it ends up unchecked.
        activity.checkboxLayout.performClick();
        assertFalse(activity.rememberCheckBox.isChecked());
        activity.signupText.performClick();
        // Sign-up opens the payment page URL.
        assertEquals("https://payments.example/payment.php", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.skipButton.performClick();
        assertEquals(MainActivity.class.getName(), next(activity));
    }
}
