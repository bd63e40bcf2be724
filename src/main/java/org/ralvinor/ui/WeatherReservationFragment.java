/*
 * Lets the user sign in with Facebook or Google and then opens a reservation web page in a
 * WebView, built from the account's email. onCreate prepares both sign-in flows before any view
 * exists. onViewCreated configures the WebView, restores the saved sign-in method and email from
 * SecurePrefs, and calls updateLoginButtons to show either the two login buttons or the book
 * button. book takes the email from the saved value first, then from a Facebook profile fetch,
 * then from the Firebase user. Each path hides the host activity's login container and loads the
 * page. The back key returns from the web page to the login container.
 */
package org.ralvinor.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.auth.FirebaseUser;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.model.FacebookUser;
import org.ralvinor.ui.widget.InternalWebChromeClient;
import org.ralvinor.ui.widget.InternalWebViewClient;
import org.ralvinor.util.Alert;
import org.ralvinor.util.CredentialsManager;
import org.ralvinor.util.FacebookManager;
import org.ralvinor.util.SecurePrefs;

public class WeatherReservationFragment extends BaseFragment {
    /**
     * Created in setupGoogleLogin; it stays null if construction threw.
     */
    private CredentialsManager credentialsManager;
    private CallbackManager callbackManager;

    private FacebookUser facebookUser;
    private FirebaseUser firebaseUser;

    /**
     * Email restored from "last_login_data_v2". It is assigned only in onViewCreated; later
     * sign-ins store the email in preferences but leave this field unchanged until the view is
     * created again.
     */
    private String lastLoginData;

    // 0: none, 1: Facebook, 2: Google
    private int loginMethod = 0;

    @BindView(R.id.webview)
    WebView mWebView;

    @BindView(R.id.progress)
    View mProgressView;

