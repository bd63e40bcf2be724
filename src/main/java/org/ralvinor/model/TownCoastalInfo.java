/*
 * Gson-mapped model of one town's coastal report: area info, a list of forecast rows, one tide
 * record, a list of tides and a map string. The object is Parcelable so it can travel between
 * Android components inside a Bundle or Intent. writeToParcel and the Parcel constructor must
 * handle the fields in the same order. Response binds this type as the payload of a CWBResponse so
 * the JSON can be deserialized straight into it, and the nested Forecast class is parceled the
 * same way.
 */
package org.ralvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TownCoastalInfo implements Parcelable {
  @SerializedName("Info")
  private Area area;

  @SerializedName("Forecasts")
  private List<Forecast> forecasts;

  /**
   * Filled from the "Tide" key as a single record, separately from the "Tides" list. No getter
   * exposes it; it is read only by toString and the parcel methods.
   */
  @SerializedName("Tide")
  private TidalDetail.Tide tide;

  @SerializedName("Tides")
  private List<TidalDetail.Tide> tides;

  /**
   * Kept as the raw string from the "Map" key; nothing here parses or checks it.
   */
  @SerializedName("Map")
  private String map;

  public Area getArea() {
    return area;
  }

  public List<Forecast> getForecasts() {
    return forecasts;
  }

  public String getMap() {
    return map;
  }

  public List<TidalDetail.Tide> getTides() {
    return tides;
  }

  /**
   * Zero because no field holds a file descriptor.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    return "TownCoastalInfo{" +
      "area=" + area +
      ", forecasts=" + forecasts +
      ", tide=" + tide +
      ", tides=" + tides +
      ", map='" + map + '\'' +
      '}';
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Fields are written in the order area, forecasts, tide, tides, map, and the Parcel
    // constructor reads them back in exactly that order. writeParcelable records the class name,
    // so a null area or tide is written and read back as null. writeTypedList marks a null list,
    // and createTypedArrayList then returns null.
    dest.writeParcelable(this.area, flags);
    dest.writeTypedList(this.forecasts);
    dest.writeParcelable(this.tide, flags);
    dest.writeTypedList(this.tides);
    dest.writeString(this.map);
  }

  /**
   * Public no-arg constructor so Gson and callers can create an instance; Gson then fills the
   * fields.
   */
  public TownCoastalInfo() {
  }

  protected TownCoastalInfo(Parcel in) {
    // readParcelable needs a class loader to resolve the class name that writeParcelable stored.
    this.area = in.readParcelable(Area.class.getClassLoader());
    // Uses Forecast.CREATOR to rebuild each element written by writeTypedList.
    this.forecasts = in.createTypedArrayList(Forecast.CREATOR);
    this.tide = in.readParcelable(TidalDetail.Tide.class.getClassLoader());
    this.tides = in.createTypedArrayList(TidalDetail.Tide.CREATOR);
    this.map = in.readString();
  }

  /**
   * Android looks up a static field named exactly CREATOR to rebuild instances from a Parcel;
   * newArray supports typed arrays of this class.
   */
  public static final Parcelable.Creator<TownCoastalInfo> CREATOR = new Parcelable.Creator<TownCoastalInfo>() {
    @Override
    public TownCoastalInfo createFromParcel(Parcel source) {
      return new TownCoastalInfo(source);
    }

    @Override
    public TownCoastalInfo[] newArray(int size) {
      return new TownCoastalInfo[size];
    }
  };

  /**
   * Concrete subclass that fixes the CWBResponse type argument to TownCoastalInfo, so the full
   * payload type can be handed to a deserializer as a plain class.
   */
  public static class Response extends CWBResponse<TownCoastalInfo> {
  }

  /**
   * One forecast row. Every value, including numbers such as wave height or wind speed, is kept as
   * the string received from JSON, so callers parse them as needed.
   */
  public static class Forecast implements Parcelable {
    @SerializedName("Date")
    private String date;

    @SerializedName("Hour")
    private String hour;

    @SerializedName("WavePeriod")
    private String wavePeriod;

    @SerializedName("WaveHeight")
    private String waveHeight;

    @SerializedName("WaveDir")
    private String waveDir;

    @SerializedName("WindSpeed")
    private String windSpeed;

    @SerializedName("WindDir")
    private String windDir;

    @SerializedName("WindLevel")
    private String windLevel;

    @SerializedName("WindKS")
    private String windKS;

    @SerializedName("WindKPH")
    private String windKPH;

    @SerializedName("CurrentSpeed")
    private String currentSpeed;

    @SerializedName("CurrentDir")
    private String currentDir;

    @SerializedName("CurrentKS")
    private String currentKS;

    @SerializedName("CurrentKPH")
    private String currentKPH;

    @SerializedName("Severe")
    private String severe;

    @SerializedName("Weather")
    private String weather;

    /**
     * JSON key "Wx_Icon" maps to this field; getIcon returns it unchanged.
     */
    @SerializedName("Wx_Icon")
    private String icon;

    public String getCurrentDir() {
      return currentDir;
    }

    public String getCurrentKph() {
      return currentKPH;
    }

    public String getCurrentKs() {
      return currentKS;
    }

    public String getCurrentSpeed() {
      return currentSpeed;
    }

    @Override
    public int describeContents() {
      return 0;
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

    public String getSevere() {
      return severe;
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

    public String getWindDir() {
      return windDir;
    }

    public String getWindKph() {
      return windKPH;
    }

    public String getWindKs() {
      return windKS;
    }

    public String getWindLevel() {
      return windLevel;
    }

    public String getWindSpeed() {
      return windSpeed;
    }

    @Override
    public String toString() {
      return "Forecast{" +
        "date='" + date + '\'' +
        ", hour='" + hour + '\'' +
        ", wavePeriod='" + wavePeriod + '\'' +
        ", waveHeight='" + waveHeight + '\'' +
        ", waveDir='" + waveDir + '\'' +
        ", windSpeed='" + windSpeed + '\'' +
        ", windDir='" + windDir + '\'' +
        ", windLevel='" + windLevel + '\'' +
        ", windKS='" + windKS + '\'' +
        ", windKPH='" + windKPH + '\'' +
        ", currentSpeed='" + currentSpeed + '\'' +
        ", currentDir='" + currentDir + '\'' +
        ", currentKS='" + currentKS + '\'' +
        ", currentKPH='" + currentKPH + '\'' +
        ", severe='" + severe + '\'' +
        ", weather='" + weather + '\'' +
        ", icon='" + icon + '\'' +
        '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // Writes all 17 string fields in declaration order. When a field is added, it must be added
      // here and in the Parcel constructor at the same position, or every later field is read into
      // the wrong slot.
      dest.writeString(this.date);
      dest.writeString(this.hour);
      dest.writeString(this.wavePeriod);
      dest.writeString(this.waveHeight);
      dest.writeString(this.waveDir);
      dest.writeString(this.windSpeed);
      dest.writeString(this.windDir);
      dest.writeString(this.windLevel);
      dest.writeString(this.windKS);
      dest.writeString(this.windKPH);
      dest.writeString(this.currentSpeed);
      dest.writeString(this.currentDir);
      dest.writeString(this.currentKS);
      dest.writeString(this.currentKPH);
      dest.writeString(this.severe);
      dest.writeString(this.weather);
      dest.writeString(this.icon);
    }

    public Forecast() {
    }

    /**
     * Reads the strings in the same order writeToParcel wrote them; a null written by writeString
     * comes back as null.
     */
    protected Forecast(Parcel in) {
      this.date = in.readString();
      this.hour = in.readString();
      this.wavePeriod = in.readString();
      this.waveHeight = in.readString();
      this.waveDir = in.readString();
      this.windSpeed = in.readString();
      this.windDir = in.readString();
      this.windLevel = in.readString();
      this.windKS = in.readString();
      this.windKPH = in.readString();
      this.currentSpeed = in.readString();
      this.currentDir = in.readString();
      this.currentKS = in.readString();
      this.currentKPH = in.readString();
      this.severe = in.readString();
      this.weather = in.readString();
      this.icon = in.readString();
    }

    /**
     * Used by createTypedArrayList in the outer class to rebuild the forecast list.
     */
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
