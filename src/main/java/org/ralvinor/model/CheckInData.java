/*
 * Collects the values of one check-in, such as position, readings and timestamps, through setters,
 * so that Gson can serialize them under the keys named in @SerializedName or the object can be
 * passed between components as a Parcelable. There are no getters, so values are read out through
 * serialization, the parcel or toString. Every field is a String, so latitude, longitude,
 * temperature, humidity and precipitation travel as text with no parsing or range checks.
 */
package org.ralvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CheckInData implements Parcelable
{
    @SerializedName("email")
    private String email;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    /**
     * Two timestamps are kept apart: dateTime goes out as gtdatetime and checkInDateTime as
     * checkdate, and setDateTime and setCheckInDateTime fill them independently.
     */
    @SerializedName("gtdatetime")
    private String dateTime;
    @SerializedName("townid")
    private String townId;
    /**
     * Sent under the weather key; the value is stored as given, with no check.
     */
    @SerializedName("weather")
    private String weatherIconIndex;
    @SerializedName("description")
    private String description;
    @SerializedName("devicetype")
    private String deviceType;
    @SerializedName("gttemp")
    private String temperature;
    @SerializedName("gtrh")
    private String humidity;
    @SerializedName("gtprecp")
    private String precipitation;
    @SerializedName("checkdate")
    private String checkInDateTime;

    /**
     * All fields start null; a field that is never set is written to the parcel as null, read back
     * as null, and by Gson's default left out of the JSON.
     */
    public CheckInData()
    {
    }

    public void setCheckInDateTime(String checkInDateTime)
    {
        this.checkInDateTime = checkInDateTime;
    }

    public void setDateTime(String dateTime)
    {
        this.dateTime = dateTime;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setDeviceType(String deviceType)
    {
        this.deviceType = deviceType;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setHumidity(String humidity)
    {
        this.humidity = humidity;
    }

    public void setLatitude(String latitude)
    {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
    }

    public void setPrecipitation(String precipitation)
    {
        this.precipitation = precipitation;
    }

    public void setTemperature(String temperature)
    {
        this.temperature = temperature;
    }

    public void setTownId(String townId)
    {
        this.townId = townId;
    }

    public void setWeatherIconIndex(String weatherIconIndex)
    {
        this.weatherIconIndex = weatherIconIndex;
    }

    @Override
    public String toString()
    {
        return "CheckInData{" +
                "email='" + email + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", checkInDateTime='" + checkInDateTime + '\'' +
                ", townId='" + townId + '\'' +
                ", weatherIconIndex='" + weatherIconIndex + '\'' +
                ", description='" + description + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", temperature='" + temperature + '\'' +
                ", humidity='" + humidity + '\'' +
                ", precipitation='" + precipitation + '\'' +
                ", dateTime='" + dateTime + '\'' +
                '}';
    }

    /**
     * Android rebuilds instances by passing the Parcel to the protected constructor; newArray only
     * allocates an array.
     */
    public static final Creator<CheckInData> CREATOR = new Creator<CheckInData>()
    {
        @Override
        public CheckInData createFromParcel(Parcel in)
        {
            return new CheckInData(in);
        }

        @Override
        public CheckInData[] newArray(int size)
        {
            return new CheckInData[size];
        }
    };

    /**
     * Writes twelve strings in field declaration order; the Parcel constructor depends on this
     * order, so a new field must be added at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.email);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.dateTime);
        dest.writeString(this.townId);
        dest.writeString(this.weatherIconIndex);
        dest.writeString(this.description);
        dest.writeString(this.deviceType);
        dest.writeString(this.temperature);
        dest.writeString(this.humidity);
        dest.writeString(this.precipitation);
        dest.writeString(this.checkInDateTime);
    }

    /**
     * Restores each field in writeToParcel's order; reading one out of place shifts every later
     * value into the wrong field.
     */
    protected CheckInData(Parcel in)
    {
        this.email = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.dateTime = in.readString();
        this.townId = in.readString();
        this.weatherIconIndex = in.readString();
        this.description = in.readString();
        this.deviceType = in.readString();
        this.temperature = in.readString();
        this.humidity = in.readString();
        this.precipitation = in.readString();
        this.checkInDateTime = in.readString();
    }
}
