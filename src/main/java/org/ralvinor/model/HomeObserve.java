/*
 * Models an observation payload that Gson fills from the JSON keys "info", "real" and "pm" into an
 * Area, an Observation and a PM, and that Android components can pass to each other as a
 * Parcelable. HomeObserve writes each child with writeValue, and Observation and PM write their
 * string fields one by one. Each protected Parcel constructor must read in exactly the order its
 * writeToParcel writes. Observation also turns its station status code into an availability flag
 * and a localized message; the message needs a Context to resolve string resources.
 */
package org.ralvinor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

import org.ralvinor.R;

public class HomeObserve implements Parcelable {

    /**
     * Concrete subclass that fixes CWBResponse's type argument to HomeObserve, so the response
     * type can be named without a generic parameter where it is used.
     */
    public static class Response extends CWBResponse<HomeObserve> {
    }

    /**
     * Gson maps the JSON key in each SerializedName onto the field below it. Renaming a field does
     * not change the JSON it reads, but changing the annotation value does.
     */
    @SerializedName("info")
    private Area area;
    @SerializedName("real")
    private Observation observation;
    @SerializedName("pm")
    private PM pm;

    public Area getArea() {
        return area;
    }

    public Observation getObservation() {
        return observation;
    }

    public PM getPm() {
        return pm;
    }

