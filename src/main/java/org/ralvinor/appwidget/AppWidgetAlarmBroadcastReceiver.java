package org.ralvinor.appwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.ralvinor.alarm.Alarm;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.SecurePrefs;

/**
 * Receives each widget alarm, refreshes the widgets when enough time has built up, and always
 * books the next alarm.
 */
public class AppWidgetAlarmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle extras   = intent.getBundleExtra("app_widget_alarm_instance");
		Alarm  instance = extras.containsKey("app_widget_alarm_bundle") ? extras.getParcelable("app_widget_alarm_bundle") : null;

		if (instance != null) {
			int interval = SecurePrefs.getIntegerValue(context.getApplicationContext(), "appwidget_update_interval");
			// The count is the minutes passed when this alarm fires: 5 for a chain's first alarm,
			// 5 more for each next. Once it reaches the chosen interval (5, 10 or 30), the widgets
			// refresh and the count restarts at 0.
			if (instance.getCount() >= interval) {
				instance.setCount(0);
				AppWidgetAlarmScheduler.saveAlarm(context.getApplicationContext(), instance);
				IntentBuilder.sendAppWidgetAction(context.getApplicationContext(), "org.ralvinor.appwidget.action.REFRESH");
			}
		}

		// reschedule the next alarm
		AppWidgetAlarmScheduler.scheduleNextAlarm(context.getApplicationContext());
	}
}
