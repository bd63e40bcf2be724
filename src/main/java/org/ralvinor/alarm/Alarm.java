/*
 * Holds one alarm (id, weekday, hour, minute and a counter) and carries it in two forms: as Gson
 * JSON for storage, and as a Parcel inside intents and bundles. The two id-assigning constructors
 * take a fresh id from NotificationId. The same id later serves as the storage key, the
 * PendingIntent request code and the notification id. A dayOfWeek of 0, set by the two-argument
 * constructor, marks a one-off alarm, and the scheduling code treats any positive value as weekly.
 */
package org.ralvinor.alarm;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.NotificationId;

public class Alarm implements Comparable<Alarm>, Parcelable {

	@SerializedName("id")
	public int alarmId;

	/**
	 * Either 0 for a one-off alarm or a value passed straight to
	 * Calendar.set(Calendar.DAY_OF_WEEK, ...), so weekly alarms use Calendar's constants, where
	 * SUNDAY is 1 and SATURDAY is 7.
	 */
	@SerializedName("day_of_week")
	public int dayOfWeek;

	@SerializedName("hour")
	public int hour;

	@SerializedName("minute")
	public int minute;

	// Minutes built up by the widget's alarm chain (AppWidgetAlarmScheduler).
	@SerializedName("count")
	public int count;


	/**
	 * Leaves every field at zero, including alarmId, so any instance built here needs its fields
	 * filled in, as Gson does when reading JSON.
	 */
	public Alarm() {
	}

	public Alarm(int dayOfWeek, int hour, int minute) {
		alarmId = NotificationId.nextId();
		this.dayOfWeek = dayOfWeek;
		this.hour = hour;
		this.minute = minute;
	}

	public Alarm(int hour, int minute) {
		alarmId = NotificationId.nextId();
		this.dayOfWeek = 0;
		this.hour = hour;
		this.minute = minute;
	}

	public static Alarm fromJson(String json) {
		return GsonMapper.fromJson(new Gson(), json, Alarm.class);
	}

	/**
	 * Both sides are placed on Calendar instances taken at the current instant, so the weekday
	 * resolves inside the current calendar week. Which weekday sorts first therefore follows the
	 * default locale's first day of week.
	 */
	@Override
	public int compareTo(@NonNull Alarm alarm) {
		Calendar instOne = Calendar.getInstance();
		instOne.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		instOne.set(Calendar.HOUR_OF_DAY, hour);
		instOne.set(Calendar.MINUTE, minute);

		Calendar instTwo = Calendar.getInstance();
		instTwo.set(Calendar.DAY_OF_WEEK, alarm.dayOfWeek);
		instTwo.set(Calendar.HOUR_OF_DAY, alarm.hour);
		instTwo.set(Calendar.MINUTE, alarm.minute);

		return instOne.compareTo(instTwo);
	}

	public int getAlarmId() {
		return alarmId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}

	@Override
	public String toString() {
		return "Alarm{" + "id=" + alarmId + ", dayOfWeek=" + dayOfWeek + ", hour=" + hour + ", minute=" + minute + '}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor below, since Parcel
		// fields are positional.
		dest.writeInt(this.alarmId);
		dest.writeInt(this.dayOfWeek);
		dest.writeInt(this.hour);
		dest.writeInt(this.minute);
		dest.writeInt(this.count);
	}

	protected Alarm(Parcel in) {
		this.alarmId = in.readInt();
		this.dayOfWeek = in.readInt();
		this.hour = in.readInt();
		this.minute = in.readInt();
		this.count = in.readInt();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Alarm)) return false;

		Alarm alarm = (Alarm) o;

		// count is left out, so two alarms differing only in count are equal.
		return alarmId == alarm.alarmId
				&& dayOfWeek == alarm.dayOfWeek
				&& hour == alarm.hour
				&& minute == alarm.minute;
	}

	/**
	 * Parcelable requires this public static CREATOR to rebuild alarms taken out of a Bundle.
	 */
	public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
		@Override
		public Alarm createFromParcel(Parcel source) {
			return new Alarm(source);
		}

		@Override
		public Alarm[] newArray(int size) {
			return new Alarm[size];
		}
	};
}
