/*
 * Lets the user sign in with Facebook or Google, stores the chosen method and the account email in
 * SecurePrefs, and shows either the sign-in buttons or a welcome panel with a masked email.
 * onCreate binds the views and then restores the stored state. The button handlers start a sign-in
 * or sign the user out. The sign-in callbacks and the sign-out dialog's confirm button all lead to
 * updateLoginViews, which works out the shown state from loginMethod, loginData and the cached
 * user objects.
 */
package org.ralvinor.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.auth.FirebaseUser;

import java.util.Arrays;

import org.ralvinor.R;
import org.ralvinor.model.FacebookUser;
import org.ralvinor.util.Alert;
import org.ralvinor.util.Availability;
import org.ralvinor.util.CredentialsManager;
import org.ralvinor.util.FacebookManager;
import org.ralvinor.util.LOG;
import org.ralvinor.util.SecurePrefs;

public class LoginActivity extends BaseActivity {
    /**
     * Held as ComponentActivity so the anonymous callbacks can reach the activity; initGoogleLogin
     * casts it back to AppCompatActivity for CredentialsManager.
     */
    private ComponentActivity activity = this;

    @BindView(R.id.login_text) TextView mLoginTextView;
    @BindView(R.id.progress) View mProgressView;

    /**
     * 0 means no sign-in, 1 Facebook and 2 Google, the same values written under last_login_method
     * and mapped to labels in updateLoginViews.
     */
    private int loginMethod = 0;
    /**
     * Email read from last_login_data_v2; only restoreLoginState fills it, and both sign-out
     * handlers reset it to an empty string.
     */
    private String loginData;

    // Facebook
    private CallbackManager callbackManager;
    private FacebookUser facebookUser;

    // Firebase
    private CredentialsManager credentialsManager;
    private FirebaseUser firebaseUser;

    /**
     * Both sign-in callbacks are registered before the stored state is read. State is applied only
     * when both keys exist; with just one present nothing is restored and updateLoginViews is not
     * called.
     */
    void restoreLoginState() {
        initFacebookLogin();
        initGoogleLogin();

        if (SecurePrefs.hasValue(activity, "last_login_method") &&
            SecurePrefs.hasValue(activity, "last_login_data_v2")) {
            loginMethod = SecurePrefs.getIntegerValue(activity, "last_login_method");
            loginData = SecurePrefs.getPlainString(activity, "last_login_data_v2");
            updateLoginViews();
        }
    }

