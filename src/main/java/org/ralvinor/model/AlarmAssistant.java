/*
 * Models a weather-helper reply for one place. It holds an Info with the area id and name, plus
 * one record each for the forecast, the ultraviolet index, the PSI text and rain. Gson builds the
 * tree from keys such as "info", "Weather", "UVI", "PSI" and "Rain". Every value, numbers
 * included, is kept as text. The parent parcels its five children with writeValue, and each child
 * writes only plain strings in a fixed order. The getters expose selected fields under other
 * names, for example the icon code through getWeatherCode.
 */
package org.ralvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 天氣小幫手，自身所在地天氣訊息
 *
 * GSON used
 */
public class AlarmAssistant implements Parcelable {

    /**
     * Subclassing fixes CWBResponse's type argument in a concrete class, so Response.class keeps
     * AlarmAssistant in its generic superclass signature for reflection; a raw CWBResponse.class
     * would not carry it.
     */
    public static class Response extends CWBResponse<AlarmAssistant> {

    }

    /**
     * 天氣狀況結果物件
     */
    public static class Weather implements Parcelable {

        /**
         * Android finds this CREATOR by name when it reads a Weather from a Parcel; newArray
         * returns an array of nulls.
         */
        public static final Creator<Weather> CREATOR = new Creator<Weather>() {
            @Override
            public Weather createFromParcel(Parcel in) {
                return new Weather(in);
            }

            @Override
            public Weather[] newArray(int size) {
                return new Weather[size];
            }
        };

        /**
         * The JSON key is a capitalised "Day". Gson matches keys by exact case, so a lowercase
         * "day" in the reply would leave this field null.
         */
        @SerializedName("Day")
        private String day;             // 日期

        @SerializedName("Week")
        private String week;            // 星期

        @SerializedName("MinT")
        private String minT;            // 最低溫度

        @SerializedName("MaxT")
        private String maxT;            // 最高溫度

        /**
         * Filled from the "Wx_Icon" key; the value is handed out by getWeatherCode rather than by
         * a getter named after the field.
         */
        @SerializedName("Wx_Icon")
        private String icon;            // 天氣狀態 icon

        public Weather() {

        }

        public String getDate() {
            return day;
        }

        /**
         * Returns the raw Wx_Icon text. Callers that need a number must parse it themselves and
         * must handle null when the key was absent.
         */
        public String getWeatherCode() {
            return icon;
        }

        public String getMaxTemperature() {
            return maxT;
        }

        public String getMinTemperature() {
            return minT;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "Weather{" +
                    "day='" + day + '\'' +
                    ", week='" + week + '\'' +
                    ", minT='" + minT + '\'' +
                    ", maxT='" + maxT + '\'' +
                    ", icon='" + icon + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Five strings are written in the order day, week, minT, maxT, icon. Swapping day and
            // week here without changing the constructor would put the week text into day.
            dest.writeString(day);
            dest.writeString(week);
            dest.writeString(minT);
            dest.writeString(maxT);
            dest.writeString(icon);
        }

        protected Weather(Parcel in) {
            day = in.readString();
            week = in.readString();
            minT = in.readString();
            maxT = in.readString();
            icon = in.readString();
        }
    }

    /**
     * 紫外線狀態結果物件
     */
    public static class Uvi implements Parcelable {

        public static final Creator<Uvi> CREATOR = new Creator<Uvi>() {
            @Override
            public Uvi createFromParcel(Parcel in) {
                return new Uvi(in);
            }

            @Override
            public Uvi[] newArray(int size) {
                return new Uvi[size];
            }
        };

        @SerializedName("FcstDate")
        private String fcstDate;            // 預報日期

        /**
         * Whether the reply sends a JSON number or a string, Gson stores it here as text such as
         * "7", because the field is a String.
         */
        @SerializedName("UVI")
        private String uvi;                 // 紫外線指數數值

        @SerializedName("Content")
        private String content;             // 紫外線指數內容

        public Uvi() {

        }

        public String getContent() {
            return content;
        }

        /**
         * Returns the index text unparsed; the descriptive wording for it comes separately from
         * getContent.
         */
        public String getUvi() {
            return uvi;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "Uvi{" +
                    "fcstDate='" + fcstDate + '\'' +
                    ", uvi='" + uvi + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(fcstDate);
            dest.writeString(uvi);
            dest.writeString(content);
        }

        protected Uvi(Parcel in) {
            fcstDate = in.readString();
            uvi = in.readString();
            content = in.readString();
        }
    }

    /**
     * PSI 結果物件
     */
    public static class Psi implements Parcelable {

        public static final Creator<Psi> CREATOR = new Creator<Psi>() {
            @Override
            public Psi createFromParcel(Parcel in) {
                return new Psi(in);
            }

            @Override
            public Psi[] newArray(int size) {
                return new Psi[size];
            }
        };

