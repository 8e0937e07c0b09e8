/*
 * Signs a user in either with a one-time code or through Google, stores the session in the static
 * AppConfig fields and in preferences, then moves on to MainActivity. The code path runs through
 * attemptLogin and loginWithPassword. When the server answers code 2, the code row appears and SMS
 * user consent starts. smsReceiver and onActivityResult then copy the digits from the approved
 * message into passwordField, whose watcher submits again once it holds six characters. Google
 * sign-in goes from its button through request 112, then firebaseSignInWithToken, then
 * registerUser. Both paths share progressDialog, prefsManager and fromSource.
 */
package com.elrevio.melodina;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.refactor.library.SmoothCheckBox;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.elrevio.utils.AppConfig;
import com.elrevio.utils.UiHelper;
import com.elrevio.utils.PrefsManager;

import app.music.item.ItemUser;
import app.music.listener.LoginListener;
import app.music.listener.RegisterListener;
import app.music.task.LoginTask;
import app.music.task.RegisterTask;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The code row (ll2 and password_line) starts hidden. The login button label switches between Get
 * Code and Login as the email is edited or the server asks for a code.
 */
@SuppressWarnings("Convert2Diamond")
public class LoginActivity extends AppCompatActivity {

    PrefsManager prefsManager;
    UiHelper uiHelper;
    ProgressDialog progressDialog;
    Button loginButton, skipButton;
    /**
     * passwordField holds the one-time code, whether it was filled from SMS or typed. Its watcher
     * submits the form once the field holds six characters.
     */
    EditText emailField, passwordField;
    LinearLayout checkboxLayout;
    /**
     * It is set checked in onCreate. Its state at a successful code login decides whether the code
     * is saved with the user details.
     */
    SmoothCheckBox rememberCheckBox;
    TextView signupText;
    private FirebaseAuth firebaseAuth;

    /**
     * Read from the launching intent's from extra in onCreate. The value app changes what each
     * onEnd handler does after a successful login.
     */
    private String fromSource = "";