    /**
     * If constructing CredentialsManager throws, the message is shown as a toast and
     * credentialsManager stays null; googleLogin then retries this method and skips the sign-in
     * request if it is still null.
     */
    void initGoogleLogin() {
        try {
            credentialsManager = new CredentialsManager((AppCompatActivity) activity, new CredentialsManager.SignInResultCallback() {
                @Override
                public void onResult(FirebaseUser user, Exception error) {
                    // This branch does not set loginMethod. googleLogin sets it to 2 beforehand.
                    // loginData is not updated here either, so the shown text falls back to
                    // firebaseUser.getEmail().
                    if (user != null) {
                        firebaseUser = user;
                        SecurePrefs.putValue(activity, "last_login_method", 2);
                        SecurePrefs.putValue(activity, "last_login_data_v2", firebaseUser.getEmail());
                        updateLoginViews();
                    } else {
                        // Only the failure path is posted to the UI thread before it logs the
                        // error message and shows it as a toast.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LOG.logInfo("error: " + error.getMessage());
                                Alert.showToast(activity, activity.getString(R.string.google_login_error) + " - " + error.getMessage());
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            Alert.showToast(activity, e.getMessage());
        }
    }

    void initFacebookLogin() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The method code is stored at once, but the email is stored only after the
                // profile fetch returns a non-null user; otherwise last_login_data_v2 keeps its
                // previous value.
                SecurePrefs.putValue(activity, "last_login_method", 1);
                // The profile is requested only when FacebookManager reports a logged-in state.
                if (FacebookManager.isLoggedIn()) {
                    FacebookManager.fetchProfile(new FacebookUser.Callback(new FacebookUser.Callback.IUserResponse() {
                        @Override
                        public void onUserLoaded(FacebookUser user) {
                            if (user != null) {
                                facebookUser = user;
                                // Only the pref is written, not loginData, so updateLoginViews
                                // masks facebookUser's email instead.
                                SecurePrefs.putValue(activity, "last_login_data_v2", user.getEmail());
                                updateLoginViews();
                            }
                        }
                    }).getGraphCallback());
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                Alert.showToast(activity, e.getMessage());
            }
        });
    }

    String maskSensitive(String value) {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (char c : value.toCharArray()) {
            if (count < 3) {
                sb.append(c);
            }

            count += 1;
        }
        sb.append("********");
        return sb.toString();
    }

    /**
     * Kept so showLogoutDialog can tell whether its previous dialog is still on screen.
     */
    private MessageDialogFragment messageDialog;

    /**
     * Nothing is shown when the activity is no longer alive or the previous dialog is still
     * showing. In both cases the login views are not refreshed, because updateLoginViews runs only
     * from the confirm button.
     */
    void showLogoutDialog(String message) {
        if (Availability.isActivityAlive(activity)) {
            if (messageDialog == null || !messageDialog.isShowing2()) {
                messageDialog = MessageDialogFragment.createMessage(message, "", getString(R.string.confirm));
                messageDialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateLoginViews();
                    }
                });
                messageDialog.show(getSupportFragmentManager(), "LOGOUT_DIALOG");
            }
        }
    }

    /**
     * The user counts as signed in if any one of three cases holds: a Facebook session with method
     * 1, a cached Google user with method 2, or a restored non-empty loginData with any nonzero
     * method. Every case needs a nonzero loginMethod, so setting it to 0 on sign-out is enough to
     * bring back the signed-out layout.
     */
    void updateLoginViews() {
        boolean isLogin = (FacebookManager.isLoggedIn() && 1 == loginMethod)
                || (firebaseUser != null && 2 == loginMethod)
                || (!TextUtils.isEmpty(loginData) && loginMethod != 0);
        // The method chooser becomes INVISIBLE rather than GONE, so it keeps its space in the
        // layout while the welcome panel and account buttons appear.
        findViewById(R.id.login_method_container).setVisibility(isLogin ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.login_container).setVisibility(isLogin ? View.GONE : View.VISIBLE);
        findViewById(R.id.welcome_container).setVisibility(isLogin ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_logout).setVisibility(isLogin ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_delete_account).setVisibility(isLogin ? View.VISIBLE : View.GONE);

        if (isLogin) {
            String result = "";
            String loginMethodText = "";
            String maskedData = "";
            if (!TextUtils.isEmpty(loginData)) {
                maskedData = maskSensitive(loginData);
            }

            if (1 == loginMethod) {
                loginMethodText = "Facebook";
                if (TextUtils.isEmpty(maskedData) && facebookUser != null && !TextUtils.isEmpty(facebookUser.getEmail())) {
                    maskedData = maskSensitive(facebookUser.getEmail());
                }
            } else if (2 == loginMethod) {
                loginMethodText = "Google";
                if (TextUtils.isEmpty(maskedData) && firebaseUser != null && !TextUtils.isEmpty(firebaseUser.getEmail())) {
                    maskedData = maskSensitive(firebaseUser.getEmail());
                }
            }

            // If either part is missing, for example method 1 with no restored data and no fetched
            // profile, the text is set empty even though the welcome panel is visible.
            if (!TextUtils.isEmpty(loginMethodText) && !TextUtils.isEmpty(maskedData)) {
                result = String.format(getString(R.string.login_success_pattern), loginMethodText, maskedData);
            }
            mLoginTextView.setText(result);
        } else {
            mLoginTextView.setText("");
        }
    }

    @OnClick(R.id.btn_cancel) void cancel() {
        finish();
    }

    /**
     * Performs the same sign-out and pref reset as logout; only the dialog message differs.
     */
    @OnClick(R.id.btn_delete_account) void deleteAccount() {
        LoginManager.getInstance().logOut();
        if (credentialsManager != null) {
            credentialsManager.signOut();
        }

        loginData = "";
        SecurePrefs.putValue(activity, "last_login_method", 0);
        SecurePrefs.putValue(activity, "last_login_data_v2", "");

        loginMethod = 0;
        showLogoutDialog(getString(R.string.alert_delete_account_success));
    }

    @OnClick(R.id.btn_facebook_login) void facebookLogin() {
        // Set before any check so that the Facebook callback and updateLoginViews both see method
        // 1.
        loginMethod = 1;
        // With an existing access token the login flow is skipped and only the method code is
        // stored, so the welcome text depends on restored loginData or a profile fetched earlier.
        if (AccessToken.getCurrentAccessToken() != null) {
            SecurePrefs.putValue(activity, "last_login_method", 1);
            updateLoginViews();
        } else {
            // restoreLoginState normally creates callbackManager; it is created here only if it is
            // missing.
            if (callbackManager == null) {
                initFacebookLogin();
            }
            LoginManager.getInstance().logInWithReadPermissions(activity, callbackManager, Arrays.asList(FacebookManager.readPermissions));
        }
    }

    @OnClick(R.id.btn_google_login) void googleLogin() {
        // The in-memory value must already be 2 when the callback fires, otherwise
        // updateLoginViews would not count firebaseUser as signed in.
        loginMethod = 2;
        if (credentialsManager == null) {
            initGoogleLogin();
        }
        if (credentialsManager != null) {
            credentialsManager.requestGoogleSignIn();
        }
    }

    @OnClick(R.id.btn_logout) void logout() {
        LoginManager.getInstance().logOut();
        if (credentialsManager != null) {
            credentialsManager.signOut();
        }

        // The cached facebookUser and firebaseUser are left in place. Resetting loginMethod to 0
        // is what makes updateLoginViews report signed-out, and that refresh happens only when the
        // dialog's confirm button is pressed.
        loginData = "";
        SecurePrefs.putValue(activity, "last_login_method", 0);
        SecurePrefs.putValue(activity, "last_login_data_v2", "");

        loginMethod = 0;
        showLogoutDialog(getString(R.string.alert_logout_success));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restoreLoginState must run after setContentView and ButterKnife.bind, because
        // updateLoginViews looks up views and writes to mLoginTextView.
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        restoreLoginState();
    }
}