        @SerializedName("IssuedTime")
        private String issuedTime;              // 發布時間

        @SerializedName("Content")
        private String content;                 // 內容敘述文

        public Psi() {

        }

        /**
         * Returns the Content description text, not the IssuedTime value.
         */
        public String getValue() {
            return content;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "Psi{" +
                    "issuedTime='" + issuedTime + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            // issuedTime is written first and content second, matching the reads in the
            // constructor below.
            dest.writeString(issuedTime);
            dest.writeString(content);
        }

        protected Psi(Parcel in) {

            issuedTime = in.readString();
            content = in.readString();
        }
    }

    /**
     * 降雨機率結果物件
     */
    public static class Rain implements Parcelable {

        public static final Creator<Rain> CREATOR = new Creator<Rain>() {
            @Override
            public Rain createFromParcel(Parcel in) {
                return new Rain(in);
            }

            @Override
            public Rain[] newArray(int size) {
                return new Rain[size];
            }
        };

        @SerializedName("From_Time")
        private String fromTime;        // 預報時間 -> 起始時間

        @SerializedName("To_Time")
        private String toTime;          // 預報時間 -> 結束時間

        /**
         * The probability is kept as the received text, while getDescription hands out the
         * ShowContent string instead.
         */
        @SerializedName("PoP")
        private String pop;             // 降雨機率

        @SerializedName("ShowContent")
        private String showContent;     // 顯示的內容

        public Rain() {

        }

        public String getDescription() {
            return showContent;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "Rain{" +
                    "fromTime='" + fromTime + '\'' +
                    ", toTime='" + toTime + '\'' +
                    ", pop='" + pop + '\'' +
                    ", showContent='" + showContent + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Four strings are written in this order: from time, to time, probability, shown text.
            // The constructor reads them back in the same order.
            dest.writeString(fromTime);
            dest.writeString(toTime);
            dest.writeString(pop);
            dest.writeString(showContent);
        }

        protected Rain(Parcel in) {
            fromTime = in.readString();
            toTime = in.readString();
            pop = in.readString();
            showContent = in.readString();
        }
    }

    /**
     * 當前查詢地址訊息內容結果物件
     */
    public static class Info implements Parcelable {

        public static final Creator<Info> CREATOR = new Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel in) {
                return new Info(in);
            }

            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };

        /**
         * The area id and name arrive as strings from the "ID" and "Name" keys and are parceled in
         * that order.
         */
        @SerializedName("ID")
        private String id;          // 地區對應 ID 值

        @SerializedName("Name")
        private String name;        // 地區對應名稱

        public Info() {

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
            dest.writeString(id);
            dest.writeString(name);
        }

        protected Info(Parcel in) {
            id = in.readString();
            name = in.readString();
        }
    }

    /**
     * Gson maps the lowercase "info" key here, while the four sibling fields use capitalised keys.
     * Each of the five stays null if its key is missing from the reply.
     */
    @SerializedName("info")
    private Info info;

    @SerializedName("Weather")
    private Weather weather;

    @SerializedName("UVI")
    private Uvi uvi;

    @SerializedName("PSI")
    private Psi psi;

    @SerializedName("Rain")
    private Rain rain;

    public AlarmAssistant() {

    }

    public static final Creator<AlarmAssistant> CREATOR = new Creator<AlarmAssistant>() {
        @Override
        public AlarmAssistant createFromParcel(Parcel in) {
            return new AlarmAssistant(in);
        }

        @Override
        public AlarmAssistant[] newArray(int size) {
            return new AlarmAssistant[size];
        }
    };

    public Psi getPsi() {
        return psi;
    }

    public Rain getRain() {
        return rain;
    }

    public Uvi getUvi() {
        return uvi;
    }

    public Weather getWeather() {
        return weather;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "AlarmAssistant{" +
                "info=" + info +
                ", weather=" + weather +
                ", uvi=" + uvi +
                ", psi=" + psi +
                ", rain=" + rain +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // writeValue records a type tag before each Parcelable and a null marker when a child is
        // absent, so a missing section round-trips as null.
        dest.writeValue(info);
        dest.writeValue(weather);
        dest.writeValue(uvi);
        dest.writeValue(psi);
        dest.writeValue(rain);
    }

    protected AlarmAssistant(Parcel in) {

        // Each readValue gets the child class's loader so the written class can be resolved to its
        // CREATOR. The casts rely on the write order above: info, weather, uvi, psi, rain.
        info = (Info) in.readValue(Info.class.getClassLoader());
        weather = (Weather) in.readValue(Weather.class.getClassLoader());
        uvi = (Uvi) in.readValue(Uvi.class.getClassLoader());
        psi = (Psi) in.readValue(Psi.class.getClassLoader());
        rain = (Rain) in.readValue(Rain.class.getClassLoader());
    }
}
