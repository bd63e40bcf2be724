/*
 * One tide event for a day: a style label, a time of day in "HH:mm" form and three height strings,
 * read by Gson from their keys. It also holds date and tidal, which carry no @SerializedName, so
 * Gson matches them by field name and callers may also set them. toDateTime turns the time string
 * into a Joda DateTime, and all seven fields round-trip through a Parcel in a fixed order.
 */
package org.ralvinor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class TideData implements Parcelable {

    private static final String DATETIME_PATTERN = "HH:mm";

    @SerializedName(value = "Style")
    private String style;

    @SerializedName(value = "Time")
    private String time;

    @SerializedName(value = "Height")
    private String height;

    @SerializedName(value = "Height_L")
    private String heightL;

    @SerializedName(value = "Height_R")
    private String heightR;

    private String date;

    private String tidal;

    public String getDate() {
        // Returns "" for both null and empty, so callers never receive null.
        return !TextUtils.isEmpty(date) ? date : "";
    }

    /**
     * Parses only hour and minute, so Joda fills the date from its 1970-01-01 default in the
     * default zone: "13:45" becomes 13:45 on that day. Any exception from parsing, as for "1345",
     * is caught, the stack trace printed and null returned, so callers must check the result.
     */
    public DateTime toDateTime() {
        DateTime dateTime = null;
        try {
            dateTime = DateTimeFormat.forPattern(DATETIME_PATTERN).parseDateTime(time);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dateTime;
    }

    public String getHeight() {
        return height;
    }

    public String getHeightL() {
        return heightL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getHeightR() {
        return heightR;
    }

    public String getStyle() {
        return style;
    }

    public String getTidal() {
        // Follows the same null-to-"" rule as getDate.
        return !TextUtils.isEmpty(tidal) ? tidal : "";
    }

    public String getTime() {
        return time;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTidal(String tidal) {
        this.tidal = tidal;
    }

    @Override
    public String toString() {
        return "TideData{" +
                "style='" + style + '\'' +
                ", time='" + time + '\'' +
                ", height='" + height + '\'' +
                ", heightL='" + heightL + '\'' +
                ", heightR='" + heightR + '\'' +
                ", date='" + date + '\'' +
                ", tidal='" + tidal + '\'' +
                '}';
    }

    /**
     * Writes seven strings, including the caller-set date and tidal, in the order the Parcel
     * constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.style);
        dest.writeString(this.time);
        dest.writeString(this.height);
        dest.writeString(this.heightL);
        dest.writeString(this.heightR);
        dest.writeString(this.date);
        dest.writeString(this.tidal);
    }

    public TideData() {
    }

    protected TideData(Parcel in) {
        this.style = in.readString();
        this.time = in.readString();
        this.height = in.readString();
        this.heightL = in.readString();
        this.heightR = in.readString();
        this.date = in.readString();
        this.tidal = in.readString();
    }

    public static final Parcelable.Creator<TideData> CREATOR = new Parcelable.Creator<TideData>() {
        @Override
        public TideData createFromParcel(Parcel source) {
            return new TideData(source);
        }

        @Override
        public TideData[] newArray(int size) {
            return new TideData[size];
        }
    };
}
