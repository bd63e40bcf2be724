/*
 * Models a marine forecast payload that Gson fills from "Info" and "Forecasts": an Info naming the
 * location and a list of Forecast rows with wave and current values kept as strings. Unlike the
 * other models, it uses typed Parcel calls: writeParcelable for Info and writeTypedList for the
 * rows, read back with readParcelable and createTypedArrayList in the same order. Info also
 * reshapes its name for display by breaking it at each comma-space.
 */
package org.ralvinor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Marine3HourForecast implements Parcelable {

    public static class Response extends CWBResponse<Marine3HourForecast> {
    }

    @SerializedName("Info")
    private Info info;
    @SerializedName("Forecasts")
    private List<Forecast> forecasts;

    public List<Forecast> getForecasts() {
        return forecasts;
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
        return "Marine3HourForecast{" +
                "info=" + info +
                ", forecasts=" + forecasts +
                '}';
    }

    /**
     * writeTypedList writes only each row's fields, not a class name per element, so the reader
     * must supply Forecast.CREATOR. A null list is written as a length of -1, and
     * createTypedArrayList then returns null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.info, flags);
        dest.writeTypedList(this.forecasts);
    }

    public Marine3HourForecast() {
    }

    /**
     * Reads info first and then the rows, matching writeToParcel. readParcelable resolves the
     * class name that writeParcelable stored, using Info's class loader.
     */
    protected Marine3HourForecast(Parcel in) {
        this.info = in.readParcelable(Info.class.getClassLoader());
        this.forecasts = in.createTypedArrayList(Forecast.CREATOR);
    }

    /**
     * Android looks up this static field by name to rebuild a Marine3HourForecast from a Parcel.
     */
    public static final Parcelable.Creator<Marine3HourForecast> CREATOR = new Parcelable.Creator<Marine3HourForecast>() {
        @Override
        public Marine3HourForecast createFromParcel(Parcel source) {
            return new Marine3HourForecast(source);
        }

        @Override
        public Marine3HourForecast[] newArray(int size) {
            return new Marine3HourForecast[size];
        }
    };

    public static class Info implements Parcelable {
        @SerializedName("ID")
        private String id;
        @SerializedName("Name")
        private String name;
        @SerializedName("FullName")
        private String fullName;

        public Info() {
        }

        /**
         * Returns a null or empty name unchanged. Otherwise each ", " becomes a line break, so
         * "North Coast, East" shows as "North Coast" above "East". Only the exact comma-space pair
         * is replaced: "A,B" stays as it is.
         */
        public String getDisplayName() {
            return !TextUtils.isEmpty(name) ? name.replace(", ", "\n") : name;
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
                    ", fullName='" + fullName + '\'' +
                    '}';
        }

        /**
         * Writes id, name and fullName in that order, nulls allowed; the constructor below reads
         * them back in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.fullName);
        }

        protected Info(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.fullName = in.readString();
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
     * One forecast row. Date, hour, wave direction, period and height, and current direction and
     * speed are stored and returned as the exact JSON strings, with no parsing.
     */
    public static class Forecast implements Parcelable {
        private static final String HOUR_PATTERN = "HH:mm";

        @SerializedName("Date")
        private String date;
        @SerializedName("Hour")
        private String hour;
        @SerializedName("WaveDir")
        private String waveDir;
        @SerializedName("WavePeriod")
        private String wavePeriod;
        @SerializedName("WaveHeight")
        private String waveHeight;
        @SerializedName("CurrentDir")
        private String currentDir;
        @SerializedName("CurrentSpeed")
        private String currentSpeed;

        public Forecast() {
        }

        public String getCurrentDir() {
            return currentDir;
        }

        public String getCurrentSpeed() {
            return currentSpeed;
        }

        public String getDate() {
            return date;
        }

        public String getHour() {
            return hour;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getWaveDir() {
            return waveDir;
        }

        public String getWaveHeight() {
            return waveHeight;
        }

        public String getWavePeriod() {
            return wavePeriod;
        }

        @Override
        public String toString() {
            return "Forecast{" +
                    "date='" + date + '\'' +
                    ", hour='" + hour + '\'' +
                    ", waveDir='" + waveDir + '\'' +
                    ", wavePeriod='" + wavePeriod + '\'' +
                    ", waveHeight='" + waveHeight + '\'' +
                    ", currentDir='" + currentDir + '\'' +
                    ", currentSpeed='" + currentSpeed + '\'' +
                    '}';
        }

        /**
         * Writes seven strings in declaration order, matching the constructor below.
         * createTypedArrayList calls that constructor through CREATOR once for each row.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.date);
            dest.writeString(this.hour);
            dest.writeString(this.waveDir);
            dest.writeString(this.wavePeriod);
            dest.writeString(this.waveHeight);
            dest.writeString(this.currentDir);
            dest.writeString(this.currentSpeed);
        }

        protected Forecast(Parcel in) {
            this.date = in.readString();
            this.hour = in.readString();
            this.waveDir = in.readString();
            this.wavePeriod = in.readString();
            this.waveHeight = in.readString();
            this.currentDir = in.readString();
            this.currentSpeed = in.readString();
        }

        public static final Parcelable.Creator<Forecast> CREATOR = new Parcelable.Creator<Forecast>() {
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
}
