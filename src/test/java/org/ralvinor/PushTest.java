/*
 * Exercises the app's Firebase messaging. token() builds FcmMessagingService through Robolectric
 * and hands it a token, and receive() delivers data messages to that same service, so a test must
 * call token() before receiving. setting() edits the stored FcmSetting and applies it through
 * updateTopics before messages arrive, and shown() reads back what reached the
 * NotificationManager. The settings screen is driven through pick(), which opens the
 * NotificationOptionActivity the screen asked for, checks rows and returns the result as
 * onActivityResult would.
 */
package org.ralvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.google.firebase.messaging.RemoteMessage;

import org.joda.time.DateTime;
import org.junit.Test;
import org.ralvinor.fcm.FcmMessagingService;
import org.ralvinor.fcm.model.FcmSetting;
import org.ralvinor.fcm.model.NotificationRecord;
import org.ralvinor.ui.MainActivity;
import org.ralvinor.ui.NotificationOptionActivity;
import org.ralvinor.ui.NotificationPreferenceActivity;
import org.ralvinor.util.SecurePrefs;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * Push: the subscription settings and what FcmMessagingService shows of a message. The host hands
 * the app its token and messages, as Firebase would.
 */
public class PushTest extends AppTest {

    /**
     * Set by token(), and receive() needs it.
     */
    private FcmMessagingService fcm;

    private void token(String token) {
        fcm = Robolectric.setupService(FcmMessagingService.class);
        fcm.onNewToken(token);
        // Settles so the work the token starts has finished before the preferences are checked.
        Waiter.settle(app);
    }

