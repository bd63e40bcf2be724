/*
 * onCreate builds the picker, switches and seven weekday boxes, then loadSetting fills them from
 * the stored values. The location field is shared state: loadSetting fills it, the town dialog
 * replaces it, and save reads it. save checks for a town and the exact-alarm permission, stores
 * the values, rebuilds the alarms and closes the screen.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.ralvinor.CWBApp;
import org.ralvinor.R;
import org.ralvinor.alarm.Alarm;
import org.ralvinor.alarm.AlarmScheduler;
import org.ralvinor.alarm.AlarmSetting;
import org.ralvinor.model.County;
import org.ralvinor.model.PreferredLocation;
import org.ralvinor.model.Town;
import org.ralvinor.model.Unit;
import org.ralvinor.util.Alert;
import org.ralvinor.util.Availability;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.SecurePrefs;

/**
 * Weather alarm setup. Saving stores "alarm_setting" (time, weekdays, snooze), "alarm_enabled"
 * and the alarm town, then replaces the scheduled alarms: one weekly alarm per chosen weekday, or
 * a single one-off alarm at the next such time when no weekday is chosen. When it rings,
 * WeatherNotificationActivity shows the forecast of the alarm town.
 */
public class AlarmAssistantActivity extends BaseActivity {
    /**
     * Alias of this, used where an Activity or Context is needed, including inside the anonymous
     * listeners, where this would mean the listener.
     */
    private Activity activity = this;

    private TimePicker mTimePicker;
    private Button mBtnSelectLocation;
    private CompoundButton mSnoozeSwitch, mEnableSwitch;
    /**
     * Seven boxes, Sunday to Saturday, each tagged with its Calendar day constant (1 to 7);
     * loadSetting and save match days by that tag, not by list index.
     */
    private List<CheckBox> dayBoxes = new ArrayList<>();

