/*
 * Holds a multi-day forecast parsed from JSON and passes it between Android components through a
 * Parcel. Gson fills the fields by reflection from the @SerializedName keys: area comes from
 * "info" and the day list from "7day_more". Each list entry is a Forecast that keeps every reading
 * as a raw string. writeToParcel and the protected Parcel constructors must read fields back in
 * exactly the order they were written, and Parcel rebuilds each type through its static CREATOR.
 * ForecastPack groups Forecast entries with a float and is parcelled as a typed list rather than a
 * tagged one.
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

public class Forecast7Day implements Parcelable {
    @SerializedName("info") private Area area;
    @SerializedName("7day_more") private List<Forecast> forecasts;

    /**
     * Gives Gson and callers an empty instance; both fields stay null until Gson sets them.
     */
    public Forecast7Day() {
    }

    public Area getArea() {
        return area;
    }

    public List<Forecast> getForecasts() {
        // Returns the list itself, not a copy, so a caller's changes reach this object. It is null
        // when the JSON had no "7day_more" key or when a null list was unparcelled.
        return forecasts;
    }

    /**
     * Zero because no file descriptors are written into the Parcel.
     */
    @Override public int describeContents() {
        return 0;
    }

    @Override public String toString() {
        return "Forecast3Hour{" +
                "area=" + area +
                ", forecasts=" + forecasts +
                '}';
    }

    /**
     * This order is the wire format: area first, then a presence byte and the list. The
     * constructor below reads the same order, so adding or moving a field means changing both
     * places.
     */
    @Override public void writeToParcel(Parcel out, int flags) {
        // writeValue tags the value with its type, so a null area is read back as null, and a
        // non-null Area must be a type Parcel can write.
        out.writeValue(this.area);
        // readList can only fill an existing list and cannot give back null, so a flag byte
        // records it: 0x00 for null, 0x01 when a list follows. An empty list still writes 0x01 and
        // comes back empty, not null.
        if (this.forecasts == null) {
            out.writeByte((byte) 0x00);
        } else {
            out.writeByte((byte) 0x01);
            // writeList writes each element with writeValue, class name included, so Forecast
            // entries are rebuilt through Forecast.CREATOR when read.
            out.writeList(this.forecasts);
        }
    }

    /**
     * Mirror of writeToParcel. If the reads fall out of order, fields get each other's bytes or
     * the read fails.
     */
    protected Forecast7Day(Parcel in) {
        this.area = (Area) in.readValue(Area.class.getClassLoader());
        if (in.readByte() == 0x01) {
            this.forecasts = new ArrayList<Forecast>();
            // readList is given the loader that knows Forecast, so it can resolve the class names
            // stored by writeList.
            in.readList(this.forecasts, Forecast.class.getClassLoader());
        } else {
            this.forecasts = null;
        }
    }

    /**
     * Parcel finds this static field to rebuild a Forecast7Day. newArray only allocates an array
     * of nulls.
     */
    public static final Parcelable.Creator<Forecast7Day> CREATOR = new Parcelable.Creator<Forecast7Day>() {
        @Override public Forecast7Day createFromParcel(Parcel source) {
            return new Forecast7Day(source);
        }

        @Override public Forecast7Day[] newArray(int size) {
            return new Forecast7Day[size];
        }
    };

    /**
     * A concrete subclass that fixes CWBResponse's type argument to Forecast7Day, so the argument
     * is visible to reflection at runtime.
     */
    public static class Response extends CWBResponse<Forecast7Day> {
    }
    /**
     * One entry of the "7day_more" list. Every value, numbers included, stays the raw JSON string,
     * so any conversion is left to callers, and a missing key leaves its field null.
     */
    public static class Forecast implements Parcelable {
        @SerializedName("Day") private String date;
        @SerializedName("Week") private String weekday;
        @SerializedName("DN") private String dn;
        @SerializedName("Wx") private String wx;
        @SerializedName("Wx_Icon") private String icon;
        @SerializedName("MinT") private String minT;
        @SerializedName("MaxT") private String maxT;
        @SerializedName("MinAT") private String minAT;
        @SerializedName("MaxAT") private String maxAT;
        @SerializedName("Wind") private String wind;
        @SerializedName("Wind_BF") private String windBf;
        @SerializedName("Wind_KPH") private String windKPH;
        @SerializedName("WindDir_E") private String windDirE;
        @SerializedName("RH") private String rh;
        @SerializedName("PoP") private String pop;
        @SerializedName("UVI") private String uvi;

        public Forecast() {
        }

        public String getDate() {
            return date;
        }

        public String getDn() {
            return dn;
        }

        public String getIcon() {
            return icon;
        }

        public String getMaxAt() {
            return maxAT;
        }

        @Override public int describeContents() {
            return 0;
        }

        public String getMaxT() {
            return maxT;
        }

        public String getMinAt() {
            return minAT;
        }

        public String getMinT() {
            return minT;
        }

        public String getPop() {
            return pop;
        }

        public String getRh() {
            return rh;
        }

        public String getUvi() {
            return uvi;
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

        public String getWindKph() {
            return windKPH;
        }

        public String getWx() {
            return wx;
        }

        /**
         * Compares the string resource R.string.day, as resolved for the current configuration,
         * with dn. Calling equals on the resource string means a null dn gives false rather than
         * throwing.
         */
        public boolean isDaytime(Context context) {
            return context.getString(R.string.day).equals(this.dn);
        }

        @Override public String toString() {
            return "Forecast{" +
                    "date='" + date + '\'' +
                    ", weekday='" + weekday + '\'' +
                    ", dn='" + dn + '\'' +
                    ", wx='" + wx + '\'' +
                    ", icon='" + icon + '\'' +
                    ", minT='" + minT + '\'' +
                    ", maxT='" + maxT + '\'' +
                    ", minAT='" + minAT + '\'' +
                    ", maxAT='" + maxAT + '\'' +
                    ", wind='" + wind + '\'' +
                    ", windBf='" + windBf + '\'' +
                    ", windKPH='" + windKPH + '\'' +
                    ", windDirE='" + windDirE + '\'' +
                    ", rh='" + rh + '\'' +
                    ", pop='" + pop + '\'' +
                    ", uvi='" + uvi + '\'' +
                    '}';
        }

        /**
         * Sixteen strings in a fixed order. writeString accepts null and readString returns it, so
         * absent fields survive the round trip.
         */
        @Override public void writeToParcel(Parcel out, int flags) {
            out.writeString(this.date);
            out.writeString(this.weekday);
            out.writeString(this.dn);
            out.writeString(this.wx);
            out.writeString(this.icon);
            out.writeString(this.minT);
            out.writeString(this.maxT);
            out.writeString(this.minAT);
            out.writeString(this.maxAT);
            out.writeString(this.wind);
            out.writeString(this.windBf);
            out.writeString(this.windKPH);
            out.writeString(this.windDirE);
            out.writeString(this.rh);
            out.writeString(this.pop);
            out.writeString(this.uvi);
        }

        /**
         * Reads the same sixteen fields in the same order as writeToParcel; a change on one side
         * needs the same change on the other.
         */
        protected Forecast(Parcel in) {
            this.date = in.readString();
            this.weekday = in.readString();
            this.dn = in.readString();
            this.wx = in.readString();
            this.icon = in.readString();
            this.minT = in.readString();
            this.maxT = in.readString();
            this.minAT = in.readString();
            this.maxAT = in.readString();
            this.wind = in.readString();
            this.windBf = in.readString();
            this.windKPH = in.readString();
            this.windDirE = in.readString();
            this.rh = in.readString();
            this.pop = in.readString();
            this.uvi = in.readString();
        }

        public static final Parcelable.Creator<Forecast> CREATOR = new Parcelable.Creator<Forecast>() {
            @Override public Forecast createFromParcel(Parcel source) {
                return new Forecast(source);
            }

            @Override public Forecast[] newArray(int size) {
                return new Forecast[size];
            }
        };
    }

    /**
     * Pairs a list of Forecast entries with a float. min is only stored by setMin and carried
     * through the Parcel; nothing here computes it.
     */
    public static class ForecastPack implements Parcelable {
        private List<Forecast> packs;

        private float min;

        /**
         * Starts with an empty list, so getPacks stays non-null unless setPacks is given null.
         */
        public ForecastPack() {
            packs = new ArrayList<>();
        }

        public float getMin() {
            return min;
        }

        public List<Forecast> getPacks() {
            return packs;
        }

        public void setMin(float min) {
            this.min = min;
        }

        /**
         * Stores the given list itself, so later changes to it show through getPacks.
         */
        public void setPacks(List<Forecast> packs) {
            this.packs = packs;
        }

        @Override public int describeContents() {
            return 0;
        }

        @Override public String toString() {
            return "ForecastPack{" +
                    "packs=" + packs +
                    ", min=" + min +
                    '}';
        }

        /**
         * writeTypedList writes each Forecast's own fields without a class name, and it marks a
         * null list so createTypedArrayList gives null back. min follows the list, so the
         * constructor must read the list first.
         */
        @Override public void writeToParcel(Parcel out, int flags) {
            out.writeTypedList(this.packs);
            out.writeFloat(this.min);
        }

        protected ForecastPack(Parcel in) {
            // Forecast.CREATOR builds each element directly, so no class loader is needed here.
            this.packs = in.createTypedArrayList(Forecast.CREATOR);
            this.min = in.readFloat();
        }

        public static final Parcelable.Creator<ForecastPack> CREATOR = new Parcelable.Creator<ForecastPack>() {
            @Override public ForecastPack createFromParcel(Parcel source) {
                return new ForecastPack(source);
            }

            @Override public ForecastPack[] newArray(int size) {
                return new ForecastPack[size];
            }
        };
    }
}
