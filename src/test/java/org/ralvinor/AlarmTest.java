/*
 * Robolectric tests that drive the alarm screen through its UI and fire the alarms it books in the
 * shadow AlarmManager. They run the AlarmIntentService each alarm starts, then check the
 * notification, the snooze, re-arming, re-arming after boot, the weekday arithmetic and the need
 * for a town. setAlarm and fire carry the shared steps. The alarm screen's context holds its own
 * booked alarms, separate from those of the app context taken from AppTest.
 */
package org.ralvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.ralvinor.alarm.Alarm;
import org.ralvinor.alarm.AlarmIntentService;
import org.ralvinor.alarm.AlarmScheduler;
import org.ralvinor.appwidget.AppWidgetAlarmScheduler;
import org.ralvinor.model.PreferredLocation;
import org.ralvinor.ui.AlarmAssistantActivity;
import org.ralvinor.ui.MainActivity;
import org.ralvinor.ui.WeatherNotificationActivity;
import org.ralvinor.util.SecurePrefs;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The weather alarm: set up, fired by AlarmManager, snoozed, re-armed after a reboot.
 */
public class AlarmTest extends AppTest {

    /**
     * The alarms set through the context's AlarmManager (here each context has its own).
     */
    static ShadowAlarmManager alarms(Context context) {
        return shadowOf(context.getSystemService(AlarmManager.class));
    }

    /**
     * Picks a county and a town by name in the CountyTownSelectorDialogFragment shown under tag, and confirms.
     */
    static void pickTown(FragmentActivity activity, String tag, String county, String town) {
        // The dialog is reached through the fragment registered under tag, so that fragment must
        // already be showing.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        Spinner counties = dialog.findViewById(R.id.selector);
        select(counties, county);
        Waiter.settle(activity);
        // The town spinner shares R.id.selector with the county spinner. It is found as child 1 of
        // the container two levels up, after settling has filled the town list for the chosen
        // county.
        select(((ViewGroup) counties.getParent().getParent()).getChildAt(1).findViewById(R.id.selector), town);
        Waiter.settle(activity);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waiter.settle(activity);
    }

