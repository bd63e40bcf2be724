/*
 * Models the JSON payload for a home forecast screen: the area, a list of 3-hour forecast slots,
 * tide days, sun and moon times, life-index entries and a coastal-forecast flag. Gson fills each
 * type from the JSON keys in its @SerializedName annotations. Every type is Parcelable, so each
 * writeToParcel and its matching Parcel constructor must write and read the same fields in the
 * same order. Sun and Moon keep their times as raw strings and parse them into Joda DateTime only
 * when asked. Sun and Life turn raw codes into localized text through a Context.
 */
package org.ralvinor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.ralvinor.R;
import org.ralvinor.util.ValueParser;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Root object of the payload. No setters exist, so after Gson fills the fields the object changes
 * only through the Parcel constructor.
 */
public class HomeForecast implements Parcelable {

    /**
     * Comes from the "info" key. It is written with writeParcelable, so Area has to implement
     * Parcelable for this class to compile.
     */
    @SerializedName("info")
    private Area area;
    /**
     * List of forecast slots from the "3hr" key. If the key is missing it stays null;
     * writeTypedList and createTypedArrayList carry a null list across the parcel as null.
     */
    @SerializedName("3hr")
    private List<Forecast3Hour> forecasts;

    @SerializedName("tides")
    private List<Tide> tides;
    @SerializedName("sun_moon")
    private SunMoon sunMoon;
    @SerializedName("life")
    private List<Life> lifes;
    /**
     * Primitive flag from the "MMC_3hr" key. It stays false when the key is absent because Gson
     * leaves the default value untouched.
     */
    @SerializedName("MMC_3hr")
    private boolean hasCoastalForecast3Hour;

    public Area getArea() {
        return area;
    }

    public List<Forecast3Hour> getForecasts() {
        return forecasts;
    }

    public List<Life> getLifes() {
        return lifes;
    }

    public SunMoon getSunMoon() {
        return sunMoon;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor; the nested types return 0 for the
        // same reason.
        return 0;
    }

    public List<Tide> getTides() {
        return tides;
    }

    public boolean isHasCoastalForecast3Hour() {
        return hasCoastalForecast3Hour;
    }

    @Override
    public String toString() {
        return "HomeForecast{" +
                "area=" + area +
                ", forecasts=" + forecasts +
                ", tides=" + tides +
                ", sunMoon=" + sunMoon +
                ", lifes=" + lifes +
                ", hasCoastalForecast3Hour=" + hasCoastalForecast3Hour +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (area, forecasts, tides, sunMoon, lifes, flag) is the parcel
        // format, and the Parcel constructor reads in that exact order. Reordering one side
        // without the other shifts every later field.
        dest.writeParcelable(this.area, flags);
        dest.writeTypedList(this.forecasts);
        dest.writeTypedList(this.tides);
        dest.writeParcelable(this.sunMoon, flags);
        dest.writeTypedList(this.lifes);
        // The boolean goes out as one byte, 1 for true and 0 for false; the constructor treats any
        // non-zero byte as true.
        dest.writeByte(this.hasCoastalForecast3Hour ? (byte) 1 : (byte) 0);
    }

    /**
     * No-argument constructor, used when an instance is built without a parcel, for example during
     * JSON parsing.
     */
    public HomeForecast() {
    }

    protected HomeForecast(Parcel in) {
        // Area's class loader lets the framework find Area's CREATOR while it rebuilds the object.
        this.area = in.readParcelable(Area.class.getClassLoader());
        this.forecasts = in.createTypedArrayList(Forecast3Hour.CREATOR);
        this.tides = in.createTypedArrayList(Tide.CREATOR);
        this.sunMoon = in.readParcelable(SunMoon.class.getClassLoader());
        this.lifes = in.createTypedArrayList(Life.CREATOR);
        this.hasCoastalForecast3Hour = in.readByte() != 0;
    }

    /**
     * Parcelable requires a public static field named CREATOR, and the framework looks it up by
     * that name, so it must not be renamed.
     */
    public static final Creator<HomeForecast> CREATOR = new Creator<HomeForecast>() {
        @Override
        public HomeForecast createFromParcel(Parcel source) {
            return new HomeForecast(source);
        }

        @Override
        public HomeForecast[] newArray(int size) {
            return new HomeForecast[size];
        }
    };