    private MainActivity main(Intent intent) {
        SecurePrefs.putValue(app, "use_statement_agreed", true);
        MainActivity main = Screens.start(intent.setClass(app, MainActivity.class));
        // Drains what the start launched, so later checks see only their own intents.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened is not under test here
        }
        return main;
    }

    private static void confirm(FragmentActivity activity, String tag) {
        // Settles first so the dialog fragment has been added before it is looked up by tag, then
        // settles again so the OK click's work completes.
        Waiter.settle(activity);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getDialog().findViewById(R.id.btn_ok).performClick();
        Waiter.settle(activity);
    }

    /**
     * Opens the picker the activity asked for, checks the given rows and hands back its result. A
     * row of 10 or more is child row % 10 in the nested list of row / 10.
     */
    private static void pick(Activity from, int... rows) {
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        NotificationOptionActivity option = Screens.start(asked.intent);
        RecyclerView list = option.findViewById(R.id.recycler_view);
        for (int row : rows) {
            // Rows below 10 are in the top list. For example, 30 means child 0 of the nested list
            // in row 3, since 30 / 10 = 3 and 30 % 10 = 0.
            RecyclerView in = row < 10 ? list
                    : list.findViewHolderForAdapterPosition(row / 10).itemView.findViewById(R.id.recycler_view);
            ((CheckBox) in.findViewHolderForAdapterPosition(row % 10).itemView.findViewById(R.id.checkbox)).performClick();
            Waiter.settle(option);
        }
        // The back press is what makes the option screen set its result.
        option.onBackPressed();
        shadowOf(from).receiveResult(asked.intent, shadowOf(option).getResultCode(), shadowOf(option).getResultIntent());
    }

    @Test
    public void settingsLoadTheCatalogueAndLeavingUploadsThem() {
        SecurePrefs.putValue(app, "gcm_registration_id", "gcm-0");
        SecurePrefs.putValue(app, "fcm_registration_id_v2", "fcm-0");
        token("token-1");
        // the tokens of older versions are removed
        assertFalse(SecurePrefs.hasValue(app, "gcm_registration_id") || SecurePrefs.hasValue(app, "fcm_registration_id_v2"));
        // A token also stores fcm_order and a non-empty client id, and the token itself is saved
        // in the setting.
        assertTrue(SecurePrefs.hasValue(app, "fcm_order"));
        String client = SecurePrefs.getPlainString(app, "fcm_client_id");
        assertFalse(client.isEmpty());
        assertEquals("token-1", FcmSetting.loadFromPrefs(app).getToken());

        MainActivity main = main(new Intent());
        Screens.menu(main, "NOTIFICATION");
        NotificationPreferenceActivity pref = (NotificationPreferenceActivity) Screens.next(main);
        // Advisories start switched on.
        assertTrue(((CompoundButton) pref.findViewById(R.id.toggle_advisories)).isChecked());

        // counties: all off, then Taipei City
        Screens.click(pref, R.id.btn_advisories_location);
        pick(pref, 0, 1);
        // advisories: all off, then low temperature
        Screens.click(pref, R.id.btn_advisories_warnings);
        pick(pref, 0, 1);
        // warnings: all off, then intensity 5 in the earthquake reports' group
        Screens.click(pref, R.id.btn_warnings);
        pick(pref, 0, 30);
        // quiet hours: each row takes its time from a picker
        ((CompoundButton) pref.findViewById(R.id.toggle_mute)).setChecked(true);
        Screens.click(pref, R.id.btn_mute);
        ShadowActivity.IntentForResult asked = shadowOf(pref).getNextStartedActivityForResult();
        NotificationOptionActivity mute = Screens.start(asked.intent);
        RecyclerView rows = mute.findViewById(R.id.recycler_view);
        // Row 0 is set to 22:00 and row 1 to 07:00, each through the TimePickerDialog that the
        // row's click opens.
        for (int row = 0; row < 2; row++) {
            rows.findViewHolderForAdapterPosition(row).itemView.performClick();
            TimePickerDialog picker = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
            picker.updateTime(row == 0 ? 22 : 7, 0);
            picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
            Waiter.settle(mute);
        }
        mute.onBackPressed();
        shadowOf(pref).receiveResult(asked.intent, shadowOf(mute).getResultCode(), shadowOf(mute).getResultIntent());
        // a watershed: the toggle asks, the picker offers the stand-in's basins
        ((CompoundButton) pref.findViewById(R.id.toggle_watershed)).setChecked(true);
        // Turning the watershed toggle on shows SELECT_DIALOG; confirming it leads to a picker,
        // where row 1 is checked.
        confirm(pref, "SELECT_DIALOG");
        pick(pref, 1);

        pref.onBackPressed();
        // Leaving the screen asks through UPDATE_SETTING_DIALOG; confirming stores the choices and
        // finishes the screen.
        confirm(pref, "UPDATE_SETTING_DIALOG");
        assertTrue(pref.isFinishing());
        FcmSetting setting = FcmSetting.loadFromPrefs(app);
        assertEquals("63", setting.getCountyIds());
        assertTrue(setting.isWatershedOn());
        assertEquals("E5,W25,A1", setting.getWarnIds());
        assertEquals("22:00 - 07:00", setting.getMuteStartTime() + " - " + setting.getMuteEndTime());
        assertNotEquals(client, SecurePrefs.getPlainString(app, "fcm_client_id"));
        // the new watershed was checked: the stand-in's heavy-rain warning is pushed under A1
        assertEquals(1, shown().size());
    }

    @Test
    public void theStartUpPromptLeadsToTheSettingsOnceNotificationsAreAllowed() {
        token("token-1");
        // With notifications off, the start asks for POST_NOTIFICATIONS.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        SecurePrefs.putValue(app, "use_statement_agreed", true);
        MainActivity main = Screens.start(new Intent(app, MainActivity.class));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(main.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        // Granting the permission and reporting the result leads the app to the notification
        // settings and records notification_intro.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Waiter.settle(main);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationPreferenceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SecurePrefs.getBooleanValue(app, "notification_intro"));
    }

    @Test
    public void aDynamicLinkSubscribesToItsWatershed() {
        token("token-1");
        Intent link = new Intent(Intent.ACTION_VIEW);
        // The link data is serialized under the intent extra key that Firebase Dynamic Links
        // reads; its URL carries the warning id in w and the watershed's names in C and E.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(null,
                "https://www.weather.example/app?w=A2&C=基隆河&E=Keelung River", 0, 0, new Bundle(), null),
                link, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        MainActivity main = main(link);
        // Confirming SUBSCRIBE_DIALOG adds A2 to the warnings, adds the watershed to its list and
        // stores a non-empty last_watershed_data_time.
        confirm(main, "SUBSCRIBE_DIALOG");

        FcmSetting setting = FcmSetting.loadFromPrefs(app);
        assertTrue(setting.getWarnList().contains("A2"));
        assertEquals("Keelung River", setting.getWatershedWarnList().get(0).getName().getNameEN());
        assertFalse(SecurePrefs.getPlainString(app, "last_watershed_data_time").isEmpty());
    }

    private void receive(String warnId, String counties) {
        // A data-only message whose county field is a JSON array string of county ids.
        fcm.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("title", "Heavy rain")
                .addData("body", "Rain ahead").addData("warnid", warnId).addData("county", counties).build());
    }

    private List<Notification> shown() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void setting(String countyIds, boolean mute, String start, String end) {
        FcmSetting setting = FcmSetting.loadFromPrefs(app);
        setting.setCountyIds(countyIds);
        setting.setMute(mute);
        setting.setMuteStartTime(start);
        setting.setMuteEndTime(end);
        // Applies the edited values through updateTopics; each test calls this before the messages
        // it checks.
        setting.updateTopics(app);
    }

    @Test
    public void aMessageForTheSubscriptionIsShownAndOpensTheApp() {
        token("token-1");
        setting("63", false, "00:00", "00:00");
        // A W21 message is shown even though its county list lacks the subscribed 63, so this id
        // is not filtered by county.
        receive("W21_E", "[\"65\"]");

        Notification notification = shown().get(0);
        assertEquals("weather_normal", notification.getChannelId());
        assertEquals("Rain ahead", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent reopens MainActivity with CLEAR_TOP set.
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void regionalMessagesNeedOneOfTheSubscribedCountiesAndAllNeedTheLanguage() {
        token("token-1");
        setting("63", false, "00:00", "00:00");
        // None of the first three is shown: the W25 county list misses 63, W21_C carries _C rather
        // than the _E of the ids that are shown, and W99 is not shown either.
        receive("W25_E", "[\"65\"]");
        receive("W21_C", "[\"63\"]");
        receive("W99_E", "[\"63\"]");
        assertEquals(0, shown().size());

        // Two more are shown: W25 now lists 63 among its counties, and News_E has an empty county
        // list yet passes.
        receive("W25_E", "[\"65\",\"63\"]");
        receive("News_E", "[]");
        assertEquals(2, shown().size());

        // the default setting, all counties
        setting("ALL", false, "00:00", "00:00");
        // With ALL, a W25 message for 65 alone passes too, bringing the count to 3.
        receive("W25_E", "[\"65\"]");
        assertEquals(3, shown().size());
    }

    @Test
    public void eachWarnIdIsRecordedOnceADay() {
        NotificationRecord.addRecord(app, new NotificationRecord("A1"));
        NotificationRecord.addRecord(app, new NotificationRecord("A2"));
        // A1 added twice yields one record, so there are two records in total.
        NotificationRecord.addRecord(app, new NotificationRecord("A1"));
        assertTrue(NotificationRecord.isNotifiedToday(app, "A1") && NotificationRecord.isNotifiedToday(app, "A2"));
        assertEquals(2, NotificationRecord.loadRecords(app).size());
    }

    @Test
    public void quietHoursAndASilentRingerUseTheSilentChannel() {
        token("token-1");
        DateTime now = DateTime.now();
        // A window from an hour before now to an hour after contains the current time, so the
        // message goes to weather_silent.
        setting("63", true, now.minusHours(1).toString("HH:mm"), now.plusHours(1).toString("HH:mm"));
        receive("W21_E", "[\"63\"]");
        assertEquals("weather_silent", shown().get(0).getChannelId());

        setting("63", false, "00:00", "00:00");
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // With quiet hours off, a silent ringer alone also routes this second notification to
        // weather_silent.
        receive("W21_E", "[\"63\"]");
        assertEquals("weather_silent", shown().get(1).getChannelId());
    }
}