    private static void select(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Items are compared to name with equals, so the adapter must hold strings spelled as
            // the UI shows them. No match fails the test.
            if (spinner.getAdapter().getItem(i).equals(name)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    /**
     * Opens the alarm screen from the side menu and saves hour:minute, the given weekdays, Tamsui and snooze.
     */
    private AlarmAssistantActivity setAlarm(int hour, int minute, boolean snooze, int... days) {
        SecurePrefs.putValue(app, "use_statement_agreed", true);
        MainActivity main = Screens.start(new Intent(app, MainActivity.class));
        Screens.menu(main, "ALARM");
        AlarmAssistantActivity screen = (AlarmAssistantActivity) Screens.next(main);
        TimePicker picker = screen.findViewById(R.id.time_picker);
        picker.setHour(hour);
        picker.setMinute(minute);
        ViewGroup week = screen.findViewById(R.id.week_container);
        // Calendar.SUNDAY is 1, so Calendar.MONDAY, which is 2, ticks child 1: the week row starts
        // on Sunday.
        for (int day : days) {
            ((CheckBox) week.getChildAt(day - Calendar.SUNDAY)).setChecked(true);
        }
        ((CompoundButton) screen.findViewById(R.id.switch_snooze)).setChecked(snooze);
        Screens.click(screen, R.id.btn_select_location);
        pickTown(screen, "SELECT_TOWN_DIALOG", "New Taipei City", "Tamsui District");
        Screens.click(screen, R.id.btn_save);
        // the first save opens the settings screen for exact alarms; allowed there, a second save
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(screen).getNextStartedActivity().getAction());
        // Set on the shadow class rather than on one AlarmManager, so the second save passes the
        // permission check.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        Screens.click(screen, R.id.btn_save);
        return screen;
    }

    /**
     * Fires a scheduled alarm as AlarmManager would (or, with null, takes a PendingIntent already
     * sent) and runs the service it starts.
     */
    private void fire(ShadowAlarmManager alarms, ShadowAlarmManager.ScheduledAlarm alarm) {
        if (alarm != null) {
            alarms.fireAlarm(alarm);
        }
        Intent service = shadowOf(app).getNextStartedService();
        // Play services' advertising-id lookup, started once per run at no set time, is passed over
        while (service.getComponent() == null) {
            service = shadowOf(app).getNextStartedService();
        }
        // Builds the service from the started intent and handles it on the test thread, so its
        // notification and bookings exist when this returns.
        Robolectric.buildIntentService(AlarmIntentService.class, service).create().handleIntent();
    }

    private Notification shown() {
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // Takes the first notification in the alarm category and passes over any others;
            // returns null when none is showing.
            if (Notification.CATEGORY_ALARM.equals(n.category)) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void weeklyAlarmIsSetFiresShowsTheTownAndIsReArmed() throws Exception {
        AlarmAssistantActivity screen = setAlarm(7, 30, false, Calendar.MONDAY);
        assertTrue(screen.isFinishing());
        // The picked town is stored by its id as the alarm's location.
        assertEquals("6501500", PreferredLocation.loadAlarmLocation(app).getTownId());
        assertTrue(SecurePrefs.getBooleanValue(app, "alarm_enabled"));
        // The settings are stored as JSON text and read back in plain form here.
        assertTrue(SecurePrefs.getPlainString(app, "alarm_setting").contains("\"hour\":7"));
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms(screen).peekNextScheduledAlarm();
        // The trigger is read back in the default time zone and must fall on Monday at hour 7.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(scheduled.triggerAtTime);
        assertEquals(Calendar.MONDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));

        fire(alarms(screen), scheduled);
        Notification shown = shown();
        assertTrue(shown.sound.toString().endsWith("/" + R.raw.alarm_notification));
        // FLAG_INSISTENT makes the sound repeat until the notification is handled. With snooze
        // off, there are no action buttons.
        assertTrue((shown.flags & Notification.FLAG_INSISTENT) != 0);
        assertNull(shown.actions);
        // a weekly alarm is armed again (10 s later) for its next Monday
        Waiter.until(() -> alarms(app).peekNextScheduledAlarm() != null);
        // The re-armed trigger must match the first one to within a second.
        assertEquals(scheduled.triggerAtTime, alarms(app).peekNextScheduledAlarm().triggerAtTime, 1000.0);

        // the notification opens the town's forecast, then the app
        Intent[] stack = shadowOf(shown.contentIntent).getSavedIntents();
        Activity weather = Screens.start(stack[stack.length - 1]);
        assertEquals(WeatherNotificationActivity.class, weather.getClass());
        // feed returns the JSON served for this query, so the screen's date and UV texts are
        // compared with the served values.
        JsonObject served = feed("type=A&townid=6501500").getAsJsonObject();
        assertEquals(served.getAsJsonObject("Weather").get("Day").getAsString(),
                ((TextView) weather.findViewById(R.id.date_text)).getText().toString());
        assertEquals(served.getAsJsonObject("UVI").get("Content").getAsString(),
                ((TextView) weather.findViewById(R.id.uvi_text)).getText().toString());
        Screens.click(weather, R.id.btn_enter);
        // Leaving the forecast starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(weather).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * PendingIntents matched as Android matches them, by kind too: Robolectric's leave out
     * whether one starts a service or a foreground service.
     */
    @Implements(PendingIntent.class)
    public static class KindedPendingIntent extends ShadowPendingIntent {
        @Implementation
        @Override
        public boolean equals(Object other) {
            // && evaluates the kinds only after super.equals has matched, and other is then read
            // through its shadow.
            return super.equals(other) && isForegroundService() == ((ShadowPendingIntent) Shadow.extract(other)).isForegroundService();
        }
    }

    @Test
    @Config(shadows = KindedPendingIntent.class)
    public void switchedOffAlarmIsNoLongerBooked() {
        AlarmAssistantActivity screen = setAlarm(7, 30, false, Calendar.MONDAY, Calendar.FRIDAY);
        // One booking for each chosen weekday: Monday and Friday give two.
        assertEquals(2, alarms(screen).getScheduledAlarms().size());
        // saved again switched off, on the same screen: here each context has its own AlarmManager
        ((CompoundButton) screen.findViewById(R.id.switch_enable)).setChecked(false);
        // Saving with the switch off must remove both the stored alarms and their bookings in the
        // screen's AlarmManager.
        Screens.click(screen, R.id.btn_save);
        assertTrue(AlarmScheduler.getAllAlarms(app).isEmpty());
        assertTrue(alarms(screen).getScheduledAlarms().isEmpty());
    }

    @Test
    public void onceAlarmSnoozesFiveMinutes() throws Exception {
        // With no weekdays the alarm is a one-off, due at the next 6:00.
        AlarmAssistantActivity screen = setAlarm(6, 0, true);
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms(screen).peekNextScheduledAlarm();
        long wait = scheduled.triggerAtTime - System.currentTimeMillis();
        // Due within a day: today's 6:00 if it is still ahead, otherwise tomorrow's.
        assertTrue(wait > 0 && wait <= 24 * 3600 * 1000L);

        fire(alarms(screen), scheduled);
        Notification shown = shown();
        // With snooze on, the notification carries exactly one action, the snooze.
        assertEquals(1, shown.actions.length);
        // Sending the action starts the service. fire with null then runs that started intent
        // without firing any alarm.
        shown.actions[0].actionIntent.send();
        long tapped = System.currentTimeMillis();
        fire(alarms(app), null);
        assertNull(shown());
        ShadowAlarmManager.ScheduledAlarm snoozed = alarms(app).peekNextScheduledAlarm();
        // The snooze is booked five minutes after the tap, to within a minute.
        assertEquals(tapped + 5 * 60 * 1000, snoozed.triggerAtTime, 60 * 1000.0);
        // the snoozed one-off alarm is gone; only the snooze stays stored
        assertEquals(1, AlarmScheduler.getAllAlarms(app).size());
        // The request code of the booked snooze equals the alarm id of the stored snooze, which
        // ties the booking to its record.
        assertEquals(shadowOf(snoozed.operation).getRequestCode(), AlarmScheduler.getAllAlarms(app).iterator().next().getAlarmId());
        fire(alarms(app), snoozed);
        // Firing the snooze shows the alarm notification again.
        assertNotNull(shown());
    }

    @Test
    public void bootReArmsEveryStoredAlarmAndTheWidgetAlarm() {
        // Lets pending startup work finish before the alarms are saved.
        Waiter.settle(app);
        AlarmScheduler.saveAlarm(app, new Alarm(Calendar.FRIDAY, 8, 0));
        AlarmScheduler.saveAlarm(app, new Alarm(21, 15));
        // The widget alarm gets id 0 and is saved through its own scheduler.
        Alarm widget = new Alarm(10, 0);
        widget.alarmId = 0;
        AppWidgetAlarmScheduler.saveAlarm(app, widget);

        // After boot all three must be booked again: two through AlarmIntentService and the widget
        // alarm through its receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Waiter.settle(app);
        List<String> targets = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms(app).getScheduledAlarms()) {
            targets.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName());
        }
        // Sorted, so the order of booking does not matter.
        Collections.sort(targets);
        assertEquals(Arrays.asList(".alarm.AlarmIntentService", ".alarm.AlarmIntentService",
                ".appwidget.AppWidgetAlarmBroadcastReceiver"), targets);
    }

