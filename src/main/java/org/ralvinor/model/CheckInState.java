/*
 * Holds a check-in state for display: a style number, location, time text, temperature with its
 * unit, and weather text and icon. It can be built whole, or built without style and location and
 * completed later through setStyle and setLocation. It can also be copied with clone or parceled.
 * parseDateTime3 turns the stored time text into a Joda DateTime when it matches yyyy-MM-dd
 * HH:mm:ss.
 */
package org.ralvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class CheckInState implements Parcelable
{
    /**
     * The constructors and setStyle store style as given and never check it against this array.
     */
    public static final int[] styles = {1, 2, 3};
    private int style;
    private String location;
    private String dateTime;
    private String temperature;
    private String unit;
    private String weatherText;
    private String weatherIcon;

    private static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public CheckInState()
    {
    }

    public CheckInState(int style, String location, String dateTime, String temperature, String unit, String weatherText, String weatherIcon)
    {
        this.style = style;
        this.location = location;
        this.dateTime = dateTime;
        this.temperature = temperature;
        this.unit = unit;
        this.weatherText = weatherText;
        this.weatherIcon = weatherIcon;
    }

    /**
     * Leaves style at 0 and location null; callers fill them in with setStyle and setLocation.
     */
    public CheckInState(String dateTime, String temperature, String unit, String weatherText, String weatherIcon)
    {
        this.dateTime = dateTime;
        this.temperature = temperature;
        this.unit = unit;
        this.weatherText = weatherText;
        this.weatherIcon = weatherIcon;
    }

    /**
     * Builds a new instance from all seven fields through the full constructor instead of calling
     * Object.clone; the copy shares the same String references.
     */
    @Override
    public CheckInState clone()
    {
        return new CheckInState(this.style, this.location, this.dateTime, this.temperature, this.unit, this.weatherText, this.weatherIcon);
    }

    /**
     * Parses dateTime down to the second, so text whose hour and minute fields read 09 and 05
     * gives hour 9 and minute 5. Null or mismatched text is caught, its stack trace is printed and
     * null is returned, so callers must check for null.
     */
    public DateTime parseDateTime3()
    {
        try
        {
            return DateTimeFormat.forPattern(DATETIME_PATTERN).parseDateTime(dateTime);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public String getLocation()
    {
        return location;
    }

    public int getStyle()
    {
        return style;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getTemperature()
    {
        return temperature;
    }

    public String getUnit()
    {
        return unit;
    }

    public String getWeatherIcon()
    {
        return weatherIcon;
    }

    public String getWeatherText()
    {
        return weatherText;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public void setStyle(int style)
    {
        this.style = style;
    }

    @Override
    public String toString()
    {
        return "CheckInState{" +
                "style=" + style +
                ", location='" + location + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", temperature='" + temperature + '\'' +
                ", unit='" + unit + '\'' +
                ", weatherText='" + weatherText + '\'' +
                ", weatherIcon='" + weatherIcon + '\'' +
                '}';
    }

    public static final Creator<CheckInState> CREATOR = new Creator<CheckInState>()
    {
        @Override
        public CheckInState createFromParcel(Parcel in)
        {
            return new CheckInState(in);
        }

        @Override
        public CheckInState[] newArray(int size)
        {
            return new CheckInState[size];
        }
    };

    /**
     * Writes style as an int first and then six strings; the Parcel constructor reads them back in
     * exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.style);
        dest.writeString(this.location);
        dest.writeString(this.dateTime);
        dest.writeString(this.temperature);
        dest.writeString(this.unit);
        dest.writeString(this.weatherText);
        dest.writeString(this.weatherIcon);
    }

    protected CheckInState(Parcel in)
    {
        this.style = in.readInt();
        this.location = in.readString();
        this.dateTime = in.readString();
        this.temperature = in.readString();
        this.unit = in.readString();
        this.weatherText = in.readString();
        this.weatherIcon = in.readString();
    }
}
