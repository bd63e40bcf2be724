/*
 * Remembers which warning ids have produced a notification on which day, stored as a Gson JSON
 * array under the SecurePrefs key last_notification_record. addRecord loads the whole list,
 * appends a new record unless one with the same id and day already exists, and saves the result.
 * isNotifiedToday scans the loaded list for today's date. addRecord never removes entries, so
 * through it the list grows by at most one entry per id per day.
 */
package org.ralvinor.fcm.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.LinkedList;

import org.ralvinor.util.SecurePrefs;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class NotificationRecord implements Parcelable {

    private String warnId;
    private String time;

    public NotificationRecord() {
    }

    /**
     * Stamps the record with the current date only, as year-month-day text, so two records for the
     * same id made on one day have equal times.
     */
    public NotificationRecord(String warnId) {
        this.warnId = warnId;
        this.time = DateTimeFormat.forPattern("yyyy-MM-dd").print(DateTime.now());
    }

    /**
     * Matches only when both the id and today's date string agree; a record for the same id from
     * an earlier day leaves the result false.
     */
    public static boolean isNotifiedToday(Context context, String warnId) {
        LinkedList<NotificationRecord> records = NotificationRecord.loadRecords(context);
        for (NotificationRecord record : records) {
            if (record.getWarnId().equals(warnId)) {
                if (record.getTime().equals(DateTimeFormat.forPattern("yyyy-MM-dd")
                        .print(DateTime.now()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns an empty list when the key is absent, so callers can iterate without a null check.
     */
    public static LinkedList<NotificationRecord> loadRecords(Context context) {
        LinkedList<NotificationRecord> records = new LinkedList<>();
        if (SecurePrefs.hasValue(context, "last_notification_record")) {
            Gson gson = new Gson();
            String json = SecurePrefs.getPlainString(context, "last_notification_record");
            NotificationRecord[] array = gson.fromJson(json, NotificationRecord[].class);
            records.addAll(Arrays.asList(array));
        }
        return records;
    }

    public static void saveRecords(Context context, LinkedList<NotificationRecord> records) {
        SecurePrefs.putValue(context, "last_notification_record", new Gson().toJson(records));
    }

    /**
     * A duplicate means the same id and the same day string, and in that case nothing is written.
     * Otherwise every old record is kept in its order and the new one is appended last before
     * saving.
     */
    public static void addRecord(Context context, NotificationRecord record) {
        boolean duplicate = false;
        LinkedList<NotificationRecord> newRecords = new LinkedList<>();
        for (NotificationRecord r : loadRecords(context)) {
            if (r.getWarnId().equals(record.getWarnId()) && r.getTime().equals(record.getTime())) {
                duplicate = true;
            }
            newRecords.add(r);
        }
        if (!duplicate) {
            newRecords.add(record);
            saveRecords(context, newRecords);
        }
    }

    public String getTime() {
        return time;
    }

    public String getWarnId() {
        return warnId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.warnId);
        dest.writeString(this.time);
    }

    protected NotificationRecord(Parcel in) {
        this.warnId = in.readString();
        this.time = in.readString();
    }

    public static final Parcelable.Creator<NotificationRecord> CREATOR =
            new Parcelable.Creator<NotificationRecord>() {
                @Override
                public NotificationRecord createFromParcel(Parcel source) {
                    return new NotificationRecord(source);
                }

                @Override
                public NotificationRecord[] newArray(int size) {
                    return new NotificationRecord[size];
                }
            };
}