    /**
     * The arguments bundle is empty; the fragment takes all its state from preferences and sign-in
     * results.
     */
    public static WeatherReservationFragment newInstance() {
        WeatherReservationFragment fragment = new WeatherReservationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.btn_book)
    void book() {
        // A saved email takes priority over either live sign-in, so after a restart the page opens
        // without a new login or profile fetch.
        if (!TextUtils.isEmpty(lastLoginData)) {
            // The login container belongs to the host activity's layout, not to this fragment's
            // view, so it is found through getActivity.
            getActivity().findViewById(R.id.login_container).setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            try {
                // Building the URL can throw UnsupportedEncodingException; that is only logged,
                // leaving the now-visible WebView without a new page.
                mWebView.loadUrl(CWBService.buildMeteorologyReserveUrl(getContext(), lastLoginData));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        else if (1 == loginMethod) {
            // If no Facebook session exists, the book tap does nothing on this path.
            if (true == FacebookManager.isLoggedIn()) {
                // The profile arrives asynchronously. The email is saved and the page loaded only
                // inside this callback, and a profile without an email shows a toast instead.
                final FacebookUser.Callback user = new FacebookUser.Callback(new FacebookUser.Callback.IUserResponse() {
                    @Override
                    public void onUserLoaded(FacebookUser responseData) {
                        if (responseData != null) {
                            facebookUser = responseData;
                            if (facebookUser != null) {
                                if (!TextUtils.isEmpty(facebookUser.getEmail())) {
                                    // Saved under the same key as the Google path, so the next
                                    // onViewCreated restores it as lastLoginData.
                                    SecurePrefs.putValue(getContext(), "last_login_data_v2", facebookUser.getEmail());

                                    getActivity().findViewById(R.id.login_container).setVisibility(View.GONE);
                                    mWebView.setVisibility(View.VISIBLE);
                                    try {
                                        mWebView.loadUrl(CWBService.buildMeteorologyReserveUrl(getContext(), facebookUser.getEmail()));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Alert.showToast(getContext(), getString(R.string.weather_reservation_no_facebook_email));
                                }
                            }
                        }
                    }
                });
                FacebookManager.fetchProfile(user.getGraphCallback());
            }
        }
        else if (2 == loginMethod) {
            // firebaseUser is set only by the Google sign-in callback during this fragment's life,
            // so after a restart this branch is skipped and the saved email at the top is used
            // instead.
            if (firebaseUser != null) {
                if (!TextUtils.isEmpty(firebaseUser.getEmail())) {
                    getActivity().findViewById(R.id.login_container).setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    try {
                        mWebView.loadUrl(CWBService.buildMeteorologyReserveUrl(getContext(), firebaseUser.getEmail()));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    Alert.showToast(getContext(), getString(R.string.weather_reservation_no_google_email));
                }
            }
        }
    }

    @OnClick(R.id.btn_facebook_login)
    void facebookLogin() {
        // The method is recorded before any login happens, so a cancelled Facebook login still
        // leaves loginMethod at 1.
        loginMethod = 1;
        // With an existing access token the login flow is skipped; only the method is persisted
        // and the buttons refreshed.
        if (AccessToken.getCurrentAccessToken() != null) {
            SecurePrefs.putValue(getContext(), "last_login_method", 1);
            updateLoginButtons();
        }
        else {
            // callbackManager is normally created in onCreate; this recreates it if it is missing,
            // so the login call below always has a manager.
            if (callbackManager == null) {
                setupFacebookLogin();
            }

            LoginManager.getInstance().logInWithReadPermissions(this, callbackManager, Arrays.asList(FacebookManager.readPermissions));
        }
    }

    @OnClick(R.id.btn_google_login)
    void googleLogin() {
        loginMethod = 2;
        // setupGoogleLogin can fail and leave credentialsManager null, so the second check keeps
        // the sign-in request from running on null.
        if (credentialsManager == null) {
            setupGoogleLogin();
        }
        if (credentialsManager != null) {
            credentialsManager.requestGoogleSignIn();
        }
    }

    /**
     * Goes back in the page history and returns to the login view only when history exists.
     * Otherwise it returns false so the caller handles the back press itself.
     */
    public boolean handleBackPress() {
        if (mWebView.isShown()) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                showLoginView();
                return true;
            }
        }
        return false;
    }

    void setupGoogleLogin() {
        try {
            // The cast requires the host to be an AppCompatActivity. Any exception thrown here is
            // shown as a toast and credentialsManager stays null.
            credentialsManager = new CredentialsManager((AppCompatActivity) getActivity(),
                    new CredentialsManager.SignInResultCallback() {
                        @Override
                        public void onResult(FirebaseUser user, Exception e) {
                            // On success the method (2) and the email are both persisted, so
                            // onViewCreated can restore them later. A null user shows the Google
                            // error toast and leaves state unchanged.
                            if (user != null) {
                                firebaseUser = user;
                                SecurePrefs.putValue(getContext(), "last_login_method", 2);
                                SecurePrefs.putValue(getContext(), "last_login_data_v2", firebaseUser.getEmail());
                                updateLoginButtons();
                            } else {
                                Alert.showToastResource(getContext(), R.string.google_login_error);
                            }
                        }
                    });
        } catch (Exception e) {
            Alert.showToast(getContext(), e.getMessage());
        }
    }

    void setupFacebookLogin() {
        // Each call creates a new manager and registers the callback on it, so results from the
        // login started in facebookLogin reach onSuccess or onError below.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Only the method is saved here. The email is saved later in book, once
                        // the profile has been fetched.
                        SecurePrefs.putValue(getContext(), "last_login_method", 1);
                        updateLoginButtons();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Alert.showToast(getActivity(), exception.getMessage());
                    }
                });
    }

    void showLoginView() {
        mWebView.setVisibility(View.GONE);
        getActivity().findViewById(R.id.login_container).setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both sign-in flows are prepared before the view exists. Their callbacks call
        // updateLoginButtons, which reads getView, and so they must fire only after onCreateView.
        super.onCreate(savedInstanceState);
        setupFacebookLogin();
        setupGoogleLogin();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_weather_reservation, container, false);

        // The root view must be focusable and focused to receive key events through the
        // OnKeyListener below.
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();

        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event ) {

                // Only the back key's down event is handled. While the web page is showing, the
                // key always returns to the login view and is consumed, with one history step back
                // first when possible.
                if((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
                    if (mWebView.isShown()) {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                        }
                        showLoginView();
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupWebView();


        // Both the method and the email must be saved; otherwise loginMethod stays 0 and
        // lastLoginData stays null.
        if (SecurePrefs.hasValue(getContext(), "last_login_method") &&
                SecurePrefs.hasValue(getContext(), "last_login_data_v2")) {
            loginMethod = SecurePrefs.getIntegerValue(getContext(), "last_login_method");
            lastLoginData = SecurePrefs.getPlainString(getContext(), "last_login_data_v2");
        }
        updateLoginButtons();
    }

    void setupWebView() {
        mWebView.setWebChromeClient(new InternalWebChromeClient(getContext(), mProgressView));
        // SSL errors cancel the page load instead of continuing.
        mWebView.setWebViewClient(new InternalWebViewClient(getActivity(), new InternalWebViewClient.SSLErrorListener() {
            @Override
            public void onSslError(SslErrorHandler handler) {
                handler.cancel();
            }
        }));

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setAllowFileAccess(true);
        // Caching is off and the cache is cleared on every setup, so the reservation page is
        // always fetched fresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.clearCache(true);

        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Shows the book button when the chosen method has a live session or a saved email exists with
     * a non-zero method, and shows the login buttons otherwise. For example, after a restart with
     * saved method 2 and an email, firebaseUser is null but the third clause holds, so only book
     * is shown. It reads getView and must run after the view exists.
     */
    void updateLoginButtons() {
        boolean fbLogged = FacebookManager.isLoggedIn();
        boolean googleLogged = (firebaseUser != null);
        boolean isLogged = 
            (fbLogged && (1 == loginMethod))
            ||
            (googleLogged && (2 == loginMethod))
            ||
            (!TextUtils.isEmpty(lastLoginData) && (0 != loginMethod));
        getView().findViewById(R.id.btn_facebook_login).setVisibility(isLogged ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.btn_google_login).setVisibility(isLogged ? View.GONE : View.VISIBLE);
        getView().findViewById(R.id.btn_book).setVisibility(isLogged ? View.VISIBLE : View.GONE);
    }
}
