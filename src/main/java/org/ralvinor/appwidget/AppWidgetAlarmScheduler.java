/*
 * Keeps the widget's refresh alarms in a private SharedPreferences file, one JSON string per alarm
 * keyed by its id, and arms them with AlarmManager as broadcasts to
 * AppWidgetAlarmBroadcastReceiver. scheduleNextAlarm reads the stored alarm with id 0, builds the
 * next one with its count raised by 5, arms it and stores it back, so the count is handed from one
 * alarm to the next through the preferences. Cancelling rebuilds the same broadcast with the same
 * request code so that the system can match it to the armed one.
 */
package org.ralvinor.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.ralvinor.alarm.Alarm;

public class AppWidgetAlarmScheduler {

	/**
	 * Cached on the first call to getPreferences, built from the application context, so every
	 * method shares one instance; null until then.
	 */
	private static SharedPreferences preferences = null;

	/**
	 * A PendingIntent is matched by its request code and Intent target, not by its extras, so
	 * using the alarm id as the request code with the same receiver class reaches the alarm armed
	 * for that id.
	 */
	public static void cancelAlarm(Context context, Alarm instance) {
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AppWidgetAlarmBroadcastReceiver.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("app_widget_alarm_bundle", instance);
		bundle.putInt("app_widget_alarm_id", instance.getAlarmId());
		intent.putExtra("app_widget_alarm_instance", bundle);
		// Android 12 (S) and later require an explicit mutability flag on a PendingIntent, hence
		// FLAG_IMMUTABLE there; FLAG_UPDATE_CURRENT replaces the extras of a matching pending one.
		PendingIntent pendingIntent =  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
			PendingIntent.getBroadcast(context, instance.getAlarmId(), intent,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) :
			PendingIntent.getBroadcast(context, instance.getAlarmId(), intent,  PendingIntent.FLAG_UPDATE_CURRENT);
		if (pendingIntent != null)
			alarmMgr.cancel(pendingIntent);
	}

	public static void cancelAllAlarms(Context context) {
		Set<Alarm> instanceSet = getAllAlarms(context);
		List<Alarm> instanceList = new ArrayList<>(instanceSet);
		// Sorts by id in ascending order, so removing and cancelling run from the lowest id up;
		// the ids are compared rather than subtracted, so large ids cannot overflow.
		Collections.sort(instanceList, new Comparator<Alarm>() {
			public int compare(Alarm o1, Alarm o2) {
				return (o1.getAlarmId() == o2.getAlarmId()) ? 0 : (o1.getAlarmId() > o2.getAlarmId()) ? 1 : -1;
			}
		});
		for (Alarm alarm : instanceList) {
			removeAlarm(context, alarm);
			cancelAlarm(context, alarm);
		}
	}

	/**
	 * Parses each stored value and, at the first one with the same id, removes the key built from
	 * that id in the same way saveAlarm writes it; when no id matches, nothing changes.
	 */
	public static void removeAlarm(Context context, Alarm instance) {
		for (Object object : getPreferences(context).getAll().values()) {
			Alarm current = Alarm.fromJson(object.toString());
			if (current.getAlarmId() == instance.getAlarmId()) {
				SharedPreferences    preferences = getPreferences(context.getApplicationContext());
				SharedPreferences.Editor editor  = preferences.edit();
				editor.remove(String.valueOf(current.getAlarmId()));
				editor.apply();
				break;
			}
		}
	}

	/**
	 * Linear scan that parses every stored value; returns the first alarm with the id, or null
	 * when none is stored.
	 */
	public static Alarm findAlarm(Context context, int alarmId) {
		for (Object object : getPreferences(context.getApplicationContext()).getAll().values()) {
			Alarm current = Alarm.fromJson(object.toString());
			if (alarmId == current.getAlarmId())
				return current;
		}
		return null;
	}

	public static Set<Alarm> getAllAlarms(Context context) {
		Set<Alarm> all = new HashSet<>();
		for (Object object : getPreferences(context.getApplicationContext()).getAll().values()) {
			all.add(Alarm.fromJson(object.toString()));
		}
		return all;
	}

	public static SharedPreferences getPreferences(Context context) {
		if (preferences == null)
			initPreferences(context.getApplicationContext());
		return preferences;
	}

	public static void initPreferences(Context context) {
		preferences = context.getSharedPreferences("app_widget_alarm_preferences", Context.MODE_PRIVATE);
	}

	/**
	 * The key is the id as a string, so saving again with the same id replaces the earlier alarm;
	 * apply updates the in-memory values at once and writes to disk later, so a following
	 * findAlarm already sees the change.
	 */
	public static Alarm saveAlarm(Context context, Alarm instance) {
		SharedPreferences            preferences = getPreferences(context.getApplicationContext());
		SharedPreferences.Editor     editor      = preferences.edit();
		editor.putString(String.valueOf(instance.getAlarmId()), instance.toJson());
		editor.apply();
		return instance;
	}

	public static void scheduleNextAlarm(Context context) {

		// With a 10-minute interval the stored counts run 5, then 10, at which point the receiver
		// refreshes and stores 0, and the next alarm gets 5 again.
		Alarm alarm = findAlarm(context, 0);
		DateTime dateTime = new DateTime();

		// Snaps to a whole minute. It stays in the current minute only when that is the minute the
		// stored alarm fires, 5 after its own (the date is ignored), otherwise it moves to the next
		// one. At 10:05:02 with a stored 10:00 this gives 10:05, firing at 10:10.
		if (alarm == null || dateTime.minusMinutes(5).getMinuteOfDay() == (alarm.getHour() * 60) + alarm.getMinute())
			dateTime = dateTime.withSecondOfMinute(0);
		else
			dateTime = dateTime.plusMinutes(1).withSecondOfMinute(0);

		Alarm  nextAlarm = new Alarm(dateTime.getHourOfDay(), dateTime.getMinuteOfHour());
		// The widget keeps one alarm, under id 0, which the next call finds again.
		nextAlarm.alarmId = 0;
		// Adds the 5-minute delay below, so the count is the minutes passed when this alarm fires.
		nextAlarm.setCount((alarm != null ? alarm.getCount() : 0) + 5);

		// The new alarm also travels in the broadcast extras, which the receiver checks, while the
		// following schedule reads the stored copy.
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AppWidgetAlarmBroadcastReceiver.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("app_widget_alarm_bundle", nextAlarm);
		bundle.putInt("app_widget_alarm_id", nextAlarm.getAlarmId());
		intent.putExtra("app_widget_alarm_instance", bundle);
		PendingIntent pendingIntent =  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
			PendingIntent.getBroadcast(context, nextAlarm.getAlarmId(), intent,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) :
			PendingIntent.getBroadcast(context, nextAlarm.getAlarmId(), intent,  PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		// Fires 5 minutes after the snapped time; in the 10:05 example above, that is 10:10:00.
		calendar.setTimeInMillis(dateTime.plusMinutes(5).getMillis());
		calendar.set(Calendar.SECOND, 0);

		// RTC_WAKEUP wakes the device and setExactAndAllowWhileIdle fires even in Doze; reusing
		// request code 0 means any alarm still pending for id 0 is replaced.
		alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		// Stored after arming, so the next call to findAlarm with id 0 finds this count.
		saveAlarm(context, nextAlarm);
	}
}
