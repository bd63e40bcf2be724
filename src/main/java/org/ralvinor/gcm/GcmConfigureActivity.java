/*
 * Lets the user configure push alerts. Bound switches choose whether alerts are filtered by type
 * (all, earthquake, earthquake level five, regional) and whether a daily quiet period applies, and
 * a county picker supplies the region. onCreate binds the views, restores the switches from the
 * stored GcmSetting in initToggles, starts token registration through GcmManager, and warns when
 * notifications are disabled. Pressing back opens a confirm dialog whose positive button turns the
 * switch states into a mode and type id list. verifySetting then checks the registration with the
 * server, and submitSetting uploads the setting, saves it locally and finishes. county and
 * countyId hold the picker's current choice until it is saved.
 */
package org.ralvinor.gcm;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.ralvinor.CWBApp;
import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.gcm.model.GcmResponse;
import org.ralvinor.gcm.model.GcmSetting;
import org.ralvinor.model.County;
import org.ralvinor.ui.BaseActivity;
import org.ralvinor.ui.CountyTownSelectorDialogFragment;
import org.ralvinor.ui.MessageDialogFragment;
import org.ralvinor.util.Alert;
import org.ralvinor.util.Availability;
import org.ralvinor.util.CalendarHelper;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.Prefs;

public class GcmConfigureActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.title_text)
    TextView mTitleText;

    @BindView(R.id.toggle_type)
    Switch mToggleType;

    @BindView(R.id.toggle_all)
    Switch mToggleAll;

    @BindView(R.id.toggle_regional)
    Switch mToggleRegional;

    @BindView(R.id.toggle_earthquake)
    Switch mToggleEarthquake;

    @BindView(R.id.toggle_earthquake_level_five)
    Switch mToggleEarthquakeLevelFive;

    @BindView(R.id.toggle_mute)
    Switch mToggleMute;

    @BindView(R.id.location_text)
    TextView mLocationText;

    @BindView(R.id.mute_start_time_text)
    TextView mMuteStartTimeText;

    @BindView(R.id.mute_end_time_text)
    TextView mMuteEndTimeText;

    /**
     * An explicit reference to the activity, used inside anonymous listeners where this means the
     * listener.
     */
    private AppCompatActivity activity = this;
    private GcmManager gcmManager;
    /**
     * Null when nothing is stored yet; saveSetting then creates a fresh one.
     */
    private GcmSetting setting;
    private County county;
    /**
     * Set to an empty string when the picker is cleared.
     */
    private String countyId;

    /**
     * Tells showTimePicker which of the two mute time labels to fill.
     */
    enum Mute {
        START,
        END
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcm_configure);
        // Binding must follow setContentView because the views come from that layout.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mTitleText.setText(R.string.banner_title_configure);

        initToggles();

        gcmManager = new GcmManager(activity);
        // Returns at once when the token has already been sent to the server.
        gcmManager.register();

        if (!Availability.isNotificationEnabled(activity)) {
            showNotificationAlert();
        }
    }

    void showNotificationAlert() {
        // The dialog is shown only when Availability.isActive passes for this activity.
        if (Availability.isActive(activity)) {
            MessageDialogFragment messageDialog = MessageDialogFragment.newInstance(
            getString(R.string.msg_fcm_title_disabled),
            getString(R.string.msg_fcm_desc_disabled),
            getString(R.string.button_setting_enable),
            getString(R.string.button_close)
            );

            messageDialog.setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentBuilder.openNotificationSettings(activity);
                }
            });
            messageDialog.showDialog(getSupportFragmentManager(), "NOTIFICATION_ALERT_DIALOG");
        }
    }

    void initToggles() {
        // The type and mute listeners are attached before the stored state is restored, so the
        // setChecked calls below also show or hide their groups.
        mToggleType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                View toggleGroupView = ButterKnife.findById(activity, R.id.toggle_group);
                toggleGroupView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        mToggleMute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                View muteGroupView = ButterKnife.findById(activity, R.id.mute_group);
                muteGroupView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        // Modes as restored here: 1 turns every type on, 3 and 4 turn on only the stored type ids,
        // and 2 turns type filtering off. Any other mode leaves the switches at their layout
        // defaults.
        setting = GcmSetting.load(activity);
        if (setting != null) {
            county = setting.getCounty();
            countyId = setting.getCountyId();

            switch (setting.getMode()) {
                case 1:
                    mToggleType.setChecked(true);
                    mToggleAll.setChecked(true);
                    mToggleRegional.setChecked(true);
                    mToggleEarthquake.setChecked(true);
                    mToggleEarthquakeLevelFive.setChecked(true);
                    break;
                case 3:
                case 4:
                    mToggleType.setChecked(true);
                    mToggleAll.setChecked(false);
                    mToggleRegional.setChecked(false);
                    mToggleEarthquake.setChecked(false);
                    mToggleEarthquakeLevelFive.setChecked(false);

                    // Each stored id switches on its matching toggle through checkToggle.
                    for (Integer typeId : setting.getTypeIds()) {
                        checkToggle(typeId.intValue());
                    }
                    break;
                case 2:
                    mToggleType.setChecked(false);
                    break;
            }

            // The location label is filled only when the regional switch is on and a county is
            // stored, in English or Chinese according to CWBApp.isEnglish.
            String location = "";
            if (mToggleRegional.isChecked() && setting.getCounty() != null) {
                location = CWBApp.isEnglish(activity) ? setting.getCounty().getEnglishName() : setting.getCounty().getChineseName();
            }

            mLocationText.setText(location);

            mLocationText.setVisibility(mToggleRegional.isChecked() ? View.VISIBLE : View.GONE);

            mToggleMute.setChecked(setting.isMuted());
            View muteGroupView = ButterKnife.findById(activity, R.id.mute_group);
            // Visibility is set directly because setChecked calls the listener only when the
            // checked state actually changes.
            muteGroupView.setVisibility(!setting.isMuted() ? View.GONE : View.VISIBLE);

            mMuteStartTimeText.setText(setting.getMuteStartTime());
            mMuteEndTimeText.setText(setting.getMuteEndTime());
        }

        // Attached after restoring, so re-checking a stored regional switch does not open the
        // county picker.
        mToggleRegional.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Turning regional on opens the picker; the label becomes visible only once a
                    // county is chosen.
                    showCountyPicker();
                }
                else {
                    mLocationText.setVisibility(View.GONE);
                }
            }
        });

        mLocationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCountyPicker();
            }
        });
    }

    /**
     * Maps type ids to switches: 1 is all, 2 is earthquake, 3 is earthquake level five and 4 is
     * regional, the same numbering saveSetting writes. Unknown ids are ignored.
     */
    void checkToggle(int toggleId) {
        switch (toggleId) {
            case 1:
                mToggleAll.setChecked(true);
                break;
            case 2:
                mToggleEarthquake.setChecked(true);
                break;
            case 3:
                mToggleEarthquakeLevelFive.setChecked(true);
                break;
            case 4:
                mToggleRegional.setChecked(true);
                break;
        }
    }

    /**
     * Back does not leave directly. The activity finishes only through the dialog's close button
     * or after a successful upload.
     */
    @Override
    public void onBackPressed() {
        saveSetting();
    }

    void saveSetting() {
        if (Availability.isActive(activity)) {
            MessageDialogFragment messageDialog = MessageDialogFragment.newInstance(
            "",
            getString(R.string.msg_fcm_save_settings),
            getString(R.string.button_setting_update),
            getString(R.string.button_close)
            );

            messageDialog.setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a stored registration id, no setting is built or sent.
                    if (Prefs.hasValue(activity, "fcm_registration_id")) {
                        String registrationId = Prefs.getString(activity, "fcm_registration_id");
                        if (setting == null) {
                            boolean isEnglish = CWBApp.isEnglish(activity);
                            // The language code is "E" for English and "C" otherwise.
                            setting = new GcmSetting(registrationId, isEnglish ? "E" : "C");
                        }

                        // True when type filtering is off, which forces mode 2 below.
                        boolean reverse = !mToggleType.isChecked();
                        boolean isAllSelected = mToggleAll.isChecked();
                        boolean isRegionalSelected = mToggleRegional.isChecked();
                        boolean isEarthquakeSelected = mToggleEarthquake.isChecked();
                        boolean isEarthquakeLevelFiveSelected = mToggleEarthquakeLevelFive.isChecked();
                        boolean isMuted = mToggleMute.isChecked();

                        // Ids are always added in the order 1, 2, 3, 4, whatever order the
                        // switches were toggled in.
                        List<Integer> typeIds = new ArrayList<Integer>();
                        int counter = 0;
                        if (isAllSelected) {
                            counter++;
                            typeIds.add(1);
                        }

                        if (isEarthquakeSelected) {
                            counter++;
                            typeIds.add(2);
                        }

                        if (isEarthquakeLevelFiveSelected) {
                            counter++;
                            typeIds.add(3);
                        }

                        if (isRegionalSelected) {
                            counter++;
                            typeIds.add(4);
                        }

                        // Examples: type on with only earthquake gives [2] and mode 3; earthquake
                        // plus regional gives [2, 4] and mode 4; all four switches give [1, 2, 3,
                        // 4] and mode 1. Type off, or type on with nothing selected, gives mode 2
                        // with Type.NONE, and the type ids are not rewritten.
                        if (reverse || typeIds.size() == 0) {
                            setting.setMode(2);
                            setting.setType(GcmSetting.Type.NONE);
                        }
                        else if (isAllSelected && isRegionalSelected && isEarthquakeSelected && isEarthquakeLevelFiveSelected) {
                            setting.setMode(1);
                            setting.setTypeIds(typeIds);
                        }
                        else if (counter >= 2) {
                            setting.setMode(4);
                            setting.setTypeIds(typeIds);
                        }
                        else {
                            setting.setMode(3);
                            setting.setTypeIds(typeIds);
                        }

                        // The county is sent only while regional is selected; otherwise the id is
                        // cleared to an empty string and the county to null.
                        setting.setCountyId(isRegionalSelected ? countyId : "");
                        setting.setCounty(isRegionalSelected ? county : null);

                        String startTime = mMuteStartTimeText.getText().toString().trim();
                        String endTime = mMuteEndTimeText.getText().toString().trim();

                        // A window from 00:00 to 00:00 is treated as no mute at all.
                        if (startTime.equals(endTime) && startTime.equals("00:00")) {
                            isMuted = false;
                        }

                        setting.setMuted(isMuted);
                        // When not muted, both times are stored as 00:00 whatever the labels show.
                        setting.setMuteStartTime(isMuted ? startTime : "00:00");
                        setting.setMuteEndTime(isMuted ? endTime : "00:00");

                        // The upload chain is static and receives the activity and setting
                        // explicitly, so its callbacks do not depend on this instance's fields.
                        verifySetting(activity, setting);
                    }
                }
            });

            messageDialog.setOnNegativeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing discards the edits and leaves without sending anything.
                    finish();
                }
            });

            messageDialog.show(getSupportFragmentManager(), "UPDATE_SETTING_DIALOG");
        }
    }

    void showCountyPicker() {
        if (Availability.isActive(activity)) {
            CountyTownSelectorDialogFragment countyTownSelectorDialog = CountyTownSelectorDialogFragment.newInstance(
            getString(R.string.select_location_title),
            getString(R.string.button_selector_cancel),
            getString(R.string.button_close)
            );

            countyTownSelectorDialog.setMode(CountyTownSelectorDialogFragment.Mode.COUNTY);

            countyTownSelectorDialog.setOnCountySelectedListener(new CountyTownSelectorDialogFragment.OnCountySelectedListener() {
                @Override
                public void onCountySelected(County county) {
                    if (county != null) {
                        // Here the language comes from the "locale" preference equalling 2, not
                        // from CWBApp.isEnglish.
                        boolean isEnglish = 2 == Prefs.getInteger(activity, "locale");
                        String location = isEnglish ? county.getEnglishName() : county.getChineseName();

                        // Qualified because the county parameter shadows the field.
                        GcmConfigureActivity.this.county = county;
                        GcmConfigureActivity.this.countyId = county.getId();

                        mLocationText.setText(location);
                        mLocationText.setVisibility(View.VISIBLE);
                    }
                }
            });

            countyTownSelectorDialog.setOnClearClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unchecking fires the regional listener with false, which hides the label
                    // too; county and countyId are then cleared so a later save sends none.
                    mToggleRegional.setChecked(false);
                    GcmConfigureActivity.this.county = null;
                    GcmConfigureActivity.this.countyId = "";

                    mLocationText.setText("");
                    mLocationText.setVisibility(View.GONE);
                }
            });

            countyTownSelectorDialog.show(getSupportFragmentManager(), "SELECT_TOWN_DIALOG");
        }
    }

    @OnClick(R.id.mute_start_time_text)
    void selectStartTime() {
        showTimePicker(Mute.START);
    }

    @OnClick(R.id.mute_end_time_text)
    void selectEndTime() {
        showTimePicker(Mute.END);
    }

    void showTimePicker(final Mute mute) {
        if (Availability.isActive(activity)) {
            CalendarHelper.showTimePicker(activity, new CalendarHelper.OnTimeSetCallback() {
                @Override
                public void onTimeSet(int hourOfDay, int minute) {
                    // Zero-padded to HH:mm, so 7 and 5 become "07:05"; this format matches the
                    // "00:00" comparison in saveSetting.
                    String time = String.format("%02d:%02d", hourOfDay, minute);

                    switch (mute) {
                        case START:
                            mMuteStartTimeText.setText(time);
                            break;
                        case END:
                            mMuteEndTimeText.setText(time);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Asks the server to check the registration id and continues to submitSetting only when the
     * response code is 1. A transport failure shows nothing to the user, and a malformed response
     * is only printed.
     */
    public static void verifySetting(final Activity activity, final GcmSetting setting) {
        CWBService.checkRegistration(activity, setting.getRegistrationId(), new HttpClient.HttpResponse() {
            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onSuccess(String data) {
                try {
                    Gson gson = new Gson();
                    GcmResponse response = GsonMapper.fromJson(gson, data, GcmResponse.class);

                    if (response != null && (1 == response.getCode())) {
                        // update settings
                        submitSetting(activity, setting);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uploads the setting. On code 1 it is saved locally and the activity finishes; any other code
     * shows the server's message, and a transport failure shows the failure message.
     */
    public static void submitSetting(final Activity activity, final GcmSetting setting) {
        CWBService.updateGcmSetting(activity, setting, new HttpClient.HttpResponse() {
            @Override
            public void onFailure(String message) {
                Alert.show(activity, message);
            }

            @Override
            public void onSuccess(String data) {
                try {
                    Gson gson = new Gson();
                    GcmResponse response = GsonMapper.fromJson(gson, data, GcmResponse.class);

                    if (response != null) {
                        if (1 == response.getCode()) {
                            // settings updated
                            GcmSetting.save(activity, setting);
                            // Saving comes before finishing, so the next visit restores the values
                            // just accepted by the server.
                            activity.finish();
                        }
                        else {
                            Alert.show(activity, response.getMessage());
                        }
                    }
                }
                catch (Exception e) {
                    // Any exception from parsing or saving is printed, and the screen stays open.
                    e.printStackTrace();
                }
            }
        });
    }
}
