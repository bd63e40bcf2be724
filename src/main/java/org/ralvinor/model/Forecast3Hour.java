/*
 * Holds a three-hour forecast for one place: an Info with the place's ID and name, and a list of
 * Day entries, each with a date, a weekday and its list of Forecast slots. Gson fills the tree
 * from JSON keys such as info, town_3hr, Day and Data. Every level is Parcelable, so the whole
 * tree can pass between Android components. Each Forecast also has date and weekday strings that
 * callers can fill through setters. toDateTime turns a slot's hour string into a Joda DateTime,
 * and Response binds the class into the generic CWBResponse type.
 */
package org.ralvinor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Forecast3Hour implements Parcelable {
    @SerializedName("info")
    private Info info;
    @SerializedName("town_3hr")
    private List<Day> days;

    public Forecast3Hour() {
    }

    public List<Day> getDays() {
        return days;
    }

    public Info getInfo() {
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Forecast3Hour{" +
                "info=" + info +
                ", days=" + days +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // info is written with writeValue, which records the Parcelable's class name along with
        // its fields and also accepts null. The constructor must therefore read it with readValue
        // and a class loader that can find Info.CREATOR. The days list follows behind a flag byte:
        // 0x00 for null, 0x01 for a list.
        dest.writeValue(this.info);
        if (this.days == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(this.days);
        }
    }

    protected Forecast3Hour(Parcel in) {
        // The cast matches the Info written by writeToParcel; a null info comes back as null.
        this.info = (Info) in.readValue(Info.class.getClassLoader());
        if (in.readByte() == 0x01) {
            this.days = new ArrayList<Day>();
            in.readList(this.days, Day.class.getClassLoader());
        } else {
            this.days = null;
        }
    }

    public static final Creator<Forecast3Hour> CREATOR = new Creator<Forecast3Hour>() {
        @Override
        public Forecast3Hour createFromParcel(Parcel source) {
            return new Forecast3Hour(source);
        }

        @Override
        public Forecast3Hour[] newArray(int size) {
            return new Forecast3Hour[size];
        }
    };

    public static class Info implements Parcelable {
        @SerializedName("ID")
        private String id;
        @SerializedName("Name")
        private String name;

        public Info() {
        }

        /**
         * Puts each comma-separated part of the name on its own line, so "Alpha, Beta" becomes
         * "Alpha\nBeta". A comma with no space after it is left as it is. The TextUtils.isEmpty
         * check skips the replace call, so null and empty names are returned unchanged.
         */
        public String getName() {
            if (!TextUtils.isEmpty(name)) {
                return name.replace(", ", "\n");
            } else {
                return name;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "Info{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Two strings, in the order Info(Parcel) reads them. The raw name is written, not the
            // line-broken form that getName returns.
            dest.writeString(this.id);
            dest.writeString(this.name);
        }

        protected Info(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
        }

        public static final Parcelable.Creator<Info> CREATOR = new Parcelable.Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel source) {
                return new Info(source);
            }

            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };
    }

    /**
     * One day of the forecast: the JSON keys Day and Week become date and weekday, and Data
     * becomes the list of three-hour slots for that day.
     */
    public static class Day implements Parcelable {
        @SerializedName("Day")
        private String date;
        @SerializedName("Week")
        private String weekday;
        @SerializedName("Data")
        private List<Forecast> forecasts;

        public Day() {
        }

        public String getDate() {
            return date;
        }

        public List<Forecast> getForecasts() {
            return forecasts;
        }

        public String getWeekday() {
            return weekday;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "Day{" +
                    "date='" + date + '\'' +
                    ", weekday='" + weekday + '\'' +
                    ", forecasts=" + forecasts +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Date and weekday come first, then the flag byte and the slot list. Day(Parcel) reads
            // them in exactly this order, and each Forecast in the list is written through its own
            // writeToParcel.
            dest.writeString(this.date);
            dest.writeString(this.weekday);
            if (this.forecasts == null) {
                dest.writeByte((byte) 0x00);
            } else {
                dest.writeByte((byte) 0x01);
                dest.writeList(this.forecasts);
            }
        }

        protected Day(Parcel in) {
            this.date = in.readString();
            this.weekday = in.readString();
            if (in.readByte() == 0x01) {
                this.forecasts = new ArrayList<Forecast>();
                in.readList(this.forecasts, Forecast.class.getClassLoader());
            } else {
                this.forecasts = null;
            }
        }

        public static final Creator<Day> CREATOR = new Creator<Day>() {
            @Override
            public Day createFromParcel(Parcel source) {
                return new Day(source);
            }

            @Override
            public Day[] newArray(int size) {
                return new Day[size];
            }
        };
    }

    public static class Forecast implements Parcelable {
        /**
         * Pattern for parsing the Hour field: a two-digit hour on a 24-hour clock, a colon and
         * minutes, such as "09:00" or "21:00".
         */
        private static final String HOUR_PATTERN = "HH:mm";

        @SerializedName("Hour")
        private String hour;
        @SerializedName("Wx_Icon")
        private String icon;
        @SerializedName("T")
        private String temperature;
        @SerializedName("AT")
        private String at;
        @SerializedName("Wind")
        private String wind;
        @SerializedName("Wind_BF")
        private String windBf;
        @SerializedName("Wind_KPH")
        private String windKPH;
        @SerializedName("WindDir_E")
        private String windDirE;
        @SerializedName("RH")
        private String rh;
        @SerializedName("PoP")
        private String pop;
        @SerializedName("Wx")
        private String wx;
        /**
         * Gson leaves this false when the isOneHr key is missing; the parcel stores it as a single
         * byte.
         */
        @SerializedName("isOneHr")
        private boolean isOneHour;

        /**
         * These two fields have no SerializedName, so Gson fills them only from keys spelled date
         * and weekday. Otherwise they stay null until setDate and setWeekday are called. They are
         * parceled like the other fields.
         */
        private String date;
        private String weekday;

        public Forecast() {
        }

        public String getAt() {
            return at;
        }

        public String getDate() {
            return date;
        }

        public String getHour() {
            return hour;
        }

        /**
         * Parses hour with the HH:mm pattern, so only the hour and minute are set and the date
         * fields take Joda's parser defaults rather than the forecast's day. For example, "21:00"
         * gives 21:00 on that default day. Any exception while parsing, such as one from a
         * malformed hour, is printed and leaves the result null, so callers must check for null.
         */
        public DateTime toDateTime() {
            DateTime dateTime = null;

            try {
                DateTimeFormatter formatter = DateTimeFormat.forPattern(HOUR_PATTERN);
                dateTime = formatter.parseDateTime(hour);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return dateTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getIcon() {
            return icon;
        }

        public String getPop() {
            return pop;
        }

        public String getRh() {
            return rh;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getWeekday() {
            return weekday;
        }

        public String getWind() {
            return wind;
        }

        public String getWindBf() {
            return windBf;
        }

        public String getWindDirE() {
            return windDirE;
        }

        public String getWindKPH() {
            return windKPH;
        }

        public String getWx() {
            return wx;
        }

        public boolean isOneHour() {
            return isOneHour;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setWeekday(String weekday) {
            this.weekday = weekday;
        }

        @Override
        public String toString() {
            return "Forecast{" +
                    "hour='" + hour + '\'' +
                    ", icon='" + icon + '\'' +
                    ", t='" + temperature + '\'' +
                    ", at='" + at + '\'' +
                    ", wind='" + wind + '\'' +
                    ", windBf='" + windBf + '\'' +
                    ", windKPH='" + windKPH + '\'' +
                    ", windDirE='" + windDirE + '\'' +
                    ", rh='" + rh + '\'' +
                    ", pop='" + pop + '\'' +
                    ", wx='" + wx + '\'' +
                    ", isOneHour=" + isOneHour +
                    ", date='" + date + '\'' +
                    ", weekday='" + weekday + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fourteen values in a fixed order: the eleven JSON strings, isOneHour as a single
            // byte, then date and weekday. Forecast(Parcel) must read them in this same sequence,
            // so any field added here has to be added there at the same position.
            dest.writeString(this.hour);
            dest.writeString(this.icon);
            dest.writeString(this.temperature);
            dest.writeString(this.at);
            dest.writeString(this.wind);
            dest.writeString(this.windBf);
            dest.writeString(this.windKPH);
            dest.writeString(this.windDirE);
            dest.writeString(this.rh);
            dest.writeString(this.pop);
            dest.writeString(this.wx);
            dest.writeByte(this.isOneHour ? (byte) 0x01 : (byte) 0x00);
            dest.writeString(this.date);
            dest.writeString(this.weekday);
        }

        protected Forecast(Parcel in) {
            this.hour = in.readString();
            this.icon = in.readString();
            this.temperature = in.readString();
            this.at = in.readString();
            this.wind = in.readString();
            this.windBf = in.readString();
            this.windKPH = in.readString();
            this.windDirE = in.readString();
            this.rh = in.readString();
            this.pop = in.readString();
            this.wx = in.readString();
            // Any non-zero byte reads as true, which matches the 0x01 written for true.
            this.isOneHour = in.readByte() != 0x00;
            this.date = in.readString();
            this.weekday = in.readString();
        }

        public static final Creator<Forecast> CREATOR = new Creator<Forecast>() {
            @Override
            public Forecast createFromParcel(Parcel source) {
                return new Forecast(source);
            }

            @Override
            public Forecast[] newArray(int size) {
                return new Forecast[size];
            }
        };
    }

    /**
     * Binds Forecast3Hour as the type parameter of CWBResponse and adds no members of its own.
     */
    public static class Response extends CWBResponse<Forecast3Hour> {

    }
}
