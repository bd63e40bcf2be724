/*
 * Lets the user choose which weather push notifications to receive: a master switch, overall
 * warnings, regional advisories with their counties, watershed locations and a mute period. On
 * start it shows the stored FcmSetting, or on first run fetches a token and the warning catalogs
 * and builds one. updateSelectionTexts then fills the summary texts and switches, and sets
 * settingsLoaded so later switch flips open the selection prompts. Each select method launches
 * NotificationOptionActivity with request codes 1 to 5, and onActivityResult copies the picks into
 * the selected fields and sets the matching changed flags. Pressing back opens the upload dialog,
 * which merges those picks with the stored setting, sends it through signupFcm then updateFcm, and
 * finishes the screen.
 */
package org.ralvinor.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ralvinor.CWBApp;
import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.fcm.FcmInstanceIdService;
import org.ralvinor.fcm.FcmMessagingService;
import org.ralvinor.fcm.model.FcmNotification;
import org.ralvinor.fcm.model.FcmResponse;
import org.ralvinor.fcm.model.FcmSetting;
import org.ralvinor.fcm.model.NotificationRecord;
import org.ralvinor.model.County;
import org.ralvinor.model.Order;
import org.ralvinor.permission.PermissionManager;
import org.ralvinor.ui.recyclerview.ListItem;
import org.ralvinor.util.Alert;
import org.ralvinor.util.Availability;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.SecurePrefs;

/**
 * All picker state lives in fields of this one activity, because the anonymous listeners, the
 * activity results and the upload dialog all read and write it at different times.
 */
public class NotificationPreferenceActivity extends BaseActivity {

    /**
     * ButterKnife fills these views in onCreate, so they are null until ButterKnife.bind has run;
     * setupViews must be called after that.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title_text)
    TextView mTitleText;

    /**
     * The master switch; its listener only shows or hides mNotificationOption, and its state
     * decides in showUploadDialog whether any warning list is sent at all.
     */
    @BindView(R.id.toggle_type)
    SwitchCompat mToggleType;
    @BindView(R.id.toggle_warnings)
    SwitchCompat mToggleWarnings;
    @BindView(R.id.toggle_advisories)
    SwitchCompat mToggleAdvisories;
    @BindView(R.id.toggle_watershed)
    SwitchCompat mToggleWatershed;
    @BindView(R.id.toggle_mute)
    SwitchCompat mToggleMute;

    /**
     * Container for every per-category option, visible only while the master switch is on.
     */
    @BindView(R.id.notification_option)
    View mNotificationOption;

    /**
     * Rows that belong to each category switch; each listener in setupViews sets the row to
     * VISIBLE or GONE to match its switch.
     */
    @BindView(R.id.warnings_option)
    View mWarningsOption;
    @BindView(R.id.advisories_option)
    View mAdvisoriesOption;
    @BindView(R.id.watershed_option)
    View mWatershedOption;
    @BindView(R.id.mute_option)
    View mMuteOption;

    /**
     * Summary labels, written either from the stored setting by updateSelectionTexts or from a
     * fresh result by onActivityResult, and made visible once they hold text.
     */
    @BindView(R.id.warnings_selection_text)
    TextView mWarningsSelectionText;
    @BindView(R.id.location_selection_text)
    TextView mLocationSelectionText;
    @BindView(R.id.watershed_location_selection_text)
    TextView mWatershedLocationSelectionText;
    @BindView(R.id.advisories_warnings_selection_text)
    TextView mAdvisoriesWarningsSelectionText;
    @BindView(R.id.mute_period_selection_text)
    TextView mMutePeriodSelectionText;

    /**
     * Alias for this activity, used as the Context inside anonymous listeners, where a bare this
     * would point to the listener object.
     */
    private AppCompatActivity activity = this;

    /**
     * The setting being edited; null until it is read from prefs or built by applySetting, and
     * most select methods do nothing while it is null.
     */
    private FcmSetting fcmSetting;

    /**
     * Catalogs taken from the fetched order data: overall, regional and watershed groups. They
     * stay null until a fetch succeeds, and the matching select method then launches no picker.
     */
    private Order warningsOrder;
    private Order advisoriesOrder;
    private Order watershedOrder;

    /**
     * Display names from the latest picker result. When a list is non-empty it decides which
     * entries are preselected the next time that picker opens, in place of the stored warn ids.
     */
    private List<String> selectedWarningNames = new ArrayList<>();
    private List<String> selectedAdvisoryNames = new ArrayList<>();
    private List<String> selectedWatershedNames = new ArrayList<>();

    /**
     * The picked groups keyed by display name; two groups with the same name keep only the later
     * one. showUploadDialog reads their warn ids from these maps.
     */
    private Map<String, Order.OrderGroup> selectedWarningGroups = new HashMap<>();
    private Map<String, Order.OrderGroup> selectedAdvisoryGroups = new HashMap<>();
    private Map<String, Order.OrderGroup> selectedWatershedGroups = new HashMap<>();

    /**
     * Filled by selectAdvisoriesLocation from CWBApp.countyList so that onActivityResult can turn
     * a returned county code back into a County object.
     */
    private Map<String, County> countiesByCode = new HashMap<>();
    private List<String> selectedCountyNames = new ArrayList<>();
    private Map<String, County> selectedCounties = new HashMap<>();
    /**
     * Comma-joined county codes from the last county result, for example "X,Y" for two picks,
     * handed unchanged to setCountyIds on upload.
     */
    private String selectedCountyCodes = "";

    /**
     * Mute times keyed by the start and end item titles, as returned by the mute picker and used
     * to prefill it on the next launch.
     */
    private Map<String, String> mutePeriodSelections = new HashMap<>();

    /**
     * True when the select-all entry came back in the last result or the stored setting marks
     * select-all. They preselect the all entry in each picker and are uploaded as the select-all
     * flags; updateSelectionTexts only ever sets them to true.
     */
    private boolean allWarningsSelected = false;
    private boolean allAdvisoriesSelected = false;
    private boolean allCountiesSelected = false;
    private boolean allWatershedsSelected = false;

    /**
     * Set once a result for that category arrives and never cleared here. On upload a set flag
     * makes the local picks replace the stored list; a clear flag keeps the stored list.
     */
    private boolean warningsChanged = false;
    private boolean advisoriesChanged = false;
    private boolean countiesChanged = false;
    private boolean watershedsChanged = false;
    private boolean mutePeriodChanged = false;

    /**
     * Shared by the three selection prompts, so that opening a new prompt can dismiss one that is
     * still showing.
     */
    private MessageDialogFragment dialogFragment;

    /**
     * Computed in the upload dialog and read later by the uploadSetting callbacks: whether new
     * watershed codes were added, which ones, and how many of their checks have reported back.
     */
    private boolean hasNewWatersheds = false;
    List<String> pendingWatershedCodes;
    int completedRequests;

    /**
     * Stays false until updateSelectionTexts has applied a setting, so the setChecked calls made
     * while loading do not open selection prompts.
     */
    private boolean settingsLoaded = false;

