/*
 * Gathers what an app widget shows: the area, current conditions, rain probability, a warning
 * value, a week forecast and three-hour forecast entries. Gson fills it from a reply. saveLast and
 * loadLast keep the latest copy as JSON under one SecurePrefs key so it can be shown again later.
 * It can also travel in a Parcel: the two lists go behind presence bytes, and the area and current
 * objects go through writeValue.
 */
package org.ralvinor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;

import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.SecurePrefs;
import org.ralvinor.util.ValueParser;

/**
 * App 小工具使用的天氣資訊，將所需要的訊息封裝在同一個物件
 *
 * Gson
 */
public class AppWidget implements Parcelable {

    public static class Response extends CWBResponse<AppWidget> {

    }

    /**
     * 三小時的天氣預報
     */
    public static class Forecast3Hour implements Parcelable {

        @SerializedName("Day")
        private String date;

        @SerializedName("Hour")
        private String hour;

        @SerializedName("Wx_Icon")
        private String icon;

        /**
         * The "T" key holds the temperature as text, and getTemperature returns it unparsed.
         */
        @SerializedName("T")
        private String temperature;

        public Forecast3Hour() {
        }

        public static final Creator<Forecast3Hour> CREATOR = new Creator<Forecast3Hour>() {
            @Override
            public Forecast3Hour createFromParcel(Parcel in) {
                return new Forecast3Hour(in);
            }

            @Override
            public Forecast3Hour[] newArray(int size) {
                return new Forecast3Hour[size];
            }
        };

        public String getHour() {
            return hour;
        }

        public String getIcon() {
            return icon;
        }

        public String getTemperature() {
            return temperature;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "Forecast3Hour{" +
                    "date='" + date + '\'' +
                    ", hour='" + hour + '\'' +
                    ", icon='" + icon + '\'' +
                    ", t='" + temperature + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The fields are written as date, hour, icon, temperature; the constructor reads them
            // back in exactly this order.
            dest.writeString(date);
            dest.writeString(hour);
            dest.writeString(icon);
            dest.writeString(temperature);
        }

        protected Forecast3Hour(Parcel in) {
            date = in.readString();
            hour = in.readString();
            icon = in.readString();
            temperature = in.readString();
        }
    }

    @SerializedName("info")
    private Area area;

    /**
     * Gson reads "current" into a HomeCurrent.Current and the "week" items into
     * HomeCurrent.Forecast, so those parts of the JSON must fit those types.
     */
    @SerializedName("current")
    private HomeCurrent.Current current;

    @SerializedName("PoP")
    private String pop;

    @SerializedName("week")
    private LinkedList<HomeCurrent.Forecast> forecasts;

    @SerializedName("warn")
    private String warn;

    /**
     * The key "3hr" starts with a digit, so it cannot be a Java field name and needs this
     * SerializedName mapping.
     */
    @SerializedName("3hr")
    private LinkedList<Forecast3Hour> forecasts3hrs;

    public AppWidget() {
    }

    public static final Creator<AppWidget> CREATOR = new Creator<AppWidget>() {
        @Override
        public AppWidget createFromParcel(Parcel in) {
            return new AppWidget(in);
        }

        @Override
        public AppWidget[] newArray(int size) {
            return new AppWidget[size];
        }
    };

    /**
     * Returns null when nothing is stored under "last_appwidget_data". Otherwise it reads the
     * stored text, passes it to GsonMapper.fromJson and returns whatever that call yields.
     */
    public static AppWidget loadLast(Context context) {

        if (SecurePrefs.hasValue(context, "last_appwidget_data")) {

            AppWidget result = null;
            Gson gson = new Gson();

            // This key must match the one saveLast writes, or a saved copy is never found.
            String original = SecurePrefs.getPlainString(context, "last_appwidget_data");
            result = GsonMapper.fromJson(gson, original, AppWidget.class);

            return result;
        }

        return null;
    }

    public Area getArea() {
        return area;
    }

    public HomeCurrent.Current getCurrent() {
        return current;
    }

    public LinkedList<HomeCurrent.Forecast> getForecasts() {
        return forecasts;
    }

    public LinkedList<Forecast3Hour> getForecasts3hrs() {
        return forecasts3hrs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPop() {
        return pop;
    }

    /**
     * The warning arrives as text. Converting it, including what a null or non-numeric value
     * becomes, is left to ValueParser.parseInt.
     */
    public int getWarnLevel() {
        return ValueParser.parseInt(warn);
    }

    public void saveLast(Context context) {

        Gson gson = new Gson();

        // Gson writes each field under its SerializedName key, such as "PoP" and "3hr", so
        // loadLast can parse the stored JSON with the same mappings. By default Gson leaves out
        // null fields.
        String mixed = gson.toJson(this);
        SecurePrefs.putValue(context, "last_appwidget_data", mixed);
    }

    @Override
    public String toString() {
        return "AppWidget{" +
                "area=" + area +
                ", current=" + current +
                ", pop='" + pop + '\'' +
                ", forecasts=" + forecasts +
                ", warn='" + warn + '\'' +
                ", forecasts3hrs=" + forecasts3hrs +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // area and current go through writeValue, so a null object is recorded and restored as
        // null; pop and warn are plain strings.
        dest.writeValue(area);
        dest.writeValue(current);
        dest.writeString(pop);
        if (forecasts == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(forecasts);
        }
        dest.writeString(warn);
        if (forecasts3hrs == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(forecasts3hrs);
        }
    }

    /**
     * Reads area, current, pop, a presence byte with forecasts, warn, then a presence byte with
     * forecasts3hrs, the same order
     * writeToParcel uses.
     */
    protected AppWidget(Parcel in) {
        area = (Area) in.readValue(Area.class.getClassLoader());
        current = (HomeCurrent.Current) in.readValue(HomeCurrent.Current.class.getClassLoader());
        pop = in.readString();
        // For example, an empty forecast list is written as 0x01 plus a zero-length list and comes
        // back as an empty LinkedList; a null list writes 0x00 and stays null.
        if (in.readByte() == 0x01) {
            forecasts = new LinkedList<>();
            in.readList(forecasts, HomeCurrent.Forecast.class.getClassLoader());
        } else {
            forecasts = null;
        }
        warn = in.readString();
        if (in.readByte() == 0x01) {
            forecasts3hrs = new LinkedList<>();
            in.readList(forecasts3hrs, Forecast3Hour.class.getClassLoader());
        } else {
            forecasts3hrs = null;
        }
    }
}
