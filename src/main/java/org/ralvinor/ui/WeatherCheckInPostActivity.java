/*
 * Collects a weather icon and an optional message for the image and CheckInData passed in the
 * launching intent, then uploads them as a check-in. Pressing share checks the input, then
 * requestLogin either reuses a stored login method and email or lets the user pick Facebook or
 * Google. Each sign-in path ends in showShareDialog, whose confirm button fills checkInData and
 * calls submitCheckIn. A response with code "0" opens showShareResult, which offers to share the
 * image file or open a result web page. The shared flag blocks a second post and changes what
 * cancel does.
 */
package org.ralvinor.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;

import org.ralvinor.CWBApp;
import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.model.CWBResponse2;
import org.ralvinor.model.CheckInData;
import org.ralvinor.model.FacebookUser;
import org.ralvinor.model.WebPages;
import org.ralvinor.util.Alert;
import org.ralvinor.util.Availability;
import org.ralvinor.util.CredentialsManager;
import org.ralvinor.util.FacebookManager;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.SecurePrefs;
import org.ralvinor.util.ShareHelper;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Lets the user pick one of eleven weather icons, add a message, sign in with Facebook or Google,
 * and upload a check-in with the image passed in. The user can then share that image elsewhere.
 * The sign-in method and the login value (the Facebook email, or firebaseUser.getEmail() for Google) are
 * stored in SecurePrefs, so later posts can skip signing in.
 */
public class WeatherCheckInPostActivity extends FacebookBaseActivity {