    /**
     * Comes back from the system notification settings; the result code is ignored and the
     * registration is re-read in every case.
     */
    ActivityResultLauncher<Intent> optionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    refreshFcmRegistration();
                }
            });

    /**
     * Runs whether or not the permission was granted; refreshFcmRegistration then checks whether
     * notifications are enabled and finishes the screen if they are not.
     */
    ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean isGranted) {
                    refreshFcmRegistration();
                }
            });

    /**
     * Order matters: fcmSetting must be replaced before updateSelectionTexts reads it, and the
     * same setting object is then registered through FcmInstanceIdService.
     */
    private void applySetting(Context context, String registrationId, Order.Data data) {
        fcmSetting = FcmSetting.fromOrderData(context, registrationId, data);
        updateSelectionTexts();
        FcmInstanceIdService.registerFcmSetting(context, fcmSetting);
    }

    /**
     * First-run path: fetches the order catalogs for a registration id and turns them into a
     * setting. With no network, or on a request error, nothing happens and the screen keeps no
     * setting.
     */
    private void fetchOrder(final Context context, final String registrationId) {
        if (Availability.isNetworkAvailable(context)) {
            CWBService.fetchOrders(context, new HttpClient.HttpResponse() {
                @Override
                public void onSuccess(String json) {
                    try {
                        // The reply is decoded in two steps: the outer Response carries a result
                        // string that is itself JSON, decoded again into a Result that holds the
                        // data.
                        Order.Response response = GsonMapper.fromJson(new Gson(), json, Order.Response.class);
                        if (response != null && response.getResult() != null) {
                            Order.Result result = GsonMapper.fromJson(new Gson(), response.getResult(), Order.Result.class);
                            if (result != null && result.getData() != null) {
                                warningsOrder = result.getData().getOverall();
                                advisoriesOrder = result.getData().getRegional();
                                watershedOrder = result.getData().getWatershed();
                                // The fetched data is stored as JSON under "fcm_order" before the
                                // setting is built from it.
                                SecurePrefs.putValue(context, "fcm_order", new Gson().toJson(result.getData()));
                                applySetting(context, registrationId, result.getData());
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        // Malformed JSON is printed and dropped, so no setting is built and the
                        // summaries stay empty.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    /**
     * Offers two choices after the advisories switch is turned on: position 0 opens the advisory
     * warnings picker and position 1 the county picker; any other position is ignored.
     */
    private void showAdvisoriesDialog() {
        if (Availability.isActivityAlive(activity)) {
            String[] items = getResources().getStringArray(R.array.advisories_warnings_items);
            // A prompt that is still showing is dismissed first, so only one selection prompt is
            // on screen at a time.
            if (dialogFragment != null && dialogFragment.isShowing2()) {
                dialogFragment.dismiss();
            }
            dialogFragment = MessageDialogFragment.createListDialog(getString(R.string.select_advisories_warnings_title), items);
            dialogFragment.setOnItemSelectedListener(new MessageDialogFragment.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position, String item) {
                    if (position == 0) {
                        selectAdvisoriesWarnings();
                    } else if (position == 1) {
                        selectAdvisoriesLocation();
                    }
                }
            });
            dialogFragment.show(getSupportFragmentManager(), "SELECTDIALOG");
        }
    }

    /**
     * Shown when the warnings switch is turned on after loading; the prompt has an empty body, and
     * its OK button opens the warnings picker.
     */
    private void showWarningsDialog() {
        if (Availability.isActivityAlive(activity)) {
            if (dialogFragment != null && dialogFragment.isShowing2()) {
                dialogFragment.dismiss();
            }
            dialogFragment = MessageDialogFragment.createMessage(getString(R.string.select_warnings_title), "", getString(R.string.ok));
            dialogFragment.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectWarnings();
                }
            });
            dialogFragment.show(getSupportFragmentManager(), "SELECT_DIALOG");
        }
    }

    /**
     * Same pattern as the warnings prompt, for the watershed switch; OK opens the watershed
     * location picker.
     */
    private void showWatershedDialog() {
        if (Availability.isActivityAlive(activity)) {
            if (dialogFragment != null && dialogFragment.isShowing2()) {
                dialogFragment.dismiss();
            }
            dialogFragment = MessageDialogFragment.createMessage(getString(R.string.select_watershed_title), "", getString(R.string.ok));
            dialogFragment.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectWatershedLocation();
                }
            });
            dialogFragment.show(getSupportFragmentManager(), "SELECT_DIALOG");
        }
    }

    /**
     * Gets a registration id and then fetches the catalogs through fetchOrder. doInBackground
     * returns an empty string in every case and onPostExecute is not overridden, so all results
     * arrive through the fetch callbacks.
     */
    public class ForceUpdateFcmAsyncTask extends AsyncTask<String, String, String> {

        Context context;

        public ForceUpdateFcmAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // A cached id under "fcm_registration_id_v3" is used directly; otherwise a new
                // Firebase token is requested and cached before the fetch, so the next run takes
                // this first branch.
                if (SecurePrefs.hasValue(context, "fcm_registration_id_v3")) {
                    String registrationId = SecurePrefs.getPlainString(context, "fcm_registration_id_v3");
                    fetchOrder(context, registrationId);
                } else {
                    // getToken is asynchronous and only a success listener is attached, so a
                    // failed token request produces no fetch and no error here.
                    FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String registrationId) {
                            SecurePrefs.putValue(context, "fcm_registration_id_v3", registrationId);
                            fetchOrder(context, registrationId);
                        }
                    });
                }
            } catch (Exception e) {
                // Only exceptions thrown synchronously while starting the work are caught and
                // printed here; failures inside the callbacks are not.
                e.printStackTrace();
            }
            return "";
        }
    }

    public void forceUpdateFcm(Context context) {
        new ForceUpdateFcmAsyncTask(context).execute();
    }

    /**
     * The switch listeners are attached before the setting is loaded, so the setChecked calls in
     * updateSelectionTexts also set each option row's visibility.
     */
    void setupViews() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitleText.setText(R.string.title_activity_gcm_configure);

        mToggleType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The master switch only changes visibility; no dialog is tied to it.
                mNotificationOption.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        mToggleWarnings.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mWarningsOption.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // Only a switch turned on by the user, after loading, opens a prompt; turning a
                // switch off just hides its row and keeps the picks made so far.
                if (settingsLoaded) {
                    if (isChecked) {
                        showWarningsDialog();
                    }
                }
            }
        });
        mToggleAdvisories.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mAdvisoriesOption.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (settingsLoaded) {
                    if (isChecked) {
                        showAdvisoriesDialog();
                    }
                }
            }
        });
        mToggleWatershed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mWatershedOption.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (settingsLoaded) {
                    if (isChecked) {
                        showWatershedDialog();
                    }
                }
            }
        });
        mToggleMute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mMuteOption.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        // With no stored setting the first-run fetch builds one; otherwise the stored one is shown
        // and the catalogs are refreshed in loadSettings.
        fcmSetting = FcmSetting.loadFromPrefs(activity);
        if (fcmSetting == null) {
            forceUpdateFcm(activity);
        } else {
            loadSettings();
        }
    }

    /**
     * Refreshes the three catalogs while the summaries come from the stored fcmSetting. Offline or
     * on a request error the summaries are drawn at once; on a parse failure they are not drawn.
     */
    void loadSettings() {
        if (Availability.isNetworkAvailable(activity)) {
            CWBService.fetchOrders(activity, new HttpClient.HttpResponse() {
                @Override
                public void onSuccess(String json) {
                    try {
                        Order.Response response = GsonMapper.fromJson(new Gson(), json, Order.Response.class);
                        if (response != null && response.getResult() != null) {
                            Order.Result result = GsonMapper.fromJson(new Gson(), response.getResult(), Order.Result.class);
                            if (result != null && result.getData() != null) {
                                warningsOrder = result.getData().getOverall();
                                advisoriesOrder = result.getData().getRegional();
                                watershedOrder = result.getData().getWatershed();
                                // The fresh catalog data is persisted through its own save method
                                // before the summaries are redrawn.
                                result.getData().save(activity);

                                updateSelectionTexts();
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    updateSelectionTexts();
                }
            });
        } else {
            updateSelectionTexts();
        }
    }

    /**
     * Checks whether the server has a pushed notification for one watershed code and, if so, posts
     * it locally at most once per day for that code. The callback gets the code on a reply and the
     * error text on a failure; with no network the request is not made and the callback never
     * runs.
     */
    void subscribeNotification(Context context, String code, OnNextListener callback) {
        if (Availability.isNetworkAvailable(context)) {
            CWBService.checkIfPushed(context, code, new HttpClient.HttpResponse() {
                @Override
                public void onSuccess(String json) {
                    try {
                        FcmNotification.Response response = GsonMapper.fromJson(new Gson(), json, FcmNotification.Response.class);
                        if (response != null && response.getResult() != null) {
                            // The inner result is decoded again into the notification data, just
                            // as the order reply is decoded in two steps.
                            FcmNotification fcmNotification = GsonMapper.fromJson(new Gson(), response.getResult(), FcmNotification.Result.class).getData();
                            if (fcmNotification != null && fcmNotification.isPushed()) {
                                FcmNotification.Notification notification = fcmNotification.getNotification();
                                // English or Chinese title and message are chosen by the app
                                // language; both must be non-empty before anything is posted.
                                String title = CWBApp.isEnglishLanguage(context) ? notification.getEnglish().getTitle() : notification.getChinese().getTitle();
                                String content = CWBApp.isEnglishLanguage(context) ? notification.getEnglish().getMessage() : notification.getChinese().getMessage();

                                // The record is added only after a notification was actually
                                // posted, so a skipped empty message does not block a later one
                                // that day.
                                if (!NotificationRecord.isNotifiedToday(context, code)) {
                                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                                        FcmMessagingService.notifyWithQuietHours(context, title, content);

                                        NotificationRecord.addRecord(context, new NotificationRecord(code));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while decoding or posting is printed, and the callback below
                        // still runs, so a caller counting replies is not left waiting.
                        e.printStackTrace();
                    }
                    if (callback != null) {
                        callback.onNext(code);
                    }
                }

                @Override
                public void onError(String error) {
                    if (callback != null) {
                        callback.onNext(error);
                    }
                }
            });
        }
    }

    /**
     * Explains that notifications are off. Confirm opens the system notification settings through
     * optionLauncher, or does nothing if no settings intent can be built; cancel closes the
     * screen.
     */
    void showNotificationAlert() {
        if (Availability.isActivityAlive(activity)) {
            MessageDialogFragment dialogFragment = MessageDialogFragment.createMessageWithCancel(getString(R.string.alert_notification_is_not_available_title),
                    getString(R.string.alert_notification_is_not_available_message),
                    getString(R.string.alert_notification_is_not_available_ok),
                    getString(R.string.cancel));
            dialogFragment.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = IntentBuilder.createNotificationSettingsIntent(activity);
                    if (intent != null) {
                        optionLauncher.launch(intent);
                    }
                }
            });
            dialogFragment.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialogFragment.show(getSupportFragmentManager(), "NOTIFICATION_ALERT_DIALOG");
        }
    }

    /**
     * Request codes: 1 warnings, 2 advisories, 3 counties, 4 mute period, 5 watersheds. Only
     * RESULT_OK with a "selection" extra changes state; any other result leaves the earlier picks
     * in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1) {
            if (RESULT_OK == resultCode) {
                if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("selection")) {
                    // The changed flag is set before the list is read, so even an empty selection
                    // replaces the stored warnings list on upload.
                    warningsChanged = true;
                    List<Parcelable> selection = intent.getExtras().getParcelableArrayList("selection");
                    // Old picks are cleared first, so the result replaces them rather than adding
                    // to them.
                    selectedWarningNames.clear();
                    selectedWarningGroups.clear();
                    StringBuilder nameBuilder = new StringBuilder();
                    boolean containAll = false;
                    int index = 0;
                    // The select-all entry, in either language, only sets containAll and is
                    // skipped. index counts the names appended, so a comma goes before every name
                    // but the first; for [All, A, B] the names are "A, B" and containAll is true.
                    for (Parcelable parcelable : selection) {
                        Order.OrderGroup orderGroup = (Order.OrderGroup) parcelable;
                        String name = CWBApp.isEnglishLanguage(activity) ? orderGroup.getName().getNameEN() : orderGroup.getName().getName();
                        if (getString(R.string.select_all).equals(name) || getString(R.string.select_all_EN).equals(name)) {
                            containAll = true;
                            continue;
                        }
                        if (index > 0 && index < selection.size()) {
                            nameBuilder.append(", ");
                        }
                        selectedWarningNames.add(name);
                        selectedWarningGroups.put(name, orderGroup);
                        nameBuilder.append(name);
                        index++;
                    }
                    // With select-all in the result the label shows the select-all text in the
                    // current language instead of the joined names.
                    String labelText = containAll ? CWBApp.isEnglishLanguage(activity) ? getString(R.string.select_all_EN) : getString(R.string.select_all) : nameBuilder.toString();
                    allWarningsSelected = containAll;
                    mWarningsSelectionText.setText(labelText);
                    mWarningsSelectionText.setVisibility(View.VISIBLE);
                }
            }
        } else if (requestCode == 2) {
            if (RESULT_OK == resultCode) {
                if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("selection")) {
                    // Same handling as the warnings result, applied to the advisory picks and
                    // their label.
                    advisoriesChanged = true;
                    List<Parcelable> selection = intent.getExtras().getParcelableArrayList("selection");
                    selectedAdvisoryNames.clear();
                    selectedAdvisoryGroups.clear();
                    StringBuilder nameBuilder = new StringBuilder();
                    boolean containAll = false;
                    int index = 0;
                    for (Parcelable parcelable : selection) {
                        Order.OrderGroup orderGroup = (Order.OrderGroup) parcelable;
                        String name = CWBApp.isEnglishLanguage(activity) ? orderGroup.getName().getNameEN() : orderGroup.getName().getName();
                        if (getString(R.string.select_all).equals(name) || getString(R.string.select_all_EN).equals(name)) {
                            containAll = true;
                            continue;
                        }
                        if (index > 0 && index < selection.size()) {
                            nameBuilder.append(", ");
                        }
                        selectedAdvisoryNames.add(name);
                        selectedAdvisoryGroups.put(name, orderGroup);
                        nameBuilder.append(name);
                        index++;
                    }
                    String labelText = containAll ? CWBApp.isEnglishLanguage(activity) ? getString(R.string.select_all_EN) : getString(R.string.select_all) : nameBuilder.toString();
                    allAdvisoriesSelected = containAll;
                    mAdvisoriesWarningsSelectionText.setText(labelText);
                    mAdvisoriesWarningsSelectionText.setVisibility(View.VISIBLE);
                }
            }
        } else if (requestCode == 3) {
            if (RESULT_OK == resultCode) {
                if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("selection")) {
                    // Unlike the warning results, the select-all county entry is not skipped: its
                    // title and content are added to the names and codes like any county, and it
                    // also sets containAll.
                    countiesChanged = true;
                    List<Parcelable> selection = intent.getExtras().getParcelableArrayList("selection");
                    selectedCountyNames.clear();
                    selectedCounties.clear();
                    StringBuilder nameBuilder = new StringBuilder();
                    StringBuilder codesBuilder = new StringBuilder();
                    boolean containAll = false;
                    int index = 0;
                    for (Parcelable parcelable : selection) {
                        ListItem item = (ListItem) parcelable;
                        String name;
                        if (getString(R.string.select_all_county).equals(item.getTitle()) || getString(R.string.select_all_county_EN).equals(item.getTitle())) {
                            containAll = true;
                            name = item.getTitle();
                        } else {
                            name = item.getTitle();
                        }
                        if (index > 0 && index < selection.size()) {
                            nameBuilder.append(", ");
                            // Names are joined with ", " and codes with "," without a space; for
                            // two counties with codes X and Y the codes become "X,Y".
                            codesBuilder.append(",");
                        }
                        selectedCountyNames.add(name);
                        codesBuilder.append(item.getContent());
                        nameBuilder.append(name);
                        // A county whose code was not registered in countiesByCode still appears
                        // in the names and codes but is left out of selectedCounties, so it is
                        // missing from the uploaded county list.
                        if (countiesByCode.containsKey(item.getContent())) {
                            selectedCounties.put(name, countiesByCode.get(item.getContent()));
                        }
                        index++;
                    }
                    // The label uses the general select-all text, not the county one, when the all
                    // entry was picked.
                    String labelText = containAll ? CWBApp.isEnglishLanguage(activity) ? getString(R.string.select_all_EN) : getString(R.string.select_all) : nameBuilder.toString();
                    allCountiesSelected = containAll;
                    selectedCountyCodes = codesBuilder.toString();
                    mLocationSelectionText.setText(labelText);
                    mLocationSelectionText.setVisibility(View.VISIBLE);
                }
            }
        } else if (requestCode == 4) {
            if (RESULT_OK == resultCode) {
                if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("selection")) {
                    // Each item's title is the start or end key and its content the time; the
                    // label joins the contents, so start 22:00 and end 07:00 show as "22:00 -
                    // 07:00".
                    mutePeriodChanged = true;
                    List<Parcelable> selection = intent.getExtras().getParcelableArrayList("selection");
                    mutePeriodSelections.clear();
                    StringBuilder nameBuilder = new StringBuilder();
                    int index = 0;
                    for (Parcelable parcelable : selection) {
                        ListItem item = (ListItem) parcelable;
                        if (index > 0 && index < selection.size()) {
                            nameBuilder.append(" - ");
                        }
                        String name = item.getContent();
                        mutePeriodSelections.put(item.getTitle(), item.getContent());
                        nameBuilder.append(name);
                        index++;
                    }
                    mMutePeriodSelectionText.setText(nameBuilder.toString());
                    mMutePeriodSelectionText.setVisibility(View.VISIBLE);
                }
            }
        } else if (requestCode == 5) {
            if (RESULT_OK == resultCode) {
                if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("selection")) {
                    // Same handling as the warnings result, applied to the watershed picks and
                    // their label.
                    watershedsChanged = true;
                    List<Parcelable> selection = intent.getExtras().getParcelableArrayList("selection");
                    selectedWatershedNames.clear();
                    selectedWatershedGroups.clear();
                    StringBuilder nameBuilder = new StringBuilder();
                    boolean containAll = false;
                    int index = 0;
                    for (Parcelable parcelable : selection) {
                        Order.OrderGroup orderGroup = (Order.OrderGroup) parcelable;
                        String name = CWBApp.isEnglishLanguage(activity) ? orderGroup.getName().getNameEN() : orderGroup.getName().getName();
                        if (getString(R.string.select_all).equals(name) || getString(R.string.select_all_EN).equals(name)) {
                            containAll = true;
                            continue;
                        }
                        if (index > 0 && index < selection.size()) {
                            nameBuilder.append(", ");
                        }
                        selectedWatershedNames.add(name);
                        selectedWatershedGroups.put(name, orderGroup);
                        nameBuilder.append(name);
                        index++;
                    }
                    String labelText = containAll ? CWBApp.isEnglishLanguage(activity) ? getString(R.string.select_all_EN) : getString(R.string.select_all) : nameBuilder.toString();
                    allWatershedsSelected = containAll;
                    mWatershedLocationSelectionText.setText(labelText);
                    mWatershedLocationSelectionText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Back never closes the screen directly: it always asks whether to upload, and cancel in that
     * dialog is what closes it.
     */
    @Override
    public void onBackPressed() {
        showUploadDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_preference);
        // Views must be bound before setupViews, which attaches listeners to them.
        ButterKnife.bind(this);

        setupViews();

        // From API 33 notifications need the POST_NOTIFICATIONS runtime permission: if a rationale
        // should be shown the alert explains it, otherwise the permission is requested directly.
        // Below 33 notifications can only be enabled in system settings, so the alert is shown.
        if (!Availability.isNotificationEnabled(activity)) {
            if (Build.VERSION.SDK_INT >= 33) {
                if (!PermissionManager.isPermissionGranted(activity, Manifest.permission.POST_NOTIFICATIONS)) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
                        showNotificationAlert();
                    } else {
                        if (!PermissionManager.isPermissionGranted(activity, Manifest.permission.POST_NOTIFICATIONS)) {
                            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                        }
                    }
                }
            } else {
                showNotificationAlert();
            }
        }
    }

    /**
     * Confirm turns the switches and picks into the setting fields and uploads them; cancel closes
     * the screen and drops the edits. Without a stored registration id, confirm returns and
     * nothing is uploaded.
     */
    void showUploadDialog() {
        if (Availability.isActivityAlive(activity)) {
            MessageDialogFragment dialogFragment = MessageDialogFragment.createMessageWithCancel(getString(R.string.notification_upload_setting),
                    "",
                    getString(R.string.notification_upload),
                    getString(R.string.cancel));
            dialogFragment.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String registrationId = "";
                    if (SecurePrefs.hasValue(activity, "fcm_registration_id_v3")) {
                        registrationId = SecurePrefs.getPlainString(activity, "fcm_registration_id_v3");
                    } else {
                        return;
                    }

                    // fcmSetting can still be null if the first-run fetch has not finished, so an
                    // empty setting for this id is started instead.
                    if (fcmSetting == null) {
                        fcmSetting = new FcmSetting(activity, registrationId);
                    }

                    String warnIds = "";

                    // Switch states are read when the button is pressed, not when they were
                    // flipped.
                    boolean turnOn = mToggleType.isChecked();
                    boolean listOverall = mToggleWarnings.isChecked();
                    boolean listRegional = mToggleAdvisories.isChecked();
                    boolean listWatershed = mToggleWatershed.isChecked();
                    boolean mute = mToggleMute.isChecked();

                    List<String> overallWarnIds = new ArrayList<>();
                    List<String> regionalWarnIds = new ArrayList<>();
                    List<String> watershedWarnIds = new ArrayList<>();
                    List<String> warnIdArray = new ArrayList<>();

                    List<Order.OrderGroup> overallWarnList = new ArrayList<>();
                    List<Order.OrderGroup> regionalWarnList = new ArrayList<>();
                    List<Order.OrderGroup> watershedWarnList = new ArrayList<>();
                    List<County> countyList = new ArrayList<>();

                    // With the master switch off every list stays empty and warnIds stays "",
                    // while the stored counties and mute times are left as they were.
                    if (turnOn) {
                        if (listOverall) {
                            // Changed picks replace the stored list, even when empty; without a
                            // change the stored list and its ids are copied over.
                            if (warningsChanged) {
                                if (selectedWarningGroups.size() > 0) {
                                    for (String key : selectedWarningGroups.keySet()) {
                                        Order.OrderGroup orderGroup = selectedWarningGroups.get(key);
                                        overallWarnList.add(orderGroup);
                                        overallWarnIds.add(orderGroup.getWarnId());
                                    }
                                }
                            } else {
                                if (fcmSetting.getOverallWarnList() != null) {
                                    overallWarnList.addAll(fcmSetting.getOverallWarnList());
                                    for (Order.OrderGroup orderGroup : fcmSetting.getOverallWarnList()) {
                                        overallWarnIds.add(orderGroup.getWarnId());
                                    }
                                }
                            }
                        }
                        if (listRegional) {
                            if (advisoriesChanged) {
                                if (selectedAdvisoryGroups.size() > 0) {
                                    for (String key : selectedAdvisoryGroups.keySet()) {
                                        Order.OrderGroup orderGroup = selectedAdvisoryGroups.get(key);
                                        regionalWarnList.add(orderGroup);
                                        regionalWarnIds.add(orderGroup.getWarnId());
                                    }
                                }
                            } else {
                                if (fcmSetting.getRegionalWarnList() != null) {
                                    regionalWarnList.addAll(fcmSetting.getRegionalWarnList());
                                    for (Order.OrderGroup orderGroup : fcmSetting.getRegionalWarnList()) {
                                        regionalWarnIds.add(orderGroup.getWarnId());
                                    }
                                }
                            }

                            // The advisories category cannot be uploaded without at least one
                            // advisory; a toast is shown and the upload is abandoned, leaving the
                            // screen open.
                            if (regionalWarnIds.size() == 0) {
                                String message = (CWBApp.isEnglishLanguage(activity) ? "Please select " : "請選擇") + getString(R.string.notification_advisories_warnings);
                                Alert.showToast(activity, message);
                                return;
                            }
                        }
                        if (listWatershed) {
                            if (watershedsChanged) {
                                if (selectedWatershedGroups.size() > 0) {
                                    for (String key : selectedWatershedGroups.keySet()) {
                                        Order.OrderGroup orderGroup = selectedWatershedGroups.get(key);
                                        watershedWarnList.add(orderGroup);
                                        watershedWarnIds.add(orderGroup.getWarnId());
                                    }
                                }
                            } else {
                                if (fcmSetting.getWatershedWarnList() != null) {
                                    watershedWarnList.addAll(fcmSetting.getWatershedWarnList());
                                    for (Order.OrderGroup orderGroup : fcmSetting.getWatershedWarnList()) {
                                        watershedWarnIds.add(orderGroup.getWarnId());
                                    }
                                }
                            }
                        }
                        // Counties are only replaced after a county result; the code string is
                        // stored as joined, including the select-all entry's content when it was
                        // picked.
                        if (countiesChanged) {
                            if (selectedCounties.size() > 0) {
                                for (String key : selectedCounties.keySet()) {
                                    County county = selectedCounties.get(key);
                                    countyList.add(county);
                                }
                            }
                            fcmSetting.setCountyIds(selectedCountyCodes);
                            fcmSetting.setCountyList(countyList);
                        }
                        // Mute fields are only rewritten after a mute result, so flipping the mute
                        // switch alone does not change the stored mute. Equal start and end times
                        // turn mute off, and off always stores "00:00" for both; for example 23:00
                        // to 23:00 is saved as off with 00:00 times.
                        if (mutePeriodChanged) {
                            String startTime = "00:00";
                            String endTime = "00:00";
                            if (mute) {
                                startTime = mutePeriodSelections.get(getString(R.string.notification_mute_period_start));
                                endTime = mutePeriodSelections.get(getString(R.string.notification_mute_period_end));
                                if (startTime.equals(endTime)) {
                                    mute = false;
                                }
                            }
                            fcmSetting.setMute(mute);
                            fcmSetting.setMuteStartTime(!mute ? "00:00" : startTime);
                            fcmSetting.setMuteEndTime(!mute ? "00:00" : endTime);
                        }

                        // The combined id list keeps the order overall, regional, watershed.
                        warnIdArray.addAll(overallWarnIds);
                        warnIdArray.addAll(regionalWarnIds);
                        warnIdArray.addAll(watershedWarnIds);

                        StringBuilder idBuilder = new StringBuilder();
                        int cnt = 0;

                        // A comma follows every id except the last, so [a, b, c] gives "a,b,c" and
                        // an empty list gives "".
                        for (String id : warnIdArray) {
                            idBuilder.append(id);
                            cnt++;
                            if (cnt <= warnIdArray.size() - 1) {
                                idBuilder.append(",");
                            }
                        }
                        warnIds = idBuilder.toString();
                    }

                    // Watershed codes that were not subscribed before
                    List<String> watershedSubArray = new ArrayList<>();
                    // This must run before setWarnList below replaces the saved warn list, because
                    // a "new" watershed is one missing from the list uploaded last time. When no
                    // watershed ids were collected, hasNewWatersheds is false and
                    // pendingWatershedCodes is empty.
                    if (watershedWarnIds.size() > 0) {
                        // getWarnList is the combined list from the last upload, so a code counts
                        // as new only if it appeared in none of the three categories before.
                        for (String s : watershedWarnIds) {
                            if (fcmSetting.hasWatershedWarns()) {
                                if (!fcmSetting.getWarnList().contains(s)) {
                                    watershedSubArray.add(s);
                                }
                            } else {
                                watershedSubArray.add(s);
                            }
                        }
                    }
                    // Kept in fields because the uploadSetting callbacks read them after this
                    // click handler has returned.
                    hasNewWatersheds = watershedSubArray.size() > 0;
                    pendingWatershedCodes = watershedSubArray;

                    fcmSetting.setOn(turnOn);
                    // A category is on only when its switch is on and it has at least one id; for
                    // example the watershed switch on with nothing picked saves watershedOn as
                    // false.
                    fcmSetting.setOverallOn(listOverall && overallWarnIds.size() > 0);
                    fcmSetting.setRegionalOn(listRegional && regionalWarnList.size() > 0);
                    fcmSetting.setWatershedOn(listWatershed && watershedWarnIds.size() > 0);
                    fcmSetting.setWarnList(warnIdArray);
                    fcmSetting.setWarnIds(warnIds);
                    fcmSetting.setOverallWarnList(overallWarnList);
                    fcmSetting.setRegionalWarnList(regionalWarnList);
                    fcmSetting.setWatershedWarnList(watershedWarnList);
                    // Select-all is kept only when both the master and the category switch are on;
                    // the county select-all flag is saved as it stands.
                    fcmSetting.setSelectAllOverall(turnOn && listOverall ? allWarningsSelected : false);
                    fcmSetting.setSelectAllRegional(turnOn && listRegional ? allAdvisoriesSelected : false);
                    fcmSetting.setSelectAllWatershed(turnOn && listWatershed ? allWatershedsSelected : false);
                    fcmSetting.setSelectAllCounty(allCountiesSelected);

                    uploadSetting(activity, hasNewWatersheds, fcmSetting);
                }
            });
            // Cancel closes the screen without uploading, so the edits are lost.
            dialogFragment.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialogFragment.show(getSupportFragmentManager(), "UPDATE_SETTING_DIALOG");
        }
    }

    /**
     * Sends the setting in two calls: signupFcm must answer with data true, which also stores the
     * returned client id, and only then updateFcm runs. Offline, on a request error or on a false
     * answer the chain stops and the screen stays open.
     */
    public void uploadSetting(Context context, boolean hasNewWatersheds, FcmSetting setting) {
        if (Availability.isNetworkAvailable(context)) {
            CWBService.signupFcm(context, setting, new HttpClient.HttpResponse() {
                @Override
                public void onSuccess(String json) {
                    try {
                        FcmResponse.Response response = GsonMapper.fromJson(new Gson(), json, FcmResponse.Response.class);
                        if (response != null && response.getResult() != null) {
                            FcmResponse fcmResponse = GsonMapper.fromJson(new Gson(), response.getResult(), FcmResponse.class);
                            if (fcmResponse != null && fcmResponse.getData()) {
                                SecurePrefs.putValue(context, "fcm_client_id", fcmResponse.getClientId());
                                CWBService.updateFcm(context, setting, new HttpClient.HttpResponse() {
                                    @Override
                                    public void onSuccess(String json) {
                                        try {
                                            FcmResponse.Response response = GsonMapper.fromJson(new Gson(), json, FcmResponse.Response.class);
                                            if (response != null && response.getResult() != null) {
                                                FcmResponse fcmResponse = GsonMapper.fromJson(new Gson(), response.getResult(), FcmResponse.class);
                                                if (fcmResponse != null && fcmResponse.getData()) {
                                                    // Topic subscriptions are updated only after the
                                                    // server has accepted the update.
                                                    setting.updateTopics(context);

                                                    // With no watershed list the stored date is cleared;
                                                    // when new watersheds were added it is set to today
                                                    // in yyyy-MM-dd form below.
                                                    if (setting.getWatershedWarnList() == null || setting.getWatershedWarnList().size() == 0) {
                                                        SecurePrefs.putValue(context, "last_watershed_data_time", "");
                                                    }

                                                    if (hasNewWatersheds) {
                                                        SecurePrefs.putValue(context, "last_watershed_data_time", DateTimeFormat.forPattern("yyyy-MM-dd").print(DateTime.now()));

                                                        // Finish once every new watershed code has been checked
                                                        for (String code : pendingWatershedCodes) {
                                                            subscribeNotification(context, code, new OnNextListener() {
                                                                @Override
                                                                public void onNext(Object object) {
                                                                    // Replies and errors both count, because
                                                                    // subscribeNotification calls onNext in both cases;
                                                                    // with three codes the screen closes on the third
                                                                    // reply in whatever order they arrive.
                                                                    completedRequests++;
                                                                    if (completedRequests == pendingWatershedCodes.size()) {
                                                                        finish();
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    } else {
                                                        // Without new watersheds there is nothing to check,
                                                        // so the screen closes as soon as the update
                                                        // succeeds.
                                                        finish();
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(String error) {

                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    /**
     * Runs after returning from the permission request or the system settings. If notifications
     * are now enabled it forces an FCM update and reloads the stored setting; if they are still
     * off the screen closes.
     */
    void refreshFcmRegistration() {
        if (Availability.isNotificationEnabled(activity)) {
            FcmInstanceIdService.forceUpdateFcmWithListener(activity, new OnNextListener() {
                @Override
                public void onNext(Object object) {
                    // The setting is replaced only when one was stored, so a null load keeps the
                    // current setting and its summaries.
                    FcmSetting setting = FcmSetting.loadFromPrefs(activity);
                    if (setting != null) {
                        fcmSetting = setting;
                        updateSelectionTexts();
                    }
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Draws each category summary from the stored setting, then sets the switches. A summary is
     * only written when its category has entries, so an empty category keeps its previous text and
     * visibility.
     */
    void updateSelectionTexts() {
        if (Availability.isActivityAlive(activity)) {
            if (fcmSetting != null) {
                boolean isEN = CWBApp.isEnglishLanguage(activity);

                StringBuilder warningsSb = new StringBuilder();
                StringBuilder advisoriesSb = new StringBuilder();
                StringBuilder countySb = new StringBuilder();
                StringBuilder watershedSb = new StringBuilder();

                int cnt = 0;

                if (fcmSetting.hasOverallWarns()) {
                    if (fcmSetting.isSelectAllOverall()) {
                        warningsSb.append(isEN ? getString(R.string.select_all_EN) : getString(R.string.select_all));
                        allWarningsSelected = true;
                    } else {
                        // cnt counts every group, including ones with an empty name, which are
                        // left out of the text; the select-all case shows only the select-all
                        // label.
                        cnt = 0;
                        for (Order.OrderGroup group : fcmSetting.getOverallWarnList()) {
                            String name = CWBApp.isEnglishLanguage(activity) ? group.getName().getNameEN() : group.getName().getName();
                            if (!TextUtils.isEmpty(name)) {
                                if (cnt > 0 && cnt < fcmSetting.getOverallWarnList().size()) {
                                    warningsSb.append(", ");
                                }
                                warningsSb.append(name);
                            }
                            cnt++;
                        }
                    }
                    mWarningsSelectionText.setText(warningsSb.toString());
                    mWarningsSelectionText.setVisibility(View.VISIBLE);
                }

                if (fcmSetting.hasRegionalWarns()) {
                    if (fcmSetting.isSelectAllRegional()) {
                        advisoriesSb.append(isEN ? getString(R.string.select_all_EN) : getString(R.string.select_all));
                        allAdvisoriesSelected = true;
                    } else {
                        cnt = 0;
                        for (Order.OrderGroup group : fcmSetting.getRegionalWarnList()) {
                            String name = CWBApp.isEnglishLanguage(activity) ? group.getName().getNameEN() : group.getName().getName();
                            if (!TextUtils.isEmpty(name)) {
                                if (cnt > 0 && cnt < fcmSetting.getRegionalWarnList().size()) {
                                    advisoriesSb.append(", ");
                                }
                                advisoriesSb.append(name);
                            }
                            cnt++;
                        }
                    }
                    mAdvisoriesWarningsSelectionText.setText(advisoriesSb.toString());
                    mAdvisoriesWarningsSelectionText.setVisibility(View.VISIBLE);
                }

                if (fcmSetting.hasWatershedWarns()) {
                    if (fcmSetting.isSelectAllWatershed()) {
                        watershedSb.append(isEN ? getString(R.string.select_all_EN) : getString(R.string.select_all));
                        allWatershedsSelected = true;
                    } else {
                        cnt = 0;
                        for (Order.OrderGroup group : fcmSetting.getWatershedWarnList()) {
                            String name = CWBApp.isEnglishLanguage(activity) ? group.getName().getNameEN() : group.getName().getName();
                            if (!TextUtils.isEmpty(name)) {
                                if (cnt > 0 && cnt < fcmSetting.getWatershedWarnList().size()) {
                                    watershedSb.append(", ");
                                }
                                watershedSb.append(name);
                            }
                            cnt++;
                        }
                    }
                    mWatershedLocationSelectionText.setText(watershedSb.toString());
                    mWatershedLocationSelectionText.setVisibility(View.VISIBLE);
                }

                if (fcmSetting.hasCountyIds()) {
                    // The literal county ids "ALL" means every county and shows the select-all
                    // label instead of county names.
                    if (fcmSetting.getCountyIds().equals("ALL")) {
                        countySb.append(isEN ? getString(R.string.select_all_EN) : getString(R.string.select_all));
                        allCountiesSelected = true;
                    } else {
                        cnt = 0;
                        for (County county : fcmSetting.getCountyList()) {
                            if (cnt > 0 && cnt < fcmSetting.getCountyList().size()) {
                                countySb.append(", ");
                            }
                            countySb.append(isEN ?
                                    county.getNameEn() : county.getName());
                            cnt++;
                        }
                    }

                    mLocationSelectionText.setText(countySb.toString());
                    mLocationSelectionText.setVisibility(View.VISIBLE);
                }

                // The mute label is only set when mute is on; otherwise whatever text it had
                // stays.
                if (fcmSetting.isMute()) {
                    mMutePeriodSelectionText.setText(fcmSetting.getMuteStartTime() + " - " + fcmSetting.getMuteEndTime());
                    mMutePeriodSelectionText.setVisibility(View.VISIBLE);
                }

                // These setChecked calls fire the listeners from setupViews; settingsLoaded is
                // still false here, so they only change visibility and open no prompts.
                mToggleWarnings.setChecked(fcmSetting.isOverallOn());
                mToggleAdvisories.setChecked(fcmSetting.isRegionalOn());
                mToggleWatershed.setChecked(fcmSetting.isWatershedOn());
                mToggleMute.setChecked(fcmSetting.isMute());
                // The master switch is set last, after the category switches have been set.
                mToggleType.setChecked(fcmSetting.isOn());

                // From here on a user flipping a category switch on opens its selection prompt.
                settingsLoaded = true;
            }
        }
    }

    @OnClick(R.id.btn_advisories_location)
    void selectAdvisoriesLocation() {
        if (fcmSetting != null) {
            boolean containAll = allCountiesSelected;

            List<ListItem> listItems = new ArrayList<>();
            ListItem all = new ListItem(getString(CWBApp.isEnglishLanguage(activity) ?
                    R.string.select_all_county_EN : R.string.select_all_county));
            all.setValue("ALL");
            all.setSelected(containAll);
            listItems.add(all);

            List<String> overallWarnIds = new ArrayList<>();
            for (County county : fcmSetting.getCountyList()) {
                overallWarnIds.add(county.getId());
            }

            for (County county : CWBApp.countyList) {
                String name = CWBApp.isEnglishLanguage(activity) ? county.getNameEn() : county.getName();
                ListItem item = new ListItem(name);
                item.setValue(county.getId());
                // Each county is also registered by id here, which is what onActivityResult later
                // uses to turn a returned code back into a County.
                countiesByCode.put(county.getId(), county);
                if (containAll) {
                    item.setSelected(true);
                    item.setLocked(true);
                } else {
                    if (selectedCountyNames.size() > 0) {
                        item.setSelected(selectedCountyNames.contains(name));
                    } else {
                        item.setSelected(overallWarnIds.contains(county.getId()));
                    }
                }
                listItems.add(item);
            }

            // The list always holds the select-all entry, so more than one item means at least one
            // real county was added.
            if (listItems.size() > 1) {
                startActivityForResult(NotificationOptionActivity.createIntentType3(activity,
                        getString(R.string.notification_advisories_location), new ArrayList<>(listItems)), 3);
            }
        }
    }

    @OnClick(R.id.btn_advisories_warnings)
    void selectAdvisoriesWarnings() {
        if (fcmSetting != null) {
            boolean containAll = allAdvisoriesSelected;

            List<Order.OrderGroup> orderGroups = new ArrayList<>();
            Order.OrderGroup all = new Order.OrderGroup(new Order.OrderName(getString(R.string.select_all), getString(R.string.select_all_EN)));
            all.setSelected(containAll);
            orderGroups.add(all);

            List<String> overallWarnIds = new ArrayList<>();
            for (Order.OrderGroup group : fcmSetting.getRegionalWarnList()) {
                overallWarnIds.add(group.getWarnId());
            }

            if (advisoriesOrder != null) {
                for (Order.OrderGroup orderGroup : advisoriesOrder.getGroups()) {
                    String name = CWBApp.isEnglishLanguage(activity) ? orderGroup.getName().getNameEN() : orderGroup.getName().getName();
                    if (!TextUtils.isEmpty(name)) {
                        // For a group entry the mark goes on each sub-item's name, while a plain
                        // entry is marked itself; sub-items with empty names are left unmarked.
                        if (orderGroup.isGroup()) {
                            for (Order.OrderGroup subOrderGroup : orderGroup.getGroups()) {
                                String subName = CWBApp.isEnglishLanguage(activity) ? subOrderGroup.getName().getNameEN() : subOrderGroup.getName().getName();
                                if (!TextUtils.isEmpty(subName)) {
                                    if (selectedAdvisoryNames.size() > 0) {
                                        // The marks are written into the catalog objects
                                        // themselves, so they persist between launches and are
                                        // overwritten on each call.
                                        subOrderGroup.getName().setSelected(selectedAdvisoryNames.contains(subName));
                                    } else {
                                        subOrderGroup.getName().setSelected(overallWarnIds.contains(subOrderGroup.getWarnId()));
                                    }
                                }
                            }
                        } else {
                            if (selectedAdvisoryNames.size() > 0) {
                                orderGroup.setSelected(selectedAdvisoryNames.contains(name));
                            } else {
                                orderGroup.setSelected(overallWarnIds.contains(orderGroup.getWarnId()));
                            }
                        }
                        orderGroups.add(orderGroup);
                    }
                }

                startActivityForResult(NotificationOptionActivity.createIntentType2(activity,
                        getString(R.string.notification_advisories_warnings), new ArrayList<>(orderGroups)), 2);
            }
        }
    }

    @OnClick(R.id.btn_mute)
    void selectMutePeriod() {
        if (fcmSetting != null) {
            List<ListItem> listItems = new ArrayList<>();

            if (fcmSetting.isMute()) {
                listItems.add(new ListItem(getString(R.string.notification_mute_period_start), 1, fcmSetting.getMuteStartTime()));
                listItems.add(new ListItem(getString(R.string.notification_mute_period_end), 2, fcmSetting.getMuteEndTime()));
            } else {
                listItems.add(new ListItem(getString(R.string.notification_mute_period_start), 1));
                listItems.add(new ListItem(getString(R.string.notification_mute_period_end), 2));
            }

            for (ListItem item : listItems) {
                if (mutePeriodSelections.containsKey(item.getTitle())) {
                    item.setValue(mutePeriodSelections.get(item.getTitle()));
                }
            }

            startActivityForResult(NotificationOptionActivity.createIntentType5(activity,
                    getString(R.string.notification_mute_period), new ArrayList<>(listItems)), 4);
        }
    }

    @OnClick(R.id.btn_warnings)
    void selectWarnings() {
        if (fcmSetting != null) {
            boolean containAll = allWarningsSelected;

            List<Order.OrderGroup> orderGroups = new ArrayList<>();
            Order.OrderGroup all = new Order.OrderGroup(new Order.OrderName(getString(R.string.select_all), getString(R.string.select_all_EN)));
            all.setSelected(containAll);
            orderGroups.add(all);

            List<String> overallWarnIds = new ArrayList<>();
            for (Order.OrderGroup group : fcmSetting.getOverallWarnList()) {
                overallWarnIds.add(group.getWarnId());
            }

            if (warningsOrder != null) {
                for (Order.OrderGroup orderGroup : warningsOrder.getGroups()) {
                    String name = CWBApp.isEnglishLanguage(activity) ? orderGroup.getName().getNameEN() : orderGroup.getName().getName();
                    if (!TextUtils.isEmpty(name)) {
                        if (orderGroup.isGroup()) {
                            for (Order.OrderGroup subOrderGroup : orderGroup.getGroups()) {
                                String subName = CWBApp.isEnglishLanguage(activity) ? subOrderGroup.getName().getNameEN() : subOrderGroup.getName().getName();
                                if (!TextUtils.isEmpty(subName)) {
                                    if (selectedWarningNames.size() > 0) {
                                        subOrderGroup.getName().setSelected(selectedWarningNames.contains(subName));
                                    } else {
                                        subOrderGroup.getName().setSelected(overallWarnIds.contains(subOrderGroup.getWarnId()));
                                    }
                                }
                            }
                        } else {
                            if (selectedWarningNames.size() > 0) {
                                orderGroup.setSelected(selectedWarningNames.contains(name));
                            } else {
                                orderGroup.setSelected(overallWarnIds.contains(orderGroup.getWarnId()));
                            }
                        }

                        orderGroups.add(orderGroup);
                    }
                }

                startActivityForResult(NotificationOptionActivity.createIntentType1(activity,
                        getString(R.string.notification_warnings), new ArrayList<>(orderGroups)), 1);
            }
        }
    }

    @OnClick(R.id.btn_watershed_location)
    void selectWatershedLocation() {
        if (fcmSetting != null) {
            boolean containAll = allWatershedsSelected;

            List<Order.OrderGroup> orderGroups = new ArrayList<>();
            Order.OrderGroup all = new Order.OrderGroup(new Order.OrderName(getString(R.string.select_all), getString(R.string.select_all_EN)));
            all.setSelected(containAll);
            orderGroups.add(all);

            List<String> overallWarnIds = new ArrayList<>();
            if (fcmSetting.getWatershedWarnList() != null) {
                for (Order.OrderGroup group : fcmSetting.getWatershedWarnList()) {
                    overallWarnIds.add(group.getWarnId());
                }
            }

            if (watershedOrder != null) {
                for (Order.OrderGroup orderGroup : watershedOrder.getGroups()) {
                    String name = CWBApp.isEnglishLanguage(activity) ? orderGroup.getName().getNameEN() : orderGroup.getName().getName();
                    if (!TextUtils.isEmpty(name)) {
                        if (orderGroup.isGroup()) {
                            for (Order.OrderGroup subOrderGroup : orderGroup.getGroups()) {
                                String subName = CWBApp.isEnglishLanguage(activity) ? subOrderGroup.getName().getNameEN() : subOrderGroup.getName().getName();
                                if (!TextUtils.isEmpty(subName)) {
                                    if (selectedWatershedNames.size() > 0) {
                                        subOrderGroup.getName().setSelected(selectedWatershedNames.contains(subName));
                                    } else {
                                        subOrderGroup.getName().setSelected(overallWarnIds.contains(subOrderGroup.getWarnId()));
                                    }
                                }
                            }
                        } else {
                            if (selectedWatershedNames.size() > 0) {
                                orderGroup.setSelected(selectedWatershedNames.contains(name));
                            } else {
                                orderGroup.setSelected(overallWarnIds.contains(orderGroup.getWarnId()));
                            }
                        }

                        orderGroups.add(orderGroup);
                    }
                }

                startActivityForResult(NotificationOptionActivity.createIntentType4(activity,
                        getString(R.string.notification_watershed_location), new ArrayList<>(orderGroups)), 5);
            }
        }
    }
}
