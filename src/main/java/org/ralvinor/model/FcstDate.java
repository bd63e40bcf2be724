/*
 * Carries one forecast-date entry as five strings: the date, week, moon date, tidal and station
 * values. Gson fills them from the JSON keys FcstDate, Week, MoonDate, Tidal and Station, and
 * getters expose them. The class travels between Android components as a Parcelable with no null
 * flags, because Parcel's string writes already carry null.
 */
package org.ralvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FcstDate implements Parcelable {
    @SerializedName("FcstDate")
    private String fcstDate;
    @SerializedName("Week")
    private String week;
    @SerializedName("MoonDate")
    private String moonDate;
    @SerializedName("Tidal")
    private String tidal;
    @SerializedName("Station")
    private String station;

    public FcstDate() {
    }

    public String getFcstDate() {
        return fcstDate;
    }

    public String getMoonDate() {
        return moonDate;
    }

    public String getStation() {
        return station;
    }

    public String getTidal() {
        return tidal;
    }

    public String getWeek() {
        return week;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "FcstDate{" +
                "fcstDate='" + fcstDate + '\'' +
                ", week='" + week + '\'' +
                ", moonDate='" + moonDate + '\'' +
                ", tidal='" + tidal + '\'' +
                ", station='" + station + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five strings are written in a fixed order that the Parcel constructor below reads
        // back one for one. Adding or reordering a field means changing both methods together;
        // otherwise every later field is read into the wrong slot.
        dest.writeString(this.fcstDate);
        dest.writeString(this.week);
        dest.writeString(this.moonDate);
        dest.writeString(this.tidal);
        dest.writeString(this.station);
    }

    protected FcstDate(Parcel in) {
        this.fcstDate = in.readString();
        this.week = in.readString();
        this.moonDate = in.readString();
        this.tidal = in.readString();
        this.station = in.readString();
    }

    public static final Parcelable.Creator<FcstDate> CREATOR = new Parcelable.Creator<FcstDate>() {
        @Override
        public FcstDate createFromParcel(Parcel source) {
            return new FcstDate(source);
        }

        @Override
        public FcstDate[] newArray(int size) {
            return new FcstDate[size];
        }
    };
}
