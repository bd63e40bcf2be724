/*
 * Models tide listings grouped by county: each TownTide holds a county id, Chinese and English
 * county names and a list of Town entries. TownTides wraps the list of counties, and Response
 * binds that wrapper as the CWBResponse payload. Both classes parcel their list behind a one-byte
 * presence flag, so a null list comes back as null and not as an empty list.
 */
package org.ralvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TownTide implements Parcelable {
  @SerializedName("CountyID")
  private String countyId;

  @SerializedName("CountyName")
  private String countyName;

  @SerializedName("ECountyName")
  private String countyNameEN;

  @SerializedName("TOWNS")
  private List<Town> towns;

  public String getCountyName() {
    return countyName;
  }

  public String getCountyNameEn() {
    return countyNameEN;
  }

  public List<Town> getTowns() {
    return towns;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    return "TownTide{" +
      "countyId='" + countyId + '\'' +
      ", countyName='" + countyName + '\'' +
      ", countyNameEN='" + countyNameEN + '\'' +
      ", towns=" + towns +
      '}';
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.countyId);
    dest.writeString(this.countyName);
    dest.writeString(this.countyNameEN);
    // Flag byte 0 means the list was null and 1 means a list follows; the Parcel constructor tests
    // for 1.
    if (this.towns == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      // writeList writes each Town with its type information, so the reader needs Town's class
      // loader to recreate the elements.
      dest.writeList(this.towns);
    }
  }

  public TownTide() {
  }

  protected TownTide(Parcel in) {
    this.countyId = in.readString();
    this.countyName = in.readString();
    this.countyNameEN = in.readString();
    if (in.readByte() == 1) {
      // readList appends into an existing list, so an empty one is created first.
      this.towns = new ArrayList<>();
      in.readList(this.towns, Town.class.getClassLoader());
    } else {
      this.towns = null;
    }
  }

  public static final Creator<TownTide> CREATOR = new Creator<TownTide>() {
    @Override
    public TownTide createFromParcel(Parcel source) {
      return new TownTide(source);
    }

    @Override
    public TownTide[] newArray(int size) {
      return new TownTide[size];
    }
  };

  /**
   * The payload type is the TownTides wrapper, not TownTide, because the county array sits under
   * the JSON key "TownTide" inside the response data.
   */
  public static class Response extends CWBResponse<TownTide.TownTides> {
  }

  public static class TownTides implements Parcelable {
    @SerializedName("TownTide")
    private List<TownTide> townTides;

    public List<TownTide> getTownTides() {
      return townTides;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public String toString() {
      return "TownTides{" +
        "townTides=" + townTides +
        '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // Uses the same 0/1 presence flag as TownTide, so the matching constructor can tell a null
      // list from one that holds elements.
      if (this.townTides == null) {
        dest.writeByte((byte) 0);
      } else {
        dest.writeByte((byte) 1);
        dest.writeList(this.townTides);
      }
    }

    public TownTides() {
    }

    protected TownTides(Parcel in) {
      if (in.readByte() == 1) {
        this.townTides = new ArrayList<>();
        // Rebuilds each TownTide through the class loader that readList needs for the recorded
        // element types.
        in.readList(this.townTides, TownTide.class.getClassLoader());
      } else {
        this.townTides = null;
      }
    }

    public static final Creator<TownTides> CREATOR = new Creator<TownTides>() {
      @Override
      public TownTides createFromParcel(Parcel source) {
        return new TownTides(source);
      }

      @Override
      public TownTides[] newArray(int size) {
        return new TownTides[size];
      }
    };
  }
}
