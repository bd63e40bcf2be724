/*
 * Models one weather station's observation as Gson reads it from JSON: the station's identity, its
 * current reading, and the readings under the "24past" key. Each part is a nested Parcelable, so
 * the whole object can pass through an Android Parcel. StationDetail keeps every measured value as
 * the raw string received and derives only three views from it: a Joda DateTime for the
 * observation time, a localized status text, and a validity flag. The last two are both keyed on
 * the same status codes. Each type writes and reads its parcel field by field, so every Parcel
 * constructor must read in exactly the order its writeToParcel writes.
 */
package org.ralvinor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ralvinor.R;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ObservationDetail implements Parcelable {

    @SerializedName("current")
    private StationDetail current;

    /**
     * Stays null, not empty, when the JSON has no "24past" key; the parcel code keeps that
     * difference.
     */
    @SerializedName("24past")
    private List<StationDetail> past24hr;

    @SerializedName("station")
    private Station station;

    /**
     * Gson can build the object with this constructor and then set the annotated fields
     * reflectively, so any field missing from the JSON stays null and callers of the getters must
     * expect null.
     */
    public ObservationDetail() {

    }

    public StationDetail getCurrent() {
        return current;
    }

    public List<StationDetail> getPast24hr() {
        return past24hr;
    }

    public Station getStation() {
        return station;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ObservationDetail{" +
                "station=" + station +
                ", current=" + current +
                ", past24hr=" + past24hr +
                '}';
    }

    /**
     * The parcel order is station, current, then a presence byte and the list, which differs from
     * the field declaration order; the Parcel constructor must mirror it. writeValue tags each
     * object with its type, so readValue can rebuild it, and a null value comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.station);
        dest.writeValue(this.current);
        // A null list is written as the 0x00 marker alone and comes back null after a round trip.
        // A non-null list, even an empty one, is written as 0x01 followed by the list.
        if (past24hr == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(past24hr);
        }
    }

    /**
     * The class loaders let readValue and readList find the nested Parcelable classes when
     * rebuilding them.
     */
    protected ObservationDetail(Parcel in) {
        station = (Station) in.readValue(Station.class.getClassLoader());
        current = (StationDetail) in.readValue(StationDetail.class.getClassLoader());
        // Any marker other than 0x01 yields a null list.
        if (in.readByte() == 0x01) {
            past24hr = new ArrayList<StationDetail>();
            in.readList(past24hr, StationDetail.class.getClassLoader());
        } else {
            past24hr = null;
        }
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR; the same holds for the CREATOR fields of the nested classes.
     */
    public static final Creator<ObservationDetail> CREATOR = new Creator<ObservationDetail>() {
        @Override
        public ObservationDetail createFromParcel(Parcel source) {
            return new ObservationDetail(source);
        }

        @Override
        public ObservationDetail[] newArray(int size) {
            return new ObservationDetail[size];
        }
    };

    /**
     * Empty subclass that fixes CWBResponse's type argument to ObservationDetail, so a whole
     * response can be named as one concrete class.
     */
    public static class Response extends CWBResponse<ObservationDetail> {

    }

    /**
     * One observation reading. Every measurement is a String exactly as received, so no numeric
     * parsing or unit conversion happens here; the KPH and Scale variants of wind and gust are
     * separate JSON fields, not values computed from one another.
     */
    public static class StationDetail implements Parcelable {

        /**
         * The pattern has two-digit month and day, slash-separated, then 24-hour time with
         * seconds, but no year field, so the year of a parsed DateTime never comes from obsTime.
         */
        private static final String DATETIME_PATTERN = "MM/dd HH:mm:ss";

        /**
         * Status codes that carry a message: isValid treats a reading with any of them as invalid,
         * and getStatusText maps the same four codes to text. Arrays.asList gives a fixed-size
         * list, so add or remove on it throws.
         */
        public static final List<String> statusCodes = Arrays.asList("0", "2", "3", "4");

        /**
         * Read only by getStatusText, isValid and toString; this field has no getter.
         */
        @SerializedName("Station_Status")
        private String stationStatus;

        @SerializedName("St_Status_Name")
        private String stationStatusStatement;

        @SerializedName("Obstime")
        private String obsTime;

        @SerializedName("Wx")
        private String wx;

        @SerializedName("Wx_Icon")
        private String wxIcon;

        @SerializedName("Temperature")
        private String temperature;

        @SerializedName("Wind_Icon")
        private String windIcon;

        @SerializedName("WindDir")
        private String windDir;

        @SerializedName("Wind")
        private String wind;

        @SerializedName("WindScale")
        private String windScale;

        @SerializedName("Wind_KPH")
        private String windKPH;

        @SerializedName("Gust")
        private String gust;

        @SerializedName("GustScale")
        private String gustScale;

        @SerializedName("Gust_KPH")
        private String gustKPH;

        @SerializedName("Visibility")
        private String visibility;

        @SerializedName("Humidity")
        private String humidity;

        @SerializedName("Pressure")
        private String pressure;

        @SerializedName("Rain_Day")
        private String rainDay;

        @SerializedName("Sunshine")
        private String sunshine;

        public StationDetail() {

        }

        public String getGust() {
            return gust;
        }

        public String getGustKPH() {
            return gustKPH;
        }

        public String getGustScale() {
            return gustScale;
        }

        public String getHumidity() {
            return humidity;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getObsTime() {
            return obsTime;
        }

        /**
         * Builds a new formatter on every call. When parsing throws for any reason, such as text
         * that does not match the pattern, it prints the stack trace and returns null, so callers
         * must handle null.
         */
        public DateTime getObsDateTime() {
            try {
                DateTimeFormatter formatter = DateTimeFormat.forPattern(DATETIME_PATTERN);
                return formatter.parseDateTime(obsTime);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        public String getPressure() {
            return pressure;
        }

        public String getRainDay() {
            return rainDay;
        }

        public String getStationStatusStatement() {
            return stationStatusStatement;
        }

        /**
         * Returns the localized message for "0", "2", "3" and "4", and an empty string for
         * anything else, null included. For example, status "3" gives the observation_status_3
         * text and isValid returns false, while "1" gives "" and isValid returns true. Keep this
         * chain in step with statusCodes.
         */
        public String getStatusText(Context context) {
            return "0".equals(stationStatus) ? context.getString(R.string.observation_status_0)
                    : "2".equals(stationStatus) ? context.getString(R.string.observation_status_2)
                    : "3".equals(stationStatus) ? context.getString(R.string.observation_status_3)
                    : "4".equals(stationStatus) ? context.getString(R.string.observation_status_4)
                    : "";
        }

        public String getSunshine() {
            return sunshine;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getVisibility() {
            return visibility;
        }

        public String getWind() {
            return wind;
        }

        public String getWindDir() {
            return windDir;
        }

        /**
         * Returns the raw "Wind_Icon" value under a different name; nothing is converted.
         */
        public String getWindDirectionCode() {
            return windIcon;
        }

        public String getWindKPH() {
            return windKPH;
        }

        public String getWindScale() {
            return windScale;
        }

        public String getWx() {
            return wx;
        }

        /**
         * Returns the raw "Wx_Icon" value under a different name; nothing is converted.
         */
        public String getWeatherStateCode() {
            return wxIcon;
        }

        @Override
        public String toString() {
            return "StationDetail{" +
                    "stationStatus='" + stationStatus + '\'' +
                    ", stationStatusStatement='" + stationStatusStatement + '\'' +
                    ", obsTime='" + obsTime + '\'' +
                    ", wx='" + wx + '\'' +
                    ", wxIcon='" + wxIcon + '\'' +
                    ", temperature='" + temperature + '\'' +
                    ", windIcon='" + windIcon + '\'' +
                    ", windDir='" + windDir + '\'' +
                    ", wind='" + wind + '\'' +
                    ", windScale='" + windScale + '\'' +
                    ", windKPH='" + windKPH + '\'' +
                    ", gust='" + gust + '\'' +
                    ", gustScale='" + gustScale + '\'' +
                    ", gustKPH='" + gustKPH + '\'' +
                    ", visibility='" + visibility + '\'' +
                    ", humidity='" + humidity + '\'' +
                    ", pressure='" + pressure + '\'' +
                    ", rainDay='" + rainDay + '\'' +
                    ", sunshine='" + sunshine + '\'' +
                    '}';
        }

        /**
         * A listed status code (one with a message) marks a reading invalid. A null or unknown
         * status still counts as valid.
         */
        public boolean isValid() {
            return !statusCodes.contains(stationStatus);
        }

        /**
         * Writes all nineteen string fields in declaration order; writeString accepts null. Adding
         * a field means adding it at the same position here and in the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.stationStatus);
            dest.writeString(this.stationStatusStatement);
            dest.writeString(this.obsTime);
            dest.writeString(this.wx);
            dest.writeString(this.wxIcon);
            dest.writeString(this.temperature);
            dest.writeString(this.windIcon);
            dest.writeString(this.windDir);
            dest.writeString(this.wind);
            dest.writeString(this.windScale);
            dest.writeString(this.windKPH);
            dest.writeString(this.gust);
            dest.writeString(this.gustScale);
            dest.writeString(this.gustKPH);
            dest.writeString(this.visibility);
            dest.writeString(this.humidity);
            dest.writeString(this.pressure);
            dest.writeString(this.rainDay);
            dest.writeString(this.sunshine);
        }

        /**
         * Mirrors writeToParcel field for field; any shift in order would put values into the
         * wrong fields without raising an error.
         */
        protected StationDetail(Parcel in) {
            this.stationStatus = in.readString();
            this.stationStatusStatement = in.readString();
            this.obsTime = in.readString();
            this.wx = in.readString();
            this.wxIcon = in.readString();
            this.temperature = in.readString();
            this.windIcon = in.readString();
            this.windDir = in.readString();
            this.wind = in.readString();
            this.windScale = in.readString();
            this.windKPH = in.readString();
            this.gust = in.readString();
            this.gustScale = in.readString();
            this.gustKPH = in.readString();
            this.visibility = in.readString();
            this.humidity = in.readString();
            this.pressure = in.readString();
            this.rainDay = in.readString();
            this.sunshine = in.readString();
        }

        public static final Creator<StationDetail> CREATOR = new Creator<StationDetail>() {
            @Override
            public StationDetail createFromParcel(Parcel source) {
                return new StationDetail(source);
            }

            @Override
            public StationDetail[] newArray(int size) {
                return new StationDetail[size];
            }
        };
    }

    /**
     * Station identity and place from the "station" object; latitude and longitude are kept as
     * strings, not numbers.
     */
    public static class Station implements Parcelable {

        @SerializedName("StationID")
        private String id;

        @SerializedName("Name")
        private String name;

        @SerializedName("Latitude")
        private String latitude;

        @SerializedName("Longitude")
        private String longitude;

        @SerializedName("County")
        private String county;

        @SerializedName("Town")
        private String town;

        public Station() {
        }

        /**
         * Replaces each ", " with a line break for display, so "A, B" becomes "A" over "B". A null
         * or empty name is returned unchanged, and the stored name and toString keep the original
         * text.
         */
        public String getName() {
            if (!TextUtils.isEmpty(name)) {
                return name.replace(", ", "\n");
            }
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "Station{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", latitude='" + latitude + '\'' +
                    ", longitude='" + longitude + '\'' +
                    ", county='" + county + '\'' +
                    ", town='" + town + '\'' +
                    '}';
        }

        /**
         * Six strings in declaration order, which the Parcel constructor reads back in the same
         * order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.latitude);
            dest.writeString(this.longitude);
            dest.writeString(this.county);
            dest.writeString(this.town);
        }

        protected Station(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.latitude = in.readString();
            this.longitude = in.readString();
            this.county = in.readString();
            this.town = in.readString();
        }

        public static final Creator<Station> CREATOR = new Creator<Station>() {
            @Override
            public Station createFromParcel(Parcel source) {
                return new Station(source);
            }

            @Override
            public Station[] newArray(int size) {
                return new Station[size];
            }
        };
    }
}