    /**
     * Receives the SMS User Consent broadcast started by startSmsUserConsent. On success it
     * launches the consent screen under request code 2, and onActivityResult turns that result
     * into the code. If no activity can show consent, the broadcast is dropped and the code has to
     * be typed. The receiver is registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                // Only SUCCESS carries a consent intent, so other statuses, such as a timeout, end
                // here with nothing shown.
                if (smsRetrieverStatus.getStatusCode() == CommonStatusCodes.SUCCESS) {
                    Intent messageIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                    try {
                        startActivityForResult(messageIntent, 2);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
            }
        }
    };

    /**
     * Checks the two fields and hands off to loginWithPassword if nothing fails. An empty code
     * field passes, which lets the first request go out with only the email. Each failing check
     * overwrites focusView and the email checks run last, so when both fields fail the email field
     * takes focus.
     */
    private void attemptLogin() {
        // Reset errors.
        emailField.setError(null);
        passwordField.setError(null);
        // Store values at the time of the login attempt.
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        boolean cancel = false;
        View focusView = null;
        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(password) && !isPasswordNotEmpty(password)) {
            passwordField.setError(getString(R.string.error_password_sort));
            focusView = passwordField;
            cancel = true;
        }
        // A code ending in a space is refused, so "123456 " shows pass_end_space and is not sent.
        if (passwordField.getText().toString().endsWith(" ")) {
            passwordField.setError(getString(R.string.pass_end_space));
            focusView = passwordField;
            cancel = true;
        }
        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            emailField.setError(getString(R.string.cannot_empty));
            focusView = emailField;
            cancel = true;
        } else if (!isEmailValid(email)) {
            emailField.setError(getString(R.string.error_invalid_email));
            focusView = emailField;
            cancel = true;
        }
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            loginWithPassword();
        }
    }

    /**
     * Exchanges a Google ID token for a Firebase credential and signs in. On success, the Firebase
     * user's display name, email and uid go to registerUser as a Google login, so the app server
     * records the user before the session is stored. Because the listener is bound to this
     * activity, it is removed if the activity stops first.
     */
    private void firebaseSignInWithToken(String authToken) {
        AuthCredential authCredential = GoogleAuthProvider.getCredential(authToken, null);
        firebaseAuth.signInWithCredential(authCredential).addOnCompleteListener(LoginActivity.this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    FirebaseUser user = firebaseAuth.getCurrentUser();
                    registerUser("Google", user.getDisplayName(), user.getEmail(), user.getUid());
                } else {
                    Toast.makeText(LoginActivity.this, "Failed to Sign IN", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private boolean isEmailValid(String email) {
        return true;
    }

    /**
     * Removes every non-digit. For example, "Your code is 482 913." gives 482913. Digits anywhere
     * in the message are kept, not only those of the code.
     */
    private String digitsOnly(String text) {
        return text.replaceAll("[^0-9]", "");
    }

    private boolean isPasswordNotEmpty(String password) {
        return password.length() > 0;
    }

    /**
     * Sends user_login with the current email and code field contents. LoginTask calls onStart,
     * which shows the spinner, then onEnd with the server's answer. A result other than 1 is shown
     * as a server error. With result 1, responseCode 1 is a finished login and 2 asks for a
     * one-time code.
     */
    private void loginWithPassword() {
        if (uiHelper.isNetworkAvailable()) {
            new LoginTask(new LoginListener() {
                @Override
                public void onEnd(String result, String responseCode, String msg, String userId, String userName) {
                    progressDialog.dismiss();
                    if (result.equals("1")) {
                        if (responseCode.equals("1")) {
                            // The session user is built from the returned id and name plus the
                            // email typed here, with type Normal. MainActivity reads
                            // AppConfig.currentUser and isLoggedIn.
                            AppConfig.currentUser = new ItemUser(userId, userName, emailField.getText().toString(), "", "", "Normal");
                            // Only with remember me checked is the entered code saved with the
                            // user details. When it is unchecked, only the remember flag is
                            // cleared. Auto-login is switched on in both cases.
                            if (rememberCheckBox.isChecked()) {
                                prefsManager.saveLoginDetails(AppConfig.currentUser, rememberCheckBox.isChecked(), passwordField.getText().toString(), "Normal");
                            } else {
                                prefsManager.setRememberMe(false);
                            }
                            prefsManager.setAutoLogin(true);
                            AppConfig.isLoggedIn = true;
                            Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
                            // When opened from app, AppConfig.redirectUrl is also cleared before
                            // MainActivity opens.
                            if (LoginActivity.this.fromSource.equals("app")) {
                                AppConfig.redirectUrl = "";
                                openMainActivity();
                                LoginActivity.this.finish();
                            } else {
                                openMainActivity();
                            }
                        } else if (responseCode.equals("2")) {
                            // Code 2 means the server wants a one-time code. The code row is
                            // revealed and emptied, the button becomes Login, and SMS user consent
                            // starts with a null sender. A null sender lets a message from any
                            // number reach smsReceiver.
                            findViewById(R.id.ll2).setVisibility(View.VISIBLE);
                            findViewById(R.id.password_line).setVisibility(View.VISIBLE);
                            passwordField.getText().clear();
                            loginButton.setText("Login");
                            loginButton.setBackgroundColor(Color.parseColor("#05C896"));
                            passwordField.setFocusableInTouchMode(true);
                            passwordField.requestFocus();
                            Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
                            SmsRetriever.getClient(LoginActivity.this).startSmsUserConsent(null);
                        } else {
                            Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, getString(R.string.err_server), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onStart() {
                    progressDialog.show();
                }
            }, uiHelper.getRequestBody("user_login", 0, "", "", "", "Normal", "", "", "", "", "", emailField.getText().toString(),
                    passwordField.getText().toString(), "", "", "", "", null)).execute();
        } else {
            Toast.makeText(this, getString(R.string.err_internet_not_conn), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Registers a social-login user with the app server through user_register, passing the
     * provider id and the name and email from Firebase. Code 1 stores the user with remember me on
     * and an empty password, and enables auto-login. Code -1 shows an unauthorized-access dialog.
     * Any other code shows msg, on the email field when msg speaks of an existing or malformed
     * email.
     */
    private void registerUser(String loginType, String name, String email, String socialId) {
        if (uiHelper.isNetworkAvailable()) {
            new RegisterTask(new RegisterListener() {
                @Override
                public void onEnd(String result, String code, String msg, String userId, String userName, String finalEmail, String password) {
                    progressDialog.dismiss();
                    if (result.equals("1")) {
                        switch (code) {
                            case "1":
                                AppConfig.currentUser = new ItemUser(userId, userName, finalEmail, "", socialId, loginType);
                                prefsManager.saveLoginDetails(AppConfig.currentUser, true, "", loginType);
                                prefsManager.setAutoLogin(true);
                                AppConfig.isLoggedIn = true;
                                Toast.makeText(LoginActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                                // When opened from app, this screen just closes and returns to
                                // whatever opened it. Otherwise MainActivity opens.
                                if (fromSource.equals("app")) {
                                    finish();
                                } else {
                                    openMainActivity();
                                }
                                break;
                            case "-1":
                                uiHelper.showErrorDialog(getString(R.string.error_unauth_access), msg);
                                break;
                            default:
                                if (msg.contains("already") || msg.contains("Invalid email format")) {
                                    emailField.setError(msg);
                                    emailField.requestFocus();
                                } else {
                                    Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }

                    } else {
                        Toast.makeText(LoginActivity.this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onStart() {
                    progressDialog.show();
                }
            }, uiHelper.getRequestBody("user_register", 0, socialId, "", "", loginType, "", "", "", "", "", email, "", name, "", "", "", null)).execute();
        } else {
            Toast.makeText(this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * CLEAR_TOP brings an existing MainActivity in this task back to the top and removes what sits
     * above it. finish takes this screen off the stack so Back does not return to it.
     */
    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with Calligraphy so the app's configured fonts apply to this screen's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Handles two request codes: 112 from the Google sign-in button and 2 from the consent screen
     * that smsReceiver launches.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 112) {
            try {
                if (resultCode != Activity.RESULT_CANCELED) {
                    // getResult throws if the sign-in task failed, and the catch turns that into
                    // the same toast as a cancel.
                    GoogleSignInAccount acct = GoogleSignIn.getSignedInAccountFromIntent(intent).getResult();
                    String authToken = acct.getIdToken();
                    firebaseSignInWithToken(authToken);
                } else {
                    Toast.makeText(LoginActivity.this, getString(R.string.err_login_goole), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(LoginActivity.this, getString(R.string.err_login_goole), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);

        // Check to see if the SMS consent activity is complete and set the value
        // in the code field.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK carries the message. A declined consent leaves the code field
            // unchanged.
            String message = intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
            String code = digitsOnly(message);
            // setText runs the code field's watcher right away, so a six-digit code has been
            // submitted before the next line. With another count, such as seven digits from a
            // message holding more numbers, the click below submits instead.
            passwordField.setText(code);
            // the code field's watcher submits a six-digit code itself
            if (passwordField.length() != 6) {
                loginButton.performClick();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Balances the registerReceiver call in onCreate, so the receiver does not outlive this
        // activity.
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    /**
     * Registers for SMS consent broadcasts and signs out any earlier Firebase session. It then
     * reads the from extra, styles the views, restores the remembered email, hides the code row
     * and attaches the listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Listen for SMS User Consent broadcasts
        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        registerReceiver(smsReceiver, intentFilter);

        firebaseAuth = FirebaseAuth.getInstance();
        try {
            // Signing out first means that, after a Google sign-in, getCurrentUser in
            // firebaseSignInWithToken reflects the account just chosen.
            FirebaseAuth.getInstance().signOut();
        } catch (Exception e) {
            e.printStackTrace();
        }

        fromSource = getIntent().getStringExtra("from");
        prefsManager = new PrefsManager(this);
        uiHelper = new UiHelper(this);
        uiHelper.initWindow(getWindow());
        uiHelper.styleStatusBar(getWindow());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        // Not cancelable. In the code shown, only the tasks' onEnd handlers dismiss it.
        progressDialog.setCancelable(false);
        checkboxLayout = findViewById(R.id.ll_checkbox);
        rememberCheckBox = findViewById(R.id.cb_rememberme);
        emailField = findViewById(R.id.et_login_email);
        passwordField = findViewById(R.id.et_login_password);
        loginButton = findViewById(R.id.button_login);
        skipButton = findViewById(R.id.button_skip);
        signupText = findViewById(R.id.tv_login_signup);
        loginButton.setBackground(uiHelper.getButtonBackground(getResources().getColor(R.color.primary)));
        skipButton.setBackground(uiHelper.getButtonBackground(Color.WHITE));
        skipButton.setTextColor(getResources().getColor(R.color.primary));
        TextView headText = findViewById(R.id.tv);
        headText.setTypeface(headText.getTypeface(), Typeface.BOLD);
        signupText.setTypeface(signupText.getTypeface(), Typeface.BOLD);
        loginButton.setTypeface(loginButton.getTypeface(), Typeface.BOLD);
        skipButton.setTypeface(skipButton.getTypeface(), Typeface.BOLD);
        //rememberme feature
        if (prefsManager.isRememberMe()) {
            // Filled before the email watcher is attached below, so restoring the email does not
            // reset the form.
            emailField.setText(prefsManager.getEmail());
        }

        //rememberme feature
        rememberCheckBox.setChecked(true);
        passwordField.getText().clear();
        // The code row starts hidden, so the first submit sends only the email.
        findViewById(R.id.ll2).setVisibility(View.GONE);
        findViewById(R.id.password_line).setVisibility(View.GONE);

        emailField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Any email edit makes a pending code stale. The code is cleared, the row hidden and
            // the button returned to Get Code, so the next submit asks for a new code. Clearing
            // the code fires its watcher with length 0, which does not submit.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                passwordField.getText().clear();
                findViewById(R.id.ll2).setVisibility(View.GONE);
                findViewById(R.id.password_line).setVisibility(View.GONE);
                loginButton.setText("Get Code");
                loginButton.setBackgroundColor(Color.parseColor("#F15731"));
            }
        });
        passwordField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // submit on its own once a six character code is entered
                if (s.length() == 6) {
                    // performClick goes through attemptLogin, so auto-submitted codes get the same
                    // checks as typed ones.
                    loginButton.performClick();
                }
            }
        });

        // The whole row toggles the checkbox, so a tap on its label counts too.
        checkboxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rememberCheckBox.setChecked(!rememberCheckBox.isChecked());
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the main screen without logging in. AppConfig.isLoggedIn keeps whatever
                // value it had.
                openMainActivity();
            }
        });
        signupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-up happens outside the app, in whatever handles ACTION_VIEW for this
                // address.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://payments.example/payment.php"));
                startActivity(i);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        findViewById(R.id.button_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for an ID token for the web client id so that firebaseSignInWithToken can
                // exchange it with Firebase. The result comes back in onActivityResult under
                // request code 112.
                GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build();
                startActivityForResult(GoogleSignIn.getClient(LoginActivity.this, options).getSignInIntent(), 112);
            }
        });
    }
}
