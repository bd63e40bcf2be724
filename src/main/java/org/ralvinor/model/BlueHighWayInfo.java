/*
 * Holds one Gson-mapped payload of observations, forecasts, a section count and a route, and
 * passes it between Android components as a Parcelable. Gson fills the fields by their
 * @SerializedName keys, and Response binds the whole object to the WeatherData key of CWBResponse.
 * The nested Observation and Forecast types keep every reading as raw text. Only Forecast
 * interprets one of its values, turning DataTime into a date label and an hour. Each type writes
 * its fields to a Parcel in a fixed order and its Parcel constructor reads them back in that same
 * order, so the two must always change together.
 */
package org.ralvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class BlueHighWayInfo implements Parcelable
{
    /**
     * Gson fills this from the Obs key and leaves it null when the key is missing; writeToParcel
     * keeps that null distinct from an empty list.
     */
    @SerializedName("Obs")
    private List<Observation> Observations;
    /**
     * Section count from the Sections key; it has no getter, so it is read out only through
     * toString and the parcel.
     */
    @SerializedName("Sections")
    private int sections;
    @SerializedName("Forecasts")
    private List<Forecast> forecasts;
    @SerializedName("Route")
    private Route route;

    /**
     * Gson builds instances through this no-argument constructor and then sets the fields directly
     * by their keys.
     */
    public BlueHighWayInfo()
    {
    }

    /**
     * Android rebuilds instances by passing the Parcel to the protected constructor below;
     * newArray only allocates an empty array of the given size.
     */
    public static final Creator<BlueHighWayInfo> CREATOR = new Creator<BlueHighWayInfo>()
    {
        @Override
        public BlueHighWayInfo createFromParcel(Parcel in)
        {
            return new BlueHighWayInfo(in);
        }

        @Override
        public BlueHighWayInfo[] newArray(int size)
        {
            return new BlueHighWayInfo[size];
        }
    };

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes show up in this
     * object; it is null when the payload had no Forecasts.
     */
    public List<Forecast> getForecasts()
    {
        return forecasts;
    }

    public List<Observation> getObservations()
    {
        return Observations;
    }

    public Route getRoute()
    {
        return route;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        return "BlueHighWayInfo{" +
                "Observations=" + Observations +
                ", sections=" + sections +
                ", forecasts=" + forecasts +
                ", route=" + route +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // A leading byte marks whether each list is present
        if (Observations == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            // Each element goes through Parcel's value writing, so the reader needs Observation's
            // class loader to rebuild it.
            dest.writeList(Observations);
        }
        // sections sits between the two lists, so the reader must take it after the first list and
        // before the second presence byte.
        dest.writeInt(this.sections);
        if (forecasts == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeList(forecasts);
        }
        // route is written last as a single value and may be null; the constructor reads it last
        // with Route's class loader.
        dest.writeValue(this.route);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; if one side changes without
     * the other, every later field is read from the wrong position.
     */
    protected BlueHighWayInfo(Parcel in)
    {
        // Only a byte of exactly 0x01 restores a list, while 0 leaves it null, so a null list and
        // an empty list each come back in the same form.
        if (in.readByte() == 0x01)
        {
            Observations = new ArrayList<Observation>();
            in.readList(Observations, Observation.class.getClassLoader());
        }
        else
        {
            Observations = null;
        }
        this.sections = in.readInt();
        if (in.readByte() == 0x01)
        {
            forecasts = new ArrayList<Forecast>();
            in.readList(forecasts, Forecast.class.getClassLoader());
        }
        else
        {
            forecasts = null;
        }
        // The cast expects the written value to be a Route or null; a null route comes back as
        // null.
        this.route = (Route) in.readValue(Route.class.getClassLoader());
    }

    /**
     * Empty subclass that fixes the type argument, giving Gson a concrete type for a response
     * whose WeatherData key holds a BlueHighWayInfo.
     */
    public static class Response extends CWBResponse<BlueHighWayInfo>
    {

    }

    /**
     * One observation record; every value, including numeric-looking ones such as wave height, is
     * kept as the raw string from the JSON.
     */
    public static class Observation implements Parcelable
    {
        @SerializedName("BlueHighWayID")
        private String blueHighWayId;
        @SerializedName("StationID")
        private String stationId;
        @SerializedName("DataTime")
        private String dateTime;
        @SerializedName("WaveHeight")
        private String waveHeight;
        @SerializedName("WaveDir")
        private String waveDir;
        /**
         * Gson fills wingLevel and wingDir from the WindLevel and WindDir keys, and getWindLevel
         * and getWindDir return them.
         */
        @SerializedName("WindLevel")
        private String wingLevel;
        @SerializedName("WindDir")
        private String wingDir;
        @SerializedName("WindSpeed")
        private String windSpeed;
        @SerializedName("CurrentSpeed")
        private String currentSpeed;
        @SerializedName("CurrentDir")
        private String currentDir;
        @SerializedName("Severe")
        private String Severe;
        @SerializedName("Stname")
        private String stName;
        @SerializedName("Weather")
        private String weather;
        @SerializedName("WavePeriod")
        private String wavePeriod;

        public Observation()
        {
        }

        public static final Creator<Observation> CREATOR = new Creator<Observation>()
        {
            @Override
            public Observation createFromParcel(Parcel in)
            {
                return new Observation(in);
            }

            @Override
            public Observation[] newArray(int size)
            {
                return new Observation[size];
            }
        };

        public String getCurrentDir()
        {
            return currentDir;
        }

        public String getCurrentSpeed()
        {
            return currentSpeed;
        }

        public String getDateTime()
        {
            return dateTime;
        }

        public String getSevere()
        {
            return Severe;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        public String getStName()
        {
            return stName;
        }

        public String getWaveDir()
        {
            return waveDir;
        }

        public String getWaveHeight()
        {
            return waveHeight;
        }

        public String getWavePeriod()
        {
            return wavePeriod;
        }

        public String getWeather()
        {
            return weather;
        }

        public String getWindSpeed()
        {
            return windSpeed;
        }

        public String getWindDir()
        {
            return wingDir;
        }

        public String getWindLevel()
        {
            return wingLevel;
        }

        @Override
        public String toString()
        {
            return "Observation{" +
                    "blueHighWayId='" + blueHighWayId + '\'' +
                    ", stationId='" + stationId + '\'' +
                    ", dateTime='" + dateTime + '\'' +
                    ", waveHeight='" + waveHeight + '\'' +
                    ", waveDir='" + waveDir + '\'' +
                    ", wingLevel='" + wingLevel + '\'' +
                    ", wingDir='" + wingDir + '\'' +
                    ", windSpeed='" + windSpeed + '\'' +
                    ", currentSpeed='" + currentSpeed + '\'' +
                    ", currentDir='" + currentDir + '\'' +
                    ", Severe='" + Severe + '\'' +
                    ", stName='" + stName + '\'' +
                    ", weather='" + weather + '\'' +
                    ", wavePeriod='" + wavePeriod + '\'' +
                    '}';
        }

        /**
         * Writes all fourteen strings in field declaration order; null strings are allowed and
         * read back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(this.blueHighWayId);
            dest.writeString(this.stationId);
            dest.writeString(this.dateTime);
            dest.writeString(this.waveHeight);
            dest.writeString(this.waveDir);
            dest.writeString(this.wingLevel);
            dest.writeString(this.wingDir);
            dest.writeString(this.windSpeed);
            dest.writeString(this.currentSpeed);
            dest.writeString(this.currentDir);
            dest.writeString(this.Severe);
            dest.writeString(this.stName);
            dest.writeString(this.weather);
            dest.writeString(this.wavePeriod);
        }

        /**
         * Must read the fourteen strings in the same order writeToParcel writes them.
         */
        protected Observation(Parcel in)
        {
            this.blueHighWayId = in.readString();
            this.stationId = in.readString();
            this.dateTime = in.readString();
            this.waveHeight = in.readString();
            this.waveDir = in.readString();
            this.wingLevel = in.readString();
            this.wingDir = in.readString();
            this.windSpeed = in.readString();
            this.currentSpeed = in.readString();
            this.currentDir = in.readString();
            this.Severe = in.readString();
            this.stName = in.readString();
            this.weather = in.readString();
            this.wavePeriod = in.readString();
        }
    }

    /**
     * One forecast record; like Observation it keeps raw strings, but it also parses DataTime to
     * give a date label and an hour.
     */
    public static class Forecast implements Parcelable
    {
        /**
         * Pattern used to parse dataTime: two-digit month, day and hour, with no year and no
         * minutes.
         */
        private static final String DATETIME_PATTERN = "MM-dd HH";
        /**
         * Output pattern for getDate, which drops the hour from the parsed value.
         */
        private static final String DATE_PATTERN = "MM-dd";

        @SerializedName("SubID")
        private String subId;
        @SerializedName("DataTime")
        private String dataTime;
        @SerializedName("WaveHeight")
        private String waveHeight;
        @SerializedName("WaveDir")
        private String waveDir;
        @SerializedName("WindLevel")
        private String wingLevel;
        @SerializedName("WindDir")
        private String wingDir;
        @SerializedName("WindSpeed")
        private String windSpeed;
        @SerializedName("Severe")
        private String Severe;
        @SerializedName("Weather")
        private String weather;
        @SerializedName("WavePeriod")
        private String wavePeriod;
        @SerializedName("CurrentSpeed")
        private String currentSpeed;
        @SerializedName("CurrentDir")
        private String currentDir;

        public Forecast()
        {
        }

        public String getCurrentDir()
        {
            return currentDir;
        }

        public String getCurrentSpeed()
        {
            return currentSpeed;
        }

        /**
         * Re-parses dataTime on every call and prints it with DATE_PATTERN, so text in MM-dd HH
         * form comes back as its MM-dd part alone. A null or unparseable dataTime yields an empty
         * string, not null.
         */
        public String getDate()
        {
            DateTime dateTime = parseDateTime2();
            return dateTime != null ? DateTimeFormat.forPattern(DATE_PATTERN).print(dateTime) : "";
        }

        /**
         * Returns the HH field of the parsed dataTime, in the range 0 to 23, so an HH of 18 gives
         * 18. When parsing fails it returns null, so callers unboxing into int must check for null
         * first.
         */
        public Integer getHour()
        {
            DateTime dateTime = parseDateTime2();
            return dateTime != null ? dateTime.getHourOfDay() : null;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        /**
         * A null or badly formed dataTime makes Joda throw; the exception is caught, its stack
         * trace is printed and null is returned. Because the pattern has no year, the year in the
         * result comes from the formatter's default, not from the data.
         */
        public DateTime parseDateTime2()
        {
            try
            {
                return DateTimeFormat.forPattern(DATETIME_PATTERN).parseDateTime(dataTime);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }

        public String getSevere()
        {
            return Severe;
        }

        public String getSubId()
        {
            return subId;
        }

        public String getWaveDir()
        {
            return waveDir;
        }

        public String getWaveHeight()
        {
            return waveHeight;
        }

        public String getWavePeriod()
        {
            return wavePeriod;
        }

        public String getWeather()
        {
            return weather;
        }

        public String getWindSpeed()
        {
            return windSpeed;
        }

        public String getWindDir()
        {
            return wingDir;
        }

        public String getWindLevel()
        {
            return wingLevel;
        }

        @Override
        public String toString()
        {
            return "Forecast{" +
                    "subId='" + subId + '\'' +
                    ", dataTime='" + dataTime + '\'' +
                    ", waveHeight='" + waveHeight + '\'' +
                    ", waveDir='" + waveDir + '\'' +
                    ", wingLevel='" + wingLevel + '\'' +
                    ", wingDir='" + wingDir + '\'' +
                    ", windSpeed='" + windSpeed + '\'' +
                    ", Severe='" + Severe + '\'' +
                    ", weather='" + weather + '\'' +
                    ", wavePeriod='" + wavePeriod + '\'' +
                    ", currentSpeed='" + currentSpeed + '\'' +
                    ", currentDir='" + currentDir + '\'' +
                    '}';
        }

        public static final Creator<Forecast> CREATOR = new Creator<Forecast>()
        {
            @Override
            public Forecast createFromParcel(Parcel in)
            {
                return new Forecast(in);
            }

            @Override
            public Forecast[] newArray(int size)
            {
                return new Forecast[size];
            }
        };

        /**
         * Writes the twelve strings in this class's own field order, which differs from
         * Observation's; the Parcel constructor must read them in this same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(this.subId);
            dest.writeString(this.dataTime);
            dest.writeString(this.waveHeight);
            dest.writeString(this.waveDir);
            dest.writeString(this.wingLevel);
            dest.writeString(this.wingDir);
            dest.writeString(this.windSpeed);
            dest.writeString(this.Severe);
            dest.writeString(this.weather);
            dest.writeString(this.wavePeriod);
            dest.writeString(this.currentSpeed);
            dest.writeString(this.currentDir);
        }

        /**
         * Mirrors writeToParcel field by field; dataTime is restored raw and is parsed again only
         * when getDate or getHour is called.
         */
        protected Forecast(Parcel in)
        {
            this.subId = in.readString();
            this.dataTime = in.readString();
            this.waveHeight = in.readString();
            this.waveDir = in.readString();
            this.wingLevel = in.readString();
            this.wingDir = in.readString();
            this.windSpeed = in.readString();
            this.Severe = in.readString();
            this.weather = in.readString();
            this.wavePeriod = in.readString();
            this.currentSpeed = in.readString();
            this.currentDir = in.readString();
        }
    }
}