    /**
     * Null until loadSetting finds a saved alarm town or the dialog returns both a county and a
     * town; save stops with a toast while it is null.
     */
    private PreferredLocation location;
    /**
     * Kept so that a dialog still showing is dismissed before a new one is opened.
     */
    private CountyTownSelectorDialogFragment townDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_assistant);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        applyWindowInsets(findViewById(R.id.root_container));

        mTimePicker = findViewById(R.id.time_picker);
        mBtnSelectLocation = findViewById(R.id.btn_select_location);
        mSnoozeSwitch = findViewById(R.id.switch_snooze);
        mEnableSwitch = findViewById(R.id.switch_enable);
        // The clock follows the app's own 12/24-hour setting (index 0 is 12-hour).
        mTimePicker.setIs24HourView(Unit.getTimeSystemIndex(activity) != 0);

        LinearLayout weekContainer = findViewById(R.id.week_container);
        // The array is indexed by the Calendar day constants with index 0 unused, so weekdays[day]
        // for SUNDAY (1) is the Sunday label.
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            CheckBox box = new CheckBox(activity);
            box.setText(weekdays[day]);
            box.setTag(day);
            // Width 0 with weight 1 gives each of the seven boxes an equal share of the row.
            weekContainer.addView(box, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            dayBoxes.add(box);
        }

        mBtnSelectLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTownSelector();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // Runs after the boxes exist, because it checks them by tag.
        loadSetting();
    }

    /**
     * Shows what was saved before; the switch for alarm_enabled is on when it was never saved, as
     * AlarmIntentService reads it.
     */
    void loadSetting() {
        if (SecurePrefs.hasValue(activity, "alarm_setting")) {
            AlarmSetting setting = GsonMapper.fromJson(new Gson(), SecurePrefs.getPlainString(activity, "alarm_setting"), AlarmSetting.class);
            mTimePicker.setCurrentHour(setting.getHour());
            mTimePicker.setCurrentMinute(setting.getMinute());
            mSnoozeSwitch.setChecked(setting.getSnooze());
            for (CheckBox box : dayBoxes) {
                // A saved setting without a day list leaves every box unchecked, which save then
                // treats as a one-off alarm.
                box.setChecked(setting.getDaysOfWeek() != null && setting.getDaysOfWeek().contains((Integer) box.getTag()));
            }
        }
        mEnableSwitch.setChecked(!SecurePrefs.hasValue(activity, "alarm_enabled") || SecurePrefs.getBooleanValue(activity, "alarm_enabled"));
        location = PreferredLocation.loadAlarmLocation(activity);
        showLocation();
    }

    void showLocation() {
        if (location != null) {
            mBtnSelectLocation.setText(CWBApp.isEnglishLanguage(activity) ? location.getNameEN() : location.getDisplayName());
        } else {
            mBtnSelectLocation.setText(CWBApp.isEnglishLanguage(activity) ? "Choose a town" : "選擇鄉鎮");
        }
    }

    void showTownSelector() {
        if (Availability.isActivityAlive(activity)) {
            if (townDialog != null && townDialog.isDialogShowing()) {
                townDialog.dismiss();
            }
            townDialog = CountyTownSelectorDialogFragment.newInstance(getString(R.string.menu_alarm),
                    getString(R.string.confirm), getString(R.string.cancel));
            townDialog.setOnCountyTownSelectedListener(new CountyTownSelectorDialogFragment.OnCountyTownSelectedListener() {
                @Override
                public void onCountyTownSelected(County county, Town town) {
                    // A selection that lacks either part leaves the current town as it was.
                    if (county != null && town != null) {
                        location = new PreferredLocation(county, town);
                        showLocation();
                    }
                }
            });
            townDialog.show(getSupportFragmentManager(), "SELECT_TOWN_DIALOG");
        }
    }

    /**
     * Nothing is saved without a town (the alarm screen shows that town's forecast) or, from
     * Android 12, without leave to set exact alarms.
     */
    void save() {
        if (location == null) {
            Alert.showToast(activity, CWBApp.isEnglishLanguage(activity) ? "Please choose a town first" : "請先選擇鄉鎮");
            return;
        }
        if (!IntentBuilder.ensureExactAlarmPermission(activity)) {
            return;
        }

        // The picker reports 0 to 23 even in 12-hour view, so 7 PM is stored as 19.
        int hour = mTimePicker.getCurrentHour();
        int minute = mTimePicker.getCurrentMinute();
        List<Integer> days = new ArrayList<>();
        for (CheckBox box : dayBoxes) {
            if (box.isChecked()) {
                days.add((Integer) box.getTag());
            }
        }
        boolean enabled = mEnableSwitch.isChecked();

        SecurePrefs.putValue(activity, "alarm_setting", new Gson().toJson(new AlarmSetting(hour, minute, days, mSnoozeSwitch.isChecked())));
        SecurePrefs.putValue(activity, "alarm_enabled", enabled);
        PreferredLocation.saveAlarmLocation(activity, location);

        // Clearing first means that unchecked days, or a disabled alarm, leave no earlier alarm
        // behind. With the switch off, the settings are still saved but nothing is scheduled.
        AlarmScheduler.clearAll(activity);
        if (enabled) {
            if (days.isEmpty()) {
                // saveAlarm's result is what gets scheduled; false here, and true in the weekday
                // loop, separates the one-off alarm from the repeating ones.
                AlarmScheduler.scheduleAlarm(activity, AlarmScheduler.saveAlarm(activity, new Alarm(hour, minute)), false);
            } else {
                // Example: 07:30 with Monday and Friday checked gives two alarms, Alarm(2, 7, 30)
                // and Alarm(6, 7, 30).
                for (int day : days) {
                    AlarmScheduler.scheduleAlarm(activity, AlarmScheduler.saveAlarm(activity, new Alarm(day, hour, minute)), true);
                }
            }
        }
        finish();
    }
}
