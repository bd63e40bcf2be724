/*
 * Models an inshore forecast payload that Gson fills from the keys "nsea", "FcstDate" and "tide":
 * a sea-condition block, a date block and a list of tides. Each tide holds an Info and a list of
 * State entries. Every class is Parcelable. Single objects are written with writeValue and lists
 * with a presence byte followed by writeList, and each Parcel constructor reads back in the order
 * its writeToParcel wrote. Apart from holding strings, State alone converts data: parseTime turns
 * its hour-and-minute text into a Joda DateTime, or null when parsing fails.
 */
package org.ralvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class InshoreDetail implements Parcelable {

    @SerializedName("nsea")
    private Nsea nsea;
    @SerializedName("FcstDate")
    private FcstDate fcstDate;
    @SerializedName("tide")
    private List<Tide> tides;

    public FcstDate getFcstDate() {
        return fcstDate;
    }

    public Nsea getNsea() {
        return nsea;
    }

    public List<Tide> getTides() {
        return tides;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "FisheryDetail{" +
                "nsea=" + nsea +
                ", fcstDate=" + fcstDate +
                ", tides=" + tides +
                '}';
    }

    /**
     * A leading byte marks whether tides is null (0) or present (1). readList fills a list the
     * reader has already created, so without this byte a null list would come back as an empty
     * one. For example, a null list writes just 0 after the two values, while three tides write 1
     * followed by the list. writeList tags each element so the reader can rebuild it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.nsea);
        dest.writeValue(this.fcstDate);
        if (tides == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.tides);
        }
    }

    public InshoreDetail() {
    }

    /**
     * Must read nsea, fcstDate and then the marker byte, in that order. Only a byte of exactly 1
     * creates the list; any other value leaves tides null. readList appends the elements to the
     * new ArrayList, loading each Tide through the given class loader.
     */
    protected InshoreDetail(Parcel in) {
        this.nsea = (Nsea) in.readValue(Nsea.class.getClassLoader());
        this.fcstDate = (FcstDate) in.readValue(FcstDate.class.getClassLoader());
        if (in.readByte() == 1) {
            this.tides = new ArrayList<Tide>();
            in.readList(this.tides, Tide.class.getClassLoader());
        } else {
            this.tides = null;
        }
    }

    /**
     * Android looks up this static field by name to rebuild an InshoreDetail from a Parcel.
     */
    public static final Parcelable.Creator<InshoreDetail> CREATOR = new Parcelable.Creator<InshoreDetail>() {
        @Override
        public InshoreDetail createFromParcel(Parcel source) {
            return new InshoreDetail(source);
        }

        @Override
        public InshoreDetail[] newArray(int size) {
            return new InshoreDetail[size];
        }
    };

    public static class Response extends CWBResponse<InshoreDetail> {
    }

    /**
     * Sea-area forecast strings, stored and returned exactly as the JSON sends them, with no
     * parsing of times or heights.
     */
    public static class Nsea implements Parcelable {
        @SerializedName("Cname")
        private String name;
        @SerializedName("Issue_Time")
        private String issueTime;
        @SerializedName("From_Time")
        private String fromTime;
        @SerializedName("To_Time")
        private String toTime;
        @SerializedName("Weather")
        private String weather;
        @SerializedName("Image")
        private String image;
        @SerializedName("WindDir")
        private String windDir;
        @SerializedName("WaveType")
        private String waveType;
        @SerializedName("WaveHeight")
        private String waveHeight;
        @SerializedName("WindLevel")
        private String windLevel;

        public Nsea() {
        }

        /**
         * Getter names differ from the JSON keys: getValidTime returns "From_Time",
         * getValidTimeEnd returns "To_Time" and getWeatherCode returns "Image".
         */
        public String getValidTime() {
            return fromTime;
        }

        public String getWeatherCode() {
            return image;
        }

        public String getIssueTime() {
            return issueTime;
        }

        public String getValidTimeEnd() {
            return toTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getWaveHeight() {
            return waveHeight;
        }

        public String getWaveType() {
            return waveType;
        }

        public String getWeather() {
            return weather;
        }

        public String getWindDir() {
            return windDir;
        }

        public String getWindLevel() {
            return windLevel;
        }

        @Override
        public String toString() {
            return "Nsea{" +
                    "name='" + name + '\'' +
                    ", issueTime='" + issueTime + '\'' +
                    ", fromTime='" + fromTime + '\'' +
                    ", toTime='" + toTime + '\'' +
                    ", weather='" + weather + '\'' +
                    ", image='" + image + '\'' +
                    ", windDir='" + windDir + '\'' +
                    ", waveType='" + waveType + '\'' +
                    ", waveHeight='" + waveHeight + '\'' +
                    ", windLevel='" + windLevel + '\'' +
                    '}';
        }

        /**
         * Writes ten strings in declaration order, nulls allowed; the constructor below must read
         * them in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.issueTime);
            dest.writeString(this.fromTime);
            dest.writeString(this.toTime);
            dest.writeString(this.weather);
            dest.writeString(this.image);
            dest.writeString(this.windDir);
            dest.writeString(this.waveType);
            dest.writeString(this.waveHeight);
            dest.writeString(this.windLevel);
        }

        protected Nsea(Parcel in) {
            this.name = in.readString();
            this.issueTime = in.readString();
            this.fromTime = in.readString();
            this.toTime = in.readString();
            this.weather = in.readString();
            this.image = in.readString();
            this.windDir = in.readString();
            this.waveType = in.readString();
            this.waveHeight = in.readString();
            this.windLevel = in.readString();
        }

        public static final Parcelable.Creator<Nsea> CREATOR = new Parcelable.Creator<Nsea>() {
            @Override
            public Nsea createFromParcel(Parcel source) {
                return new Nsea(source);
            }

            @Override
            public Nsea[] newArray(int size) {
                return new Nsea[size];
            }
        };
    }

    /**
     * Date block with forecast date, moon date and week, all as unparsed strings. The outer
     * "FcstDate" key holds this object, and the object holds a string under its own "FcstDate"
     * key.
     */
    public static class FcstDate implements Parcelable {
        @SerializedName("FcstDate")
        private String fcstDate;
        @SerializedName("MoonDate")
        private String moonDate;
        @SerializedName("Week")
        private String week;

        public FcstDate() {
        }

        public String getFcstDate() {
            return fcstDate;
        }

        public String getMoonDate() {
            return moonDate;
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
                    ", moonDate='" + moonDate + '\'' +
                    ", week='" + week + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.fcstDate);
            dest.writeString(this.moonDate);
            dest.writeString(this.week);
        }

        protected FcstDate(Parcel in) {
            this.fcstDate = in.readString();
            this.moonDate = in.readString();
            this.week = in.readString();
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

    /**
     * One tide area: an Info with area and tidal strings, and a list of State entries read from
     * the "data" key.
     */
    public static class Tide implements Parcelable {
        @SerializedName("info")
        private Info info;
        @SerializedName("data")
        private List<State> states;

        public Tide() {
        }

        public Info getInfo() {
            return info;
        }

        public List<State> getStates() {
            return states;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "Tide{" +
                    "info=" + info +
                    ", states=" + states +
                    '}';
        }

        /**
         * Uses the same null-marker pattern as InshoreDetail: 0 for a null states list, or 1
         * followed by the list, so null and empty stay distinct.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(this.info);
            if (states == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeList(this.states);
            }
        }

        /**
         * Reads info first, then the marker byte. Only a byte of exactly 1 builds a new list,
         * which readList fills through State's class loader.
         */
        protected Tide(Parcel in) {
            this.info = (Info) in.readValue(Info.class.getClassLoader());
            if (in.readByte() == 1) {
                this.states = new ArrayList<State>();
                in.readList(this.states, State.class.getClassLoader());
            } else {
                this.states = null;
            }
        }

        public static final Parcelable.Creator<Tide> CREATOR = new Parcelable.Creator<Tide>() {
            @Override
            public Tide createFromParcel(Parcel source) {
                return new Tide(source);
            }

            @Override
            public Tide[] newArray(int size) {
                return new Tide[size];
            }
        };

        /**
         * Area and tidal strings for one tide entry, written and read back in that order.
         */
        public static class Info implements Parcelable {
            @SerializedName("Area")
            private String area;
            @SerializedName("Tidal")
            private String tidal;

            public Info() {
            }

            public String getArea() {
                return area;
            }

            public String getTidal() {
                return tidal;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public String toString() {
                return "Info{" +
                        "area='" + area + '\'' +
                        ", tidal='" + tidal + '\'' +
                        '}';
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.area);
                dest.writeString(this.tidal);
            }

            protected Info(Parcel in) {
                this.area = in.readString();
                this.tidal = in.readString();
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
         * One tide entry from the "data" list, holding a style, a time and three heights. The
         * values under "Height", "Height_L" and "Height_R" are returned unchanged by getHeight,
         * getHeightL and getHeightR.
         */
        public static class State implements Parcelable {
            /**
             * Two-digit hour on a 24-hour clock and minutes; the time string must match this
             * pattern for parseTime to succeed.
             */
            private static final String DATETIME_PATTERN = "HH:mm";

            @SerializedName("Style")
            private String style;
            @SerializedName("Time")
            private String time;
            @SerializedName("Height")
            private String height;
            @SerializedName("Height_L")
            private String height_L;
            @SerializedName("Height_R")
            private String height_R;

            public State() {
            }

            /**
             * Builds a formatter on each call and parses only the hour and minute, so the date
             * part of the result takes the formatter's defaults rather than any forecast date. For
             * example, "14:30" yields a DateTime with hour 14 and minute 30. Text that does not
             * match, such as "2pm", makes the parser throw; the exception is printed and null is
             * returned, so callers must check for null. getTime still returns the raw string.
             */
            public DateTime parseTime() {
                try {
                    return DateTimeFormat.forPattern(DATETIME_PATTERN).parseDateTime(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            public String getHeight() {
                return height;
            }

            public String getHeightL() {
                return height_L;
            }

            public String getHeightR() {
                return height_R;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public String getStyle() {
                return style;
            }

            public String getTime() {
                return time;
            }

            @Override
            public String toString() {
                return "State{" +
                        "style='" + style + '\'' +
                        ", time='" + time + '\'' +
                        ", height='" + height + '\'' +
                        ", height_L='" + height_L + '\'' +
                        ", height_R='" + height_R + '\'' +
                        '}';
            }

            /**
             * Writes five strings in declaration order, nulls allowed; the Parcel constructor
             * reads them back in the same order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.style);
                dest.writeString(this.time);
                dest.writeString(this.height);
                dest.writeString(this.height_L);
                dest.writeString(this.height_R);
            }

            protected State(Parcel in) {
                this.style = in.readString();
                this.time = in.readString();
                this.height = in.readString();
                this.height_L = in.readString();
                this.height_R = in.readString();
            }

            public static final Parcelable.Creator<State> CREATOR = new Parcelable.Creator<State>() {
                @Override
                public State createFromParcel(Parcel source) {
                    return new State(source);
                }

                @Override
                public State[] newArray(int size) {
                    return new State[size];
                }
            };
        }
    }
}