    /**
     * No file descriptors are written into the Parcel, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "HomeObserve{" +
                "area=" + area +
                ", observation=" + observation +
                ", pm=" + pm +
                '}';
    }

    /**
     * writeValue records a type tag and, for a Parcelable, its class name before the object's own
     * fields, so a null child is written as null and read back as null. The order area,
     * observation, pm is the order the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.area);
        dest.writeValue(this.observation);
        dest.writeValue(this.pm);
    }

    public HomeObserve() {
    }

    /**
     * Reads the three children in the same order writeToParcel wrote them. Each readValue is given
     * the child class's loader so it can resolve the class name written into the Parcel and find
     * that class's CREATOR.
     */
    protected HomeObserve(Parcel in) {
        this.area = (Area) in.readValue(Area.class.getClassLoader());
        this.observation = (Observation) in.readValue(Observation.class.getClassLoader());
        this.pm = (PM) in.readValue(PM.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field by name when it rebuilds a HomeObserve from a
     * Parcel, for example through readValue in a containing object.
     */
    public static final Parcelable.Creator<HomeObserve> CREATOR = new Parcelable.Creator<HomeObserve>() {
        @Override
        public HomeObserve createFromParcel(Parcel source) {
            return new HomeObserve(source);
        }

        @Override
        public HomeObserve[] newArray(int size) {
            return new HomeObserve[size];
        }
    };

    /**
     * Current readings from one station, kept as the exact strings Gson finds in the JSON with no
     * parsing or unit conversion. Only the status code drives any logic here: it decides whether
     * the station counts as unavailable and which message explains why.
     */
    public static class Observation implements Parcelable {
        /**
         * Station status codes accepted by isStationUnavailable. Keep this list in step with the
         * branches in getUnavailableText, which has text only for these codes.
         */
        public static final List<String> unavailableStatuses = Arrays.asList("0", "2", "3", "4");

        @SerializedName("Stid")
        private String stationId;
        @SerializedName("Stname")
        private String stationName;
        /**
         * Raw status code. The codes "0", "2", "3" and "4" make isStationUnavailable return true;
         * any other value, the empty string or null leaves the station counted as available.
         */
        @SerializedName("Station_Status")
        private String stationStatus;
        @SerializedName("Obstime")
        private String time;
        @SerializedName("Wx")
        private String weather;
        @SerializedName("Wx_Icon")
        private String weatherIcon;
        @SerializedName("Temperature")
        private String temperature;
        @SerializedName("Wind_Icon")
        private String windIcon;
        @SerializedName("WindDir")
        private String windDirection;
        @SerializedName("Wind")
        private String wind;
        @SerializedName("WindScale")
        private String windScale;
        /**
         * Wind and gust each arrive in three forms from separate keys: as given, as a scale value
         * and as a KPH value. Nothing in this class converts between them.
         */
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
        private String rain;

        public Observation() {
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

        public String getRelativeHumidity() {
            return humidity;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getPressure() {
            return pressure;
        }

        /**
         * Returns the value read from the "Rain_Day" key unchanged.
         */
        public String getRainfall() {
            return rain;
        }

        public String getStationId() {
            return stationId;
        }

        public String getStationName() {
            return stationName;
        }

        /**
         * Compares string literals against the status, so a null status does not throw; it falls
         * through every branch and yields the empty string, as does any code outside the four
         * handled ones. For example, a status of "3" returns R.string.observation_status_3
         * resolved through the given Context.
         */
        public String getUnavailableText(Context context) {
            return "0".equals(stationStatus) ? context.getString(R.string.observation_status_0) :
                    "2".equals(stationStatus) ? context.getString(R.string.observation_status_2) :
                            "3".equals(stationStatus) ? context.getString(R.string.observation_status_3) :
                                    "4".equals(stationStatus) ? context.getString(R.string.observation_status_4) : "";
        }

        public String getVisibility() {
            return visibility;
        }

        /**
         * Returns the "Wind" value; getWindKPH and getWindScale return the other two forms of the
         * same reading.
         */
        public String getWindSpeed() {
            return wind;
        }

        public String getWindDirection() {
            return windDirection;
        }

        /**
         * Returns the "Wind_Icon" value, not "WindDir", which getWindDirection returns.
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

        /**
         * For example, a status of "2" gives true, while "1", "" or null give false. The emptiness
         * check returns false for null or empty input before the list is searched.
         */
        public boolean isStationUnavailable() {
            return !TextUtils.isEmpty(stationStatus) && unavailableStatuses.contains(stationStatus);
        }

        @Override
        public String toString() {
            return "Observation{" +
                    "stationId='" + stationId + '\'' +
                    ", stationName='" + stationName + '\'' +
                    ", stationStatus='" + stationStatus + '\'' +
                    ", time='" + time + '\'' +
                    ", weather='" + weather + '\'' +
                    ", weatherIcon='" + weatherIcon + '\'' +
                    ", temperature='" + temperature + '\'' +
                    ", windIcon='" + windIcon + '\'' +
                    ", windDirection='" + windDirection + '\'' +
                    ", wind='" + wind + '\'' +
                    ", windScale='" + windScale + '\'' +
                    ", windKPH='" + windKPH + '\'' +
                    ", gust='" + gust + '\'' +
                    ", gustScale='" + gustScale + '\'' +
                    ", gustKPH='" + gustKPH + '\'' +
                    ", visibility='" + visibility + '\'' +
                    ", humidity='" + humidity + '\'' +
                    ", pressure='" + pressure + '\'' +
                    ", rain='" + rain + '\'' +
                    '}';
        }

        /**
         * Writes all 19 string fields in declaration order. writeString accepts null, so values
         * missing from the JSON come back as null after a round trip. A new field must be added
         * both here and in the Parcel constructor, at the same position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.stationId);
            dest.writeString(this.stationName);
            dest.writeString(this.stationStatus);
            dest.writeString(this.time);
            dest.writeString(this.weather);
            dest.writeString(this.weatherIcon);
            dest.writeString(this.temperature);
            dest.writeString(this.windIcon);
            dest.writeString(this.windDirection);
            dest.writeString(this.wind);
            dest.writeString(this.windScale);
            dest.writeString(this.windKPH);
            dest.writeString(this.gust);
            dest.writeString(this.gustScale);
            dest.writeString(this.gustKPH);
            dest.writeString(this.visibility);
            dest.writeString(this.humidity);
            dest.writeString(this.pressure);
            dest.writeString(this.rain);
        }

        /**
         * Reads the fields strictly in the order writeToParcel wrote them. A shift by one position
         * would, for instance, put the station name into stationId without raising any error.
         */
        protected Observation(Parcel in) {
            this.stationId = in.readString();
            this.stationName = in.readString();
            this.stationStatus = in.readString();
            this.time = in.readString();
            this.weather = in.readString();
            this.weatherIcon = in.readString();
            this.temperature = in.readString();
            this.windIcon = in.readString();
            this.windDirection = in.readString();
            this.wind = in.readString();
            this.windScale = in.readString();
            this.windKPH = in.readString();
            this.gust = in.readString();
            this.gustScale = in.readString();
            this.gustKPH = in.readString();
            this.visibility = in.readString();
            this.humidity = in.readString();
            this.pressure = in.readString();
            this.rain = in.readString();
        }

        public static final Parcelable.Creator<Observation> CREATOR = new Parcelable.Creator<Observation>() {
            @Override
            public Observation createFromParcel(Parcel source) {
                return new Observation(source);
            }

            @Override
            public Observation[] newArray(int size) {
                return new Observation[size];
            }
        };
    }

    /**
     * Air-quality reading for one station, with every field kept as the raw JSON string.
     */
    public static class PM implements Parcelable {
        /**
         * The JSON key "AQI" is stored in the field named PSI and returned by getAirQualityIndex.
         */
        @SerializedName("PMStname")
        private String stationName;
        @SerializedName("AQI")
        private String PSI;
        @SerializedName("FPMI")
        private String FPMI;
        @SerializedName("PublishTime")
        private String publishTime;

        public PM() {
        }

        /**
         * Returns the value read from the "FPMI" key unchanged.
         */
        public String getAerosolsIndex() {
            return FPMI;
        }

        public String getAirQualityIndex() {
            return PSI;
        }

        public String getStationName() {
            return stationName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "PM{" +
                    "stationName='" + stationName + '\'' +
                    ", PSI='" + PSI + '\'' +
                    ", FPMI='" + FPMI + '\'' +
                    ", publishTime='" + publishTime + '\'' +
                    '}';
        }

        /**
         * Writes four strings in declaration order, nulls included; the Parcel constructor below
         * reads them in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.stationName);
            dest.writeString(this.PSI);
            dest.writeString(this.FPMI);
            dest.writeString(this.publishTime);
        }

        protected PM(Parcel in) {
            this.stationName = in.readString();
            this.PSI = in.readString();
            this.FPMI = in.readString();
            this.publishTime = in.readString();
        }

        public static final Parcelable.Creator<PM> CREATOR = new Parcelable.Creator<PM>() {
            @Override
            public PM createFromParcel(Parcel source) {
                return new PM(source);
            }

            @Override
            public PM[] newArray(int size) {
                return new PM[size];
            }
        };
    }
}