    /**
     * Named subclass that fixes CWBResponse's type argument to HomeForecast. Because the type
     * argument is declared on a subclass, it can still be read through reflection after erasure,
     * which an inline generic type would not allow.
     */
    public static class Response extends CWBResponse<HomeForecast> {

        public Response() {
        }
    }

    /**
     * One day of tide readings: the day from "day" and its entries from "data".
     */
    public static class Tide implements Parcelable {

        @SerializedName("day")
        private FcstDate fcstDate;
        @SerializedName("data")
        private List<TideData> data;

        public List<TideData> getData() {
            return data;
        }

        public FcstDate getFcstDate() {
            return fcstDate;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "Tide{" +
                    "fcstDate=" + fcstDate +
                    ", data=" + data +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue stores a type tag before the value, so FcstDate must be a type that
            // Parcel.writeValue supports. readValue in the constructor reads the same tag, and a
            // null date comes back as null.
            dest.writeValue(this.fcstDate);
            // A marker byte separates a null list (0) from a present one (1, then the list). This
            // way an empty list and a missing list stay different after the round trip.
            if (this.data == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                // writeList sends each element through writeValue, so every TideData entry carries
                // its own type tag.
                dest.writeList(this.data);
            }
        }

        public Tide() {
        }

        protected Tide(Parcel in) {
            this.fcstDate = (FcstDate) in.readValue(FcstDate.class.getClassLoader());
            // Only a marker of exactly 1 rebuilds the list. Any other byte leaves data null,
            // matching the 0 that writeToParcel writes for a null list.
            if (in.readByte() == 1) {
                this.data = new ArrayList<>();
                // TideData's class loader is passed so readList can resolve the class of each
                // tagged element.
                in.readList(this.data, TideData.class.getClassLoader());
            } else {
                this.data = null;
            }
        }

        public static final Creator<Tide> CREATOR = new Creator<Tide>() {
            @Override
            public Tide createFromParcel(Parcel source) {
                return new Tide(source);
            }

            @Override
            public Tide[] newArray(int size) {
                return new Tide[size];
            }
        };
    }

    /**
     * Holds the sun and moon sections of the "sun_moon" key; either part may be null if the JSON
     * leaves it out.
     */
    public static class SunMoon implements Parcelable {

        @SerializedName("sun")
        private Sun sun;
        @SerializedName("moon")
        private Moon moon;

        public Moon getMoon() {
            return moon;
        }

        public Sun getSun() {
            return sun;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "SunMoon{" +
                    "sun=" + sun +
                    ", moon=" + moon +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Sun goes first and Moon second, and the constructor casts them back in that order.
            // Both are Parcelable, so writeValue stores them as parcelables together with their
            // class name.
            dest.writeValue(this.sun);
            dest.writeValue(this.moon);
        }

        public SunMoon() {
        }

        protected SunMoon(Parcel in) {
            // The casts depend on the write order. If the order were swapped, readValue would give
            // a Moon where a Sun is expected and the cast would throw ClassCastException.
            this.sun = (Sun) in.readValue(Sun.class.getClassLoader());
            this.moon = (Moon) in.readValue(Moon.class.getClassLoader());
        }

        public static final Creator<SunMoon> CREATOR = new Creator<SunMoon>() {
            @Override
            public SunMoon createFromParcel(Parcel source) {
                return new SunMoon(source);
            }

            @Override
            public SunMoon[] newArray(int size) {
                return new SunMoon[size];
            }
        };

        /**
         * Sun data exactly as received. Each time field has a raw-string getter and a parsed
         * getter that returns a DateTime or null.
         */
        public static class Sun implements Parcelable {
            /**
             * Pattern with two-digit hour (00–23) and minutes. Parsing "05:32" gives hour 5 and
             * minute 32; the input carries no date, so only the time of day in the result means
             * anything.
             */
            private static final String DATETIME_PATTERN = "HH:mm";