    @Test
    public void weeklyAlarmGoesOffAtItsNextWeekdayAndTime() {
        LocalDateTime now = LocalDateTime.now();
        // One time an hour ago and one an hour ahead. For today's weekday, the first gives next
        // week's date and the second gives today's.
        for (LocalDateTime time : new LocalDateTime[]{now.minusHours(1), now.plusHours(1)}) {
            for (DayOfWeek day : DayOfWeek.values()) {
                // DayOfWeek counts Monday 1 to Sunday 7, while Calendar counts Sunday 1 to
                // Saturday 7. Monday gives 1 % 7 + 1 = 2 and Sunday gives 7 % 7 + 1 = 1.
                Alarm alarm = new Alarm(day.getValue() % 7 + 1, time.getHour(), time.getMinute());
                AlarmScheduler.scheduleAlarm(app, alarm, true);
                LocalDateTime expected = now.toLocalDate().atTime(time.getHour(), time.getMinute());
                // Steps forward a day at a time to the first moment after now on that weekday.
                // With now at Wednesday 10:00, Wednesday 9:00 has already passed, so the expected
                // time lands a week later.
                while (!expected.isAfter(now) || expected.getDayOfWeek() != day) {
                    expected = expected.plusDays(1);
                }
                long trigger = 0;
                // The alarm's booking is found by request code. If none was booked, trigger stays
                // 0 and the assertion fails.
                for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms(app).getScheduledAlarms()) {
                    if (shadowOf(scheduled.operation).getRequestCode() == alarm.getAlarmId()) {
                        trigger = scheduled.triggerAtTime;
                    }
                }
                assertEquals(day + " " + time, expected.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), trigger, 1000.0);
            }
        }
    }

    @Test
    public void savingNeedsATown() {
        // Started directly, with no town picked.
        Activity screen = Screens.start(new Intent(app, AlarmAssistantActivity.class));
        Screens.click(screen, R.id.btn_save);
        assertFalse(screen.isFinishing());
        assertEquals("Please choose a town first", ShadowToast.getTextOfLatestToast());
        // A refused save stores no settings and books no alarm.
        assertFalse(SecurePrefs.hasValue(app, "alarm_setting"));
        assertTrue(alarms(screen).getScheduledAlarms().isEmpty());
    }
}
