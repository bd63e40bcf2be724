/*
 * Holds the user's alarm preferences: a time, a list of weekdays and a snooze flag.
 * AlarmIntentService reads only the snooze flag from the copy stored as JSON in SecurePrefs, and
 * Gson fills the private fields directly. The Parcel form writes and reads the fields in the same
 * fixed order.
 */
package org.ralvinor.alarm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AlarmSetting implements Parcelable {

	private int hour;
	private int minute;
	private List<Integer> daysOfWeek;
	private boolean snooze;

	public AlarmSetting() {
	}

	public AlarmSetting(int hour, int minute, List<Integer> daysOfWeek, boolean snooze) {
		this.hour = hour;
		this.minute = minute;
		this.daysOfWeek = daysOfWeek;
		this.snooze = snooze;
	}

	public List<Integer> getDaysOfWeek() {
		return daysOfWeek;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public boolean getSnooze() {
		return snooze;
	}

	@Override
	public String toString() {
		return "AlarmSetting{hour=" + hour + ", minute=" + minute + ", daysOfWeek=" + daysOfWeek + ", snooze=" + snooze + "}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.hour);
		dest.writeInt(this.minute);
		// The marker byte lets the reader tell a null list from an empty one.
		if (this.daysOfWeek == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeList(this.daysOfWeek);
		}
		dest.writeByte(this.snooze ? (byte) 1 : (byte) 0);
	}

	protected AlarmSetting(Parcel in) {
		this.hour = in.readInt();
		this.minute = in.readInt();
		if (in.readByte() == 1) {
			this.daysOfWeek = new ArrayList<>();
			// Passing the Integer class loader lets readList rebuild the boxed weekday values.
			in.readList(this.daysOfWeek, Integer.class.getClassLoader());
		} else {
			this.daysOfWeek = null;
		}
		// Any nonzero byte reads as true, matching the 1 or 0 written above.
		this.snooze = in.readByte() != 0;
	}

	public static final Parcelable.Creator<AlarmSetting> CREATOR = new Parcelable.Creator<AlarmSetting>() {
		@Override
		public AlarmSetting createFromParcel(Parcel source) {
			return new AlarmSetting(source);
		}

		@Override
		public AlarmSetting[] newArray(int size) {
			return new AlarmSetting[size];
		}
	};
}