            @SerializedName("UVI")
            private String uvi;
            @SerializedName("sunrise")
            private String sunrise;
            @SerializedName("sunset")
            private String sunset;
            @SerializedName("light_Civil_rise")
            private String lightCivilRise;
            @SerializedName("light_Civil_set")
            private String lightCivilSet;
            @SerializedName("sun_Transit")
            private String sunTransit;

            /**
             * Raw civil twilight start string, returned without any check.
             */
            public String getLightCivilRise() {
                return lightCivilRise;
            }

            /**
             * A new formatter is built on every call. Input that does not fit the pattern, such as
             * "", "abc" or null, throws inside the try; the stack trace is printed and null is
             * returned, so callers must handle null.
             */
            public DateTime getLightCivilRiseTime() {
                try {
                    return DateTimeFormat.forPattern(DATETIME_PATTERN).parseDateTime(lightCivilRise);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            public String getLightCivilSet() {
                return lightCivilSet;
            }

            /**
             * Uses the same parse-or-null scheme for the civil twilight end string.
             */
            public DateTime getLightCivilSetTime() {
                try {
                    return DateTimeFormat.forPattern(DATETIME_PATTERN).parseDateTime(lightCivilSet);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Raw solar transit string, returned as received from the "sun_Transit" key.
             */
            public String getSunTransit() {
                return sunTransit;
            }

            /**
             * Parses the transit string with the shared pattern; malformed or missing input gives
             * null instead of an exception.
             */
            public DateTime getSunTransitTime() {
                try {
                    return DateTimeFormat.forPattern(DATETIME_PATTERN).parseDateTime(sunTransit);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            public String getSunrise() {
                return sunrise;
            }

            /**
             * Parses the sunrise string; callers get null rather than an exception when the string
             * is missing or malformed.
             */
            public DateTime getSunriseTime() {
                try {
                    return DateTimeFormat.forPattern(DATETIME_PATTERN).parseDateTime(sunrise);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            public String getSunset() {
                return sunset;
            }

            /**
             * Parses the sunset string the same way, with null for bad input.
             */
            public DateTime getSunsetTime() {
                try {
                    return DateTimeFormat.forPattern(DATETIME_PATTERN).parseDateTime(sunset);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            public String getUvi() {
                return uvi;
            }

            /**
             * Maps the parsed integer onto contiguous bands: 0–2 low, 3–5 medium, 6–7 high, 8–10
             * very high and 11 or more hazardous. For example, uvi "7" parses to 7, which falls in
             * the 6–7 band and gives R.string.uvi_high. A negative result matches no band and
             * returns the empty string.
             */
            public String getUviDescription(Context context) {
                int uviValue = ValueParser.parseInt(uvi);
                String description;
                if (uviValue >= 0 && uviValue <= 2)
                    description = context.getString(R.string.uvi_low);
                else if (uviValue >= 3 && uviValue <= 5)
                    description = context.getString(R.string.uvi_medium);
                else if (uviValue >= 6 && uviValue <= 7)
                    description = context.getString(R.string.uvi_high);
                else if (uviValue >= 8 && uviValue <= 10)
                    description = context.getString(R.string.uvi_very_high);
                else if (uviValue >= 11)
                    description = context.getString(R.string.uvi_hazardous);
                else
                    description = "";
                return description;
            }

            @Override
            public String toString() {
                return "Sun{" +
                        "uvi='" + uvi + '\'' +
                        ", sunrise='" + sunrise + '\'' +
                        ", sunset='" + sunset + '\'' +
                        ", lightCivilRise='" + lightCivilRise + '\'' +
                        ", lightCivilSet='" + lightCivilSet + '\'' +
                        ", sunTransit='" + sunTransit + '\'' +
                        '}';
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Six strings are written in a fixed order, and the Sun Parcel constructor reads
                // them back in the same order. writeString accepts null, so missing fields
                // round-trip as null.
                dest.writeString(this.uvi);
                dest.writeString(this.sunrise);
                dest.writeString(this.sunset);
                dest.writeString(this.lightCivilRise);
                dest.writeString(this.lightCivilSet);
                dest.writeString(this.sunTransit);
            }

            public Sun() {
            }

            protected Sun(Parcel in) {
                this.uvi = in.readString();
                this.sunrise = in.readString();
                this.sunset = in.readString();
                this.lightCivilRise = in.readString();
                this.lightCivilSet = in.readString();
                this.sunTransit = in.readString();
            }

            public static final Creator<Sun> CREATOR = new Creator<Sun>() {
                @Override
                public Sun createFromParcel(Parcel source) {
                    return new Sun(source);
                }

                @Override
                public Sun[] newArray(int size) {
                    return new Sun[size];
                }
            };
        }

        /**
         * Moon data as received. Rise and set have parsed getters; the face and the new and full
         * moon dates are only exposed as raw strings.
         */
        public static class Moon implements Parcelable {
            /**
             * Same "HH:mm" pattern as in Sun, so moon times are read as time of day only.
             */
            private static final String DATETIME_PATTERN = "HH:mm";

            @SerializedName("moonrise")
            private String moonrise;
            @SerializedName("moonset")
            private String moonset;
            @SerializedName("moonface")
            private String moonface;
            @SerializedName("newmoondate")
            private String newMoonDate;
            @SerializedName("fullmoondate")
            private String fullMoonDate;

            /**
             * Returned as the raw string from "fullmoondate"; nothing in this class parses it.
             */
            public String getFullMoonDate() {
                return fullMoonDate;
            }

            public String getMoonface() {
                return moonface;
            }

            public String getMoonrise() {
                return moonrise;
            }

            /**
             * Parses moonrise with the pattern. If the string is null or does not fit, the stack
             * trace is printed and null is returned.
             */
            public DateTime getMoonriseTime() {
                try {
                    return DateTimeFormat.forPattern(DATETIME_PATTERN).parseDateTime(moonrise);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public String getMoonset() {
                return moonset;
            }

            /**
             * Parses moonset under the same rules; a missing moonset string gives null.
             */
            public DateTime getMoonsetTime() {
                try {
                    return DateTimeFormat.forPattern(DATETIME_PATTERN).parseDateTime(moonset);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            public String getNewMoonDate() {
                return newMoonDate;
            }

            @Override
            public String toString() {
                return "Moon{" +
                        "moonrise='" + moonrise + '\'' +
                        ", moonset='" + moonset + '\'' +
                        ", moonface='" + moonface + '\'' +
                        ", newMoonDate='" + newMoonDate + '\'' +
                        ", fullMoonDate='" + fullMoonDate + '\'' +
                        '}';
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Five strings go out in field order, and the Moon Parcel constructor must read
                // them in that same sequence.
                dest.writeString(this.moonrise);
                dest.writeString(this.moonset);
                dest.writeString(this.moonface);
                dest.writeString(this.newMoonDate);
                dest.writeString(this.fullMoonDate);
            }

            public Moon() {
            }

            protected Moon(Parcel in) {
                this.moonrise = in.readString();
                this.moonset = in.readString();
                this.moonface = in.readString();
                this.newMoonDate = in.readString();
                this.fullMoonDate = in.readString();
            }

            public static final Creator<Moon> CREATOR = new Creator<Moon>() {
                @Override
                public Moon createFromParcel(Parcel source) {
                    return new Moon(source);
                }

                @Override
                public Moon[] newArray(int size) {
                    return new Moon[size];
                }
            };
        }
    }

    /**
     * One life-index entry: its issue and validity times, a period type code, seven category
     * values with a matching text for each, and a season value.
     */
    public static class Life implements Parcelable {

        @SerializedName("Issue_Time")
        private String issueTime;
        @SerializedName("From_Time")
        private String fromTime;
        @SerializedName("To_Time")
        private String toTime;
        @SerializedName("Type")
        private String type;

        @SerializedName("Dressing")
        private String dressing;
        @SerializedName("Sun_dry")
        private String sunDry;
        @SerializedName("Outdoor")
        private String outdoor;
        @SerializedName("Drive")
        private String drive;
        @SerializedName("Agri")
        private String agri;
        @SerializedName("Works")
        private String works;
        @SerializedName("Commer")
        private String commer;
        @SerializedName("Season")
        private String season;

        @SerializedName("Dressing_text")
        private String dressingText;
        @SerializedName("Sun_dry_text")
        private String sunDryText;
        @SerializedName("Outdoor_text")
        private String outdoorText;
        @SerializedName("Drive_text")
        private String driveText;
        @SerializedName("Agri_text")
        private String agriText;
        @SerializedName("Works_text")
        private String worksText;
        @SerializedName("Commer_text")
        private String commerText;

        public Life() {
        }

        /**
         * Returns seven texts whose index lines up with getValues: 0 dressing, 1 sun-dry, 2
         * outdoor, 3 drive, 4 agri, 5 works, 6 commer. Season and the time fields appear in
         * neither array. Each call builds a new array.
         */
        public String[] getTextValues() {
            return new String[]{dressingText, sunDryText, outdoorText, driveText, agriText, worksText, commerText};
        }

        /**
         * Same seven-slot order as getTextValues, so values[i] and texts[i] describe the same
         * category. Any slot can be null if its key was missing.
         */
        public String[] getValues() {
            return new String[]{dressing, sunDry, outdoor, drive, agri, works, commer};
        }

        public String getAgri() {
            return agri;
        }

        public String getCommer() {
            return commer;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getDressing() {
            return dressing;
        }

        public String getDrive() {
            return drive;
        }

        public String getOutdoor() {
            return outdoor;
        }

        public String getSunDry() {
            return sunDry;
        }

        public String getType() {
            return type;
        }

        /**
         * Compares the type code with "TD", "TN", "TM" and "TMN" ignoring case, so "tm" gives
         * R.string.TM. A null, empty or unknown code returns the empty string instead of throwing.
         */
        public String getLocalizedType(Context context) {
            String localizedType = "";
            if (!TextUtils.isEmpty(type)) {
                if ("TD".equalsIgnoreCase(type))
                    localizedType = context.getString(R.string.TD);
                else if ("TN".equalsIgnoreCase(type))
                    localizedType = context.getString(R.string.TN);
                else if ("TM".equalsIgnoreCase(type))
                    localizedType = context.getString(R.string.TM);
                else if ("TMN".equalsIgnoreCase(type))
                    localizedType = context.getString(R.string.TMN);
            }
            return localizedType;
        }

        public String getWorks() {
            return works;
        }

        @Override
        public String toString() {
            return "Life{" +
                    "issueTime='" + issueTime + '\'' +
                    ", fromTime='" + fromTime + '\'' +
                    ", toTime='" + toTime + '\'' +
                    ", type='" + type + '\'' +
                    ", dressing='" + dressing + '\'' +
                    ", sunDry='" + sunDry + '\'' +
                    ", outdoor='" + outdoor + '\'' +
                    ", drive='" + drive + '\'' +
                    ", agri='" + agri + '\'' +
                    ", works='" + works + '\'' +
                    ", commer='" + commer + '\'' +
                    ", season='" + season + '\'' +
                    ", dressingText='" + dressingText + '\'' +
                    ", sunDryText='" + sunDryText + '\'' +
                    ", outdoorText='" + outdoorText + '\'' +
                    ", driveText='" + driveText + '\'' +
                    ", agriText='" + agriText + '\'' +
                    ", worksText='" + worksText + '\'' +
                    ", commerText='" + commerText + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Nineteen strings in declaration order. The Life Parcel constructor reads exactly
            // these nineteen in the same order, so a new field must be added to both at the same
            // position.
            dest.writeString(this.issueTime);
            dest.writeString(this.fromTime);
            dest.writeString(this.toTime);
            dest.writeString(this.type);
            dest.writeString(this.dressing);
            dest.writeString(this.sunDry);
            dest.writeString(this.outdoor);
            dest.writeString(this.drive);
            dest.writeString(this.agri);
            dest.writeString(this.works);
            dest.writeString(this.commer);
            dest.writeString(this.season);
            dest.writeString(this.dressingText);
            dest.writeString(this.sunDryText);
            dest.writeString(this.outdoorText);
            dest.writeString(this.driveText);
            dest.writeString(this.agriText);
            dest.writeString(this.worksText);
            dest.writeString(this.commerText);
        }

        protected Life(Parcel in) {
            this.issueTime = in.readString();
            this.fromTime = in.readString();
            this.toTime = in.readString();
            this.type = in.readString();
            this.dressing = in.readString();
            this.sunDry = in.readString();
            this.outdoor = in.readString();
            this.drive = in.readString();
            this.agri = in.readString();
            this.works = in.readString();
            this.commer = in.readString();
            this.season = in.readString();
            this.dressingText = in.readString();
            this.sunDryText = in.readString();
            this.outdoorText = in.readString();
            this.driveText = in.readString();
            this.agriText = in.readString();
            this.worksText = in.readString();
            this.commerText = in.readString();
        }

        public static final Creator<Life> CREATOR = new Creator<Life>() {
            @Override
            public Life createFromParcel(Parcel source) {
                return new Life(source);
            }

            @Override
            public Life[] newArray(int size) {
                return new Life[size];
            }
        };
    }

    /**
     * One forecast time slot. Most values stay as raw strings, the one-hour flag is a boolean, and
     * min is a float that is set locally.
     */
    public static class Forecast3Hour implements Parcelable {
        /**
         * This pattern constant is not referenced by any method of this class.
         */
        private static final String HOUR_PATTERN = "HH:mm";

        @SerializedName("Day")
        private String date;
        @SerializedName("Hour")
        private String hour;
        @SerializedName("Wx_Icon")
        private String icon;
        @SerializedName("T")
        private String t;
        @SerializedName("AT")
        private String at;
        @SerializedName("Wind")
        private String wind;
        @SerializedName("Wind_BF")
        private String windBf;
        @SerializedName("WindDir_E")
        private String windDirE;
        @SerializedName("RH")
        private String rh;
        @SerializedName("PoP")
        private String pop;
        @SerializedName("CI_Desp")
        private String ciDesp;
        /**
         * Primitive from "isOneHr"; it is false when the key is absent.
         */
        @SerializedName("isOneHr")
        private boolean isOneHour;
        private float min;

        public String getAt() {
            return at;
        }

        public String getDate() {
            return date;
        }

        public String getHour() {
            return hour;
        }

        public String getIcon() {
            return icon;
        }

        public float getMin() {
            return min;
        }

        public String getPop() {
            return pop;
        }

        public String getT() {
            return t;
        }

        public boolean isOneHour() {
            return isOneHour;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The only mutator in this file. Its value is written to the parcel, so it survives being
         * passed between components.
         */
        public void setMin(float min) {
            this.min = min;
        }

        @Override
        public String toString() {
            return "Forecast3Hour{" +
                    "date='" + date + '\'' +
                    ", hour='" + hour + '\'' +
                    ", icon='" + icon + '\'' +
                    ", t='" + t + '\'' +
                    ", at='" + at + '\'' +
                    ", wind='" + wind + '\'' +
                    ", windBf='" + windBf + '\'' +
                    ", windDirE='" + windDirE + '\'' +
                    ", rh='" + rh + '\'' +
                    ", pop='" + pop + '\'' +
                    ", ciDesp='" + ciDesp + '\'' +
                    ", isOneHour=" + isOneHour +
                    ", min=" + min +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Eleven strings first, then the boolean as a byte, then the float. The constructor
            // below reads them in the same order, with the float last.
            dest.writeString(this.date);
            dest.writeString(this.hour);
            dest.writeString(this.icon);
            dest.writeString(this.t);
            dest.writeString(this.at);
            dest.writeString(this.wind);
            dest.writeString(this.windBf);
            dest.writeString(this.windDirE);
            dest.writeString(this.rh);
            dest.writeString(this.pop);
            dest.writeString(this.ciDesp);
            dest.writeByte(this.isOneHour ? (byte) 1 : (byte) 0);
            dest.writeFloat(this.min);
        }

        public Forecast3Hour() {
        }

        protected Forecast3Hour(Parcel in) {
            this.date = in.readString();
            this.hour = in.readString();
            this.icon = in.readString();
            this.t = in.readString();
            this.at = in.readString();
            this.wind = in.readString();
            this.windBf = in.readString();
            this.windDirE = in.readString();
            this.rh = in.readString();
            this.pop = in.readString();
            this.ciDesp = in.readString();
            // Any non-zero byte counts as true, mirroring the 1 or 0 written by writeToParcel.
            this.isOneHour = in.readByte() != 0;
            this.min = in.readFloat();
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
    }
}