    /**
     * Self-reference for the anonymous callbacks below, where this would mean the callback object
     * rather than the activity.
     */
    AppCompatActivity activity = this;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.title_text)
    TextView mTitleText;

    @BindView(R.id.progress)
    View mProgressBar;

    @BindView(R.id.preview_image)
    ImageView mPreviewImage;

    @BindView(R.id.message_text)
    EditText mMessageText;

    @BindView(R.id.btn_share)
    View mBtnShare;

    @BindView(R.id.btn_cancel)
    TextView mBtnCancel;

    @BindViews({R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8,
            R.id.btn_9, R.id.btn_10, R.id.btn_11})
    View[] mWeatherOptions;

    /**
     * Parallel to mWeatherOptions and both label arrays. selectWeather uses one index i for all
     * four, so each must keep eleven entries in the same order as the BindViews ids.
     */
    private static final String[] weatherCodes = new String[] {
            "01", // clear
            "07", // partly cloudy
            "06", // cloudy
            "04", // rain
            "31", // thunderstorm
            "61", // snow
            "98", // heat
            "97", // cold surge
            "96", // fog
            "95", // hail
            "94"  // tornado
    };

    /**
     * Text shown on the selected button when the app language is not English.
     */
    private static final String[] weatherLabels = new String[] {
            "晴", // clear
            "多雲", // partly cloudy
            "陰", // cloudy
            "雨", // rain
            "雷雨", // thunderstorm
            "雪", // snow
            "高溫", // heat
            "低溫", // cold surge
            "濃霧", // fog
            "冰雹", // hail
            "龍捲風"  // tornado
    };

    /**
     * Used instead of weatherLabels when CWBApp.isEnglishLanguage returns true.
     */
    private static final String[] weatherNamesEnglish = new String[] {
            "clear",
            "partly cloudy",
            "cloudy",
            "rain",
            "thundershowers",
            "snow",
            "heat",
            "cold surge",
            "dense fog",
            "hail",
            "tornado"
    };

    /**
     * "-1" means no icon has been chosen yet. Both share and showShareDialog refuse to continue
     * while it holds this value.
     */
    private String selectedWeatherCode = "-1";
    /**
     * Set only when the user picks share-to-social in showShareResult. After that, share() refuses
     * to post again and cancel() relaunches the main activity instead of just finishing.
     */
    private boolean shared = false;

    private CheckInData checkInData;
    /**
     * Read from the extra_image extra. It stays null unless both extras are present.
     */
    private String imagePath;

    private CredentialsManager credentialsManager;
    private FirebaseUser firebaseUser;
    /**
     * Email restored from SecurePrefs in requestLogin. When it is non-empty, showShareDialog uses
     * it ahead of facebookUser or firebaseUser.
     */
    private String loginData;
    private FacebookUser facebookUser;
    /**
     * 0 means none, 1 Facebook and 2 Google. These are the same values stored under
     * last_login_method.
     */
    private int loginMethod = 0;

    private LoginMethodSelectorDialogFragment methodSelectorDialog;
    private MessageDialogFragment messageDialog;

    private Bitmap previewBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_weather_check_in_post);
        // Binding must come before loadPreviewImage, which writes to mTitleText and mPreviewImage.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Both extras must be present; if either is missing, imagePath and checkInData stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if(extras.containsKey("extra_image") && extras.containsKey("extra_data")) {

                imagePath = extras.getString("extra_image");
                checkInData = extras.getParcelable("extra_data");

            }
        }

        loadPreviewImage();

        initFacebookLogin();
        initCredentials();
    }

    void loadPreviewImage() {

        mTitleText.setText(R.string.title_activity_weather_check_in);

        // setImportantForAutofill only exists from API level O, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // disable autofill
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        // load image
        if(!TextUtils.isEmpty(imagePath)) {
            // An empty path or a missing file leaves the preview blank, and the screen stays open.
            File file = new File(imagePath);
            if (file.exists()) {

                try {
                    // A bitmap too large for the heap throws OutOfMemoryError. That error is
                    // caught, and the screen closes instead of the process dying.
                    previewBitmap = BitmapFactory.decodeFile(file.getPath());
                    mPreviewImage.setImageBitmap(previewBitmap);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    finish();
                }
            }
        }
    }

    void initCredentials() {

        try {
            // The callback fires after requestGoogleSignIn. On success it records method 2 and the
            // email, so the next requestLogin can skip sign-in, then opens the share dialog at
            // once. A null user only shows an error toast.
            credentialsManager = new CredentialsManager(activity, new CredentialsManager.SignInResultCallback() {

                @Override
                public void onResult(FirebaseUser user, Exception e) {
                    if (user != null) {

                        firebaseUser = user;

                        // register login method
                        SecurePrefs.putValue(activity, "last_login_method", 2);
                        SecurePrefs.putValue(activity, "last_login_data_v2", firebaseUser.getEmail());

                        showShareDialog();
                    } else {
                        Alert.showToastResource(activity, R.string.google_login_error);
                    }

                }
            });
        } catch (Exception e) {
            // If construction throws, credentialsManager stays null. requestLogin calls
            // initCredentials again before asking for Google sign-in.
            Alert.showToast(activity, e.getMessage());
        }
    }

    void initFacebookLogin() {

        // A successful login stores only the method (1) here. The email is stored later by
        // loginWithFacebook, once the profile has been fetched. Cancel and error change no state.
        createFacebookManager(new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                SecurePrefs.putValue(activity, "last_login_method", 1);
                loginWithFacebook(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {

                exception.printStackTrace();
            }
        });
    }


    void submitCheckIn(final CheckInData data, final String imagePath) {

        // The upload runs only once the network check passes. onUnavailable re-enables the share
        // button that showShareDialog disabled before calling this method.
        Availability.enforceNetworkWithFallbackDefault(activity, mProgressBar, new Availability.Callback2() {
            @Override
            public  void available() {

                CWBService.uploadCheckInMessage(activity, data, imagePath, new HttpClient.HttpResponse() {

                    @Override
                    public void onSuccess(String response) {

                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(response)) {

                            try {
                                Gson gson = new Gson();
                                // Code "0" means success and leads to showShareResult. Any other
                                // code shows the server message if one is present. An empty body
                                // or unparsable JSON shows nothing.
                                CWBResponse2 msg = GsonMapper.fromJson(gson, response, CWBResponse2.class);

                                if (msg != null) {
                                    if ("0".equals(msg.getCode())) {
                                        // succeed
                                        showShareResult(imagePath);
                                    } else if (!TextUtils.isEmpty(msg.getMessage())) {
                                        // show error message
                                        Alert.showToast(activity, msg.getMessage());
                                    }
                                }

                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }

                        // Runs after every response, success included. Blocking a second post is
                        // left to the shared flag, not to the button state.
                        setShareEnabled(true);
                    }

                    @Override
                    public void onError(String message) {
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        setShareEnabled(true);
                    }
                });
            }

            @Override
            public void onUnavailable() {

                setShareEnabled(true);
            }
        });
    }

    @OnClick({R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8,
            R.id.btn_9, R.id.btn_10, R.id.btn_11})
    void selectWeather(View view) {

        // Walks the eleven buttons in binding order with a running index i. Only the tapped button
        // is marked selected, has its code recorded and gets a label; every other button's text is
        // cleared. Example: tapping btn_4 gives i = 3, so selectedWeatherCode becomes "04" and the
        // button shows weatherLabels[3], or "rain" in English.
        if (!Availability.isActivityAlive(activity)) {
            return;
        }

        int id = view.getId();

        int i = 0;

        for (View v : mWeatherOptions) {

            boolean isSelected = v.getId() == id;

            v.setSelected(isSelected);

            if (isSelected) {
                this.selectedWeatherCode = weatherCodes[i];
            }

            // Only Button instances receive text. Other view types just toggle their selected
            // state.
            if (v instanceof Button) {
                ((Button) v).setText(isSelected ? (CWBApp.isEnglishLanguage(activity) ? weatherNamesEnglish[i] : weatherLabels[i]) : "");
            }

            ++i;
        }
    }

    /**
     * The checks run in order: first that an icon is chosen, then that the post is not already
     * shared. Only after both does login start.
     */
    @OnClick(R.id.btn_share)
    void share() {

        // validation
        if ("-1".equals(selectedWeatherCode)) {
            Alert.showToast(activity, getString(R.string.alert_select_weather_icon));
            return;
        }

        // already shared
        if(shared) {
            Alert.showToast(activity, getString(R.string.already_shared));
            return;
        }

        requestLogin();
    }

    void requestLogin() {

        if (!Availability.isActivityAlive(activity)) {
            return;
        }

        // A stored non-zero method means an earlier sign-in. If an email is also stored, the share
        // dialog opens straight away. Otherwise the same method runs again to obtain the email.
        if(SecurePrefs.hasValue(activity, "last_login_method") && SecurePrefs.getIntegerValue(activity, "last_login_method") != 0) {

            loginMethod = SecurePrefs.getIntegerValue(activity, "last_login_method");

            if(SecurePrefs.hasValue(activity, "last_login_data_v2")) {
                // show share dialog directly
                loginData = SecurePrefs.getPlainString(activity, "last_login_data_v2");
                showShareDialog();
            } else {

                if (1 == loginMethod) {

                    // get Facebook user data
                    if (FacebookManager.isLoggedIn()) {
                        loginWithFacebook(FacebookManager.getCurrentToken());

                    } else {
                        // start Facebook session
                        startFacebookSession();
                    }

                } else if (2 == loginMethod) {
                    // get Firebase user data
                    if (credentialsManager == null) {
                        // initCredentials may have failed in onCreate and left the manager null,
                        // so it is retried here. If it fails again, no sign-in is requested.
                        initCredentials();
                    }
                    if (credentialsManager != null) {
                        credentialsManager.requestGoogleSignIn();
                    }
                }

            }

        } else {

            // prevent opening dialog twice
            if(methodSelectorDialog != null && methodSelectorDialog.isDialogShowing()) {
                return;
            }

            // select login method
            methodSelectorDialog = LoginMethodSelectorDialogFragment.newInstance();
            // Choosing a method only sets loginMethod. It reaches SecurePrefs later, through the
            // sign-in callbacks. Values other than 1 or 2 do nothing.
            methodSelectorDialog.setOnMethodSelectedListener(new LoginMethodSelectorDialogFragment.OnMethodSelectedListener() {
                @Override
                public void onMethodSelected(int method) {

                    if (1 == method) {

                        loginMethod = method;

                        // get Facebook user data
                        if (FacebookManager.isLoggedIn()) {
                            loginWithFacebook(FacebookManager.getCurrentToken());

                        } else {
                            // start Facebook session
                            startFacebookSession();
                        }

                    } else if (2 == method) {

                        loginMethod = method;

                        if (credentialsManager == null) {
                            initCredentials();
                        }
                        if (credentialsManager != null) {
                            credentialsManager.requestGoogleSignIn();
                        }
                    }
                }
            });
            methodSelectorDialog.showDialog(getSupportFragmentManager(), "LOGIN_METHOD_DIALOG");
        }
    }

    void showShareDialog() {

        if (!Availability.isActivityAlive(activity)) {
            return;
        }

        // prevent opening dialog twice
        if(messageDialog != null && messageDialog.isShowing2()) {
            return;
        }

        // Checked again because this dialog is also opened from the sign-in callbacks, not only
        // from share().
        if ("-1".equals(selectedWeatherCode)) {
            Alert.showToast(activity, getString(R.string.alert_select_weather_icon));
            return;
        }

        messageDialog = MessageDialogFragment.createMessageWithCancel(getString(R.string.share_to_CWB_website), "", getString(R.string.confirm), getString(R.string.cancel));
        messageDialog.setOnConfirmClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Disabled before any check, so a second tap cannot start another upload. Each
                // early return below re-enables it.
                setShareEnabled(false);

                String message = mMessageText.getText().toString().trim();
                // An empty or whitespace-only message is replaced with a default string resource.
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.dummy_share_message);
                }

                // Where the email comes from, in order: stored loginData first, then the Facebook
                // profile for method 1, then the Firebase user for method 2. Each path sets the
                // same four fields and stamps the local time with the 24-hour pattern yyyy-MM-dd
                // HH:mm:ss.
                if (!TextUtils.isEmpty(loginData)) {

                    checkInData.setEmail(loginData);
                    checkInData.setWeatherIconIndex(selectedWeatherCode);
                    checkInData.setDescription(message);
                    checkInData.setCheckInDateTime(org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(new DateTime()));

                    submitCheckIn(checkInData, imagePath);

                } else {
                    if (1 == loginMethod) {
                        if (facebookUser == null || TextUtils.isEmpty(facebookUser.getEmail())) {
                            Alert.showToast(activity, getString(R.string.check_in_no_facebook_email));
                            setShareEnabled(true);
                            return;
                        }

                        checkInData.setEmail(facebookUser.getEmail());
                        checkInData.setWeatherIconIndex(selectedWeatherCode);
                        checkInData.setDescription(message);
                        checkInData.setCheckInDateTime(org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(new DateTime()));

                        submitCheckIn(checkInData, imagePath);

                    } else if (2 == loginMethod) {

                        if (firebaseUser == null || TextUtils.isEmpty(firebaseUser.getEmail())) {
                            Alert.showToast(activity, "No Google email");
                            setShareEnabled(true);
                            return;
                        }

                        checkInData.setEmail(firebaseUser.getEmail());
                        checkInData.setWeatherIconIndex(selectedWeatherCode);
                        checkInData.setDescription(message);
                        checkInData.setCheckInDateTime(org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(new DateTime()));

                        submitCheckIn(checkInData, imagePath);
                    }
                }
            }
        });
        messageDialog.show(getSupportFragmentManager(), "SHARE_DIALOG");
    }

    void loginWithFacebook(final AccessToken accessToken) {

        // Once the network check passes, the profile is fetched through a Graph callback. A user
        // with an email has it stored and gets the share dialog. A user without an email triggers
        // a new Facebook session. A null user only hides the progress bar.
        Availability.enforceNetworkDefault(activity, mProgressBar, new Availability.Callback() {
            @Override
            public void available() {

                FacebookManager.fetchProfile(new FacebookUser.Callback(new FacebookUser.Callback.IUserResponse() {
                    @Override
                    public void onUserLoaded(FacebookUser user) {

                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }

                        if (user != null) {

                            facebookUser = user;

                            if (!TextUtils.isEmpty(facebookUser.getEmail())) {

                                SecurePrefs.putValue(activity, "last_login_data_v2", facebookUser.getEmail());

                                // open share dialog
                                showShareDialog();

                            } else {
                                // no email available: start a new Facebook session
                                startFacebookSession();

                            }
                        }
                    }
                }).getGraphCallback());
            }
        });
    }

    /**
     * The confirm button shares the image file and marks the post as shared. The cancel button
     * opens the result web page instead.
     */
    void showShareResult(final String imagePath) {

        if (!Availability.isActivityAlive(activity)) {
            return;
        }

        // prevent opening dialog twice
        if(messageDialog != null && messageDialog.isShowing2()) {
            return;
        }

        messageDialog = MessageDialogFragment.createMessageWithCancel(getString(R.string.share_to_CWB_website_success), "", getString(R.string.share_to_social_media), getString(R.string.view_result));
        messageDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // share
                ShareHelper.shareFile(activity, imagePath);

                // The cancel button now reads done. Because shared is now true, tapping it
                // relaunches the main activity.
                mBtnCancel.setText(R.string.done);

                shared = true;
            }
        });
        messageDialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open in web
                String url = "https://app.cwa.gov.tw/AppCheckin/";
                // The built-in address is replaced by the first check-in URL from WebPages when
                // one has been loaded.
                WebPages.URLS urls = WebPages.URLS.loadUrls(activity);
                if(urls != null && urls.getWebPages().getFirstCheckIn() != null) {
                    url = urls.getWebPages().getFirstCheckIn().getUrl();
                }

                IntentBuilder.startIntent(activity, IntentBuilder.buildWebPageIntent(activity, activity.getString(R.string.share_result), url, false));
            }
        });
        messageDialog.show(getSupportFragmentManager(), "SEE_SHARE_RESULT_DIALOG");
    }

    void setShareEnabled(boolean enabled) {
        mBtnShare.setEnabled(enabled);
    }

    /**
     * After a completed share, the main activity is relaunched with a cleared task. Otherwise this
     * screen just finishes.
     */
    @OnClick(R.id.btn_cancel)
    void cancel() {
        if(shared) {
            IntentBuilder.relaunchMainActivityClearTask(activity);

        } else {
            finish();
        }
    }
}
