/*
 * Opens a time picker preset to the current local time in 12-hour display mode, and forwards the
 * chosen hour and minute to an optional callback.
 */
package org.ralvinor.util;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import org.joda.time.DateTime;

public class CalendarHelper {

    public static void showTimePicker(Context context, final OnTimeSetCallback timeSetCallback) {
        DateTime now = new DateTime();
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (timeSetCallback != null) {
                    // hourOfDay arrives as 0–23 even though the dialog shows AM/PM, e.g. 3:15 PM
                    // is delivered as 15 and 15.
                    timeSetCallback.onTimeSet(hourOfDay, minute);
                }
            }
        }, now.getHourOfDay(), now.getMinuteOfHour(), false);
        timePickerDialog.show();
    }

    public interface OnTimeSetCallback {
        void onTimeSet(int hour, int minute);
    }
}
