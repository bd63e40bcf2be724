/*
 * Re-registers alarms with AlarmManager after boot, because its registrations do not survive a
 * restart. Each stored alarm is scheduled again, as weekly when its dayOfWeek is positive. The
 * widget chain is restarted only if it has entries.
 */
package org.ralvinor.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Set;

import org.ralvinor.appwidget.AppWidgetAlarmScheduler;

public class AlarmBootBroadcastReceiver extends BroadcastReceiver {

	public static boolean bootCompleted;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The assignment records in the static flag whether this broadcast was BOOT_COMPLETED. Any
		// other action sets the flag to false and does nothing else.
		if ((bootCompleted = "android.intent.action.BOOT_COMPLETED".equals(intent.getAction()))) {
			Set<Alarm> alarms = AlarmScheduler.getAllAlarms(context);
			for (Alarm alarm : alarms) {
				AlarmScheduler.scheduleAlarm(context, alarm, alarm.getDayOfWeek() > 0);
			}
			if (!AppWidgetAlarmScheduler.getAllAlarms(context).isEmpty()) {
				AppWidgetAlarmScheduler.scheduleNextAlarm(context);
			}
		}
	}
}
