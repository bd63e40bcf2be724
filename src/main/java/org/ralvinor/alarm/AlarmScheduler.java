/*
 * Stores alarms as Gson JSON in the "alarm_preferences" SharedPreferences, each keyed by its id as
 * a string, and registers them with AlarmManager. Every registration targets AlarmIntentService
 * with the alarm id as request code, built the same way in scheduleAlarm, scheduleSnooze and
 * cancelAlarm. That shared construction lets cancelAlarm match the PendingIntent it is cancelling.
 * Lookups deserialise every stored entry and scan them linearly. The preferences handle is cached
 * in a static field on first use.
 */
package org.ralvinor.alarm;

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
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class AlarmScheduler {
	/**
	 * Created lazily from the application context and shared by every method. Every value in this
	 * file is expected to be Alarm JSON.
	 */
	private static SharedPreferences prefs;

	/**
	 * The cancelled PendingIntent is matched by kind, component and request code (the alarm id), so
	 * it is built as scheduleAlarm builds it; extras do not take part in matching.
	 */
	public static void cancelAlarm(Context context, Alarm alarm) {
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent(context, AlarmIntentService.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("alarm_bundle", alarm);
		bundle.putInt("alarm_id", alarm.getAlarmId());
		alarmIntent.putExtra("alarm_instance", bundle);

		PendingIntent pendingIntent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pendingIntent = PendingIntent.getForegroundService(context, alarm.getAlarmId(), alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			pendingIntent = PendingIntent.getForegroundService(context, alarm.getAlarmId(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			pendingIntent = PendingIntent.getService(context, alarm.getAlarmId(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		if (pendingIntent != null) {
			alarmMgr.cancel(pendingIntent);
		}
	}

	public static void clearAll(Context context) {
		Set<Alarm> alarms = getAllAlarms(context);
		List<Alarm> alarmList = new ArrayList<>(alarms);
		Collections.sort(alarmList, new Comparator<Alarm>() {
			@Override
			public int compare(Alarm alarm1, Alarm alarm2) {
				// Compares the ids explicitly instead of subtracting them, so large ids of
				// opposite sign cannot overflow. The ids end up in ascending order.
				return alarm1.getAlarmId() == alarm2.getAlarmId() ? 0 : alarm1.getAlarmId() > alarm2.getAlarmId() ? 1 : -1;
			}
		});

		for (Alarm alarm : alarmList) {
			// Each alarm is dropped from storage and its AlarmManager registration is cancelled.
			removeAlarm(context, alarm);
			cancelAlarm(context, alarm);
		}
	}

	public static void removeAlarm(Context context, Alarm alarm) {
		Map<String, ?> preferenceMap = getPrefs(context).getAll();
		for (Map.Entry<String, ?> entry : preferenceMap.entrySet()) {
			Alarm alm = Alarm.fromJson(entry.getValue().toString());
			if (alm.getAlarmId() == alarm.getAlarmId()) {
				SharedPreferences.Editor editor = getPrefs(context.getApplicationContext()).edit();
				// The key is the id as a string, matching saveAlarm. Because ids are keys, at most
				// one entry matches, hence the early return.
				editor.remove(String.valueOf(alm.getAlarmId()));
				editor.apply();
				return;
			}
		}
	}

	/**
	 * Returns null when no stored alarm has the id. Callers use that to tell a deleted alarm from
	 * a live one.
	 */
	public static Alarm findById(Context context, int id) {
		Map<String, ?> preferenceMap = getPrefs(context.getApplicationContext()).getAll();
		for (Map.Entry<String, ?> entry : preferenceMap.entrySet()) {
			Alarm alm = Alarm.fromJson(entry.getValue().toString());
			if (id == alm.getAlarmId()) {
				return alm;
			}
		}
		return null;
	}

	public static Set<Alarm> getAllAlarms(Context context) {
		Map<String, ?> preferenceMap = getPrefs(context.getApplicationContext()).getAll();
		Set<Alarm> alarms = new HashSet<>();
		for (Map.Entry<String, ?> entry : preferenceMap.entrySet()) {
			alarms.add(Alarm.fromJson(entry.getValue().toString()));
		}
		return alarms;
	}

	public static SharedPreferences getPrefs(Context context) {
		if (prefs == null) {
			initPrefs(context.getApplicationContext());
		}
		return prefs;
	}

	public static void initPrefs(Context context) {
		prefs = context.getSharedPreferences("alarm_preferences", Context.MODE_PRIVATE);
	}

	public static Alarm saveAlarm(Context context, Alarm alarm) {
		SharedPreferences.Editor editor = getPrefs(context.getApplicationContext()).edit();
		// Saving an existing id overwrites its entry. apply() writes asynchronously, but reads
		// through the same cached handle already see the change.
		editor.putString(String.valueOf(alarm.getAlarmId()), alarm.toJson());
		editor.apply();
		return alarm;
	}

	/**
	 * daysOfWeek picks weekly scheduling on the alarm's weekday. Otherwise the alarm is placed at
	 * its next hour and minute, today or tomorrow. The time is registered exactly and fires only
	 * once.
	 */
	public static void scheduleAlarm(Context context, Alarm alarm, boolean daysOfWeek) {
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent(context, AlarmIntentService.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("alarm_bundle", alarm);
		bundle.putInt("alarm_id", alarm.getAlarmId());
		alarmIntent.putExtra("alarm_instance", bundle);

		PendingIntent pendingIntent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pendingIntent = PendingIntent.getForegroundService(context, alarm.getAlarmId(), alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			pendingIntent = PendingIntent.getForegroundService(context, alarm.getAlarmId(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			pendingIntent = PendingIntent.getService(context, alarm.getAlarmId(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		DateTime currentTime = new DateTime();
		if (daysOfWeek) {
			calendar.set(Calendar.DAY_OF_WEEK, alarm.dayOfWeek);
			calendar.set(Calendar.HOUR_OF_DAY, alarm.getHour());
			calendar.set(Calendar.MINUTE, alarm.getMinute());
			calendar.set(Calendar.SECOND, 0);
			// Example with a Sunday-first week: now is Wednesday 10:00 and the alarm is Monday
			// 08:00. This week's Monday has passed, so the calendar jumps to next Wednesday and is
			// set back to Monday of that week, five days from now.
			if (currentTime.isAfter(calendar.getTimeInMillis())) {
				calendar.setTimeInMillis(currentTime.plusDays(7).getMillis());
				calendar.set(Calendar.DAY_OF_WEEK, alarm.dayOfWeek);
			}
		} else {
			// Compares minutes since midnight. Example: now 22:30 gives 1350 and the alarm at
			// 07:15 gives 435, so it is set for tomorrow. An alarm in the current minute also goes
			// to tomorrow.
			int currentHourMin = currentTime.getHourOfDay() * 60 + currentTime.getMinuteOfHour();
			int alarmHourMin = alarm.getHour() * 60 + alarm.getMinute();
			calendar.setTimeInMillis(currentHourMin < alarmHourMin ? currentTime.getMillis() : currentTime.plusDays(1).getMillis());
		}
		// setTimeInMillis above replaced these fields, so the alarm's hour and minute are applied
		// again. Milliseconds keep the current instant's value.
		calendar.set(Calendar.HOUR_OF_DAY, alarm.getHour());
		calendar.set(Calendar.MINUTE, alarm.getMinute());
		calendar.set(Calendar.SECOND, 0);

		// setExactAndAllowWhileIdle fires once, even in Doze, so weekly alarms must be registered
		// again after each firing.
		alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}

	public static void scheduleSnooze(Context context) {
		Calendar snoozeCalendar = Calendar.getInstance(TimeZone.getDefault());
		// The snooze fires five minutes from now. It is stored as a one-off alarm (dayOfWeek 0)
		// with a fresh id, so AlarmIntentService's findById can locate it.
		snoozeCalendar.setTimeInMillis(new DateTime().plusMinutes(5).getMillis());
		Alarm snoozeAlarm = new Alarm(snoozeCalendar.get(Calendar.HOUR_OF_DAY), snoozeCalendar.get(Calendar.MINUTE));
		saveAlarm(context, snoozeAlarm);

		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent(context, AlarmIntentService.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("alarm_bundle", snoozeAlarm);
		bundle.putInt("alarm_id", snoozeAlarm.getAlarmId());
		alarmIntent.putExtra("alarm_instance", bundle);

		PendingIntent pendingIntent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pendingIntent = PendingIntent.getForegroundService(context, snoozeAlarm.getAlarmId(), alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			pendingIntent = PendingIntent.getForegroundService(context, snoozeAlarm.getAlarmId(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			pendingIntent = PendingIntent.getService(context, snoozeAlarm.getAlarmId(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, snoozeCalendar.getTimeInMillis(), pendingIntent);
	}

}
