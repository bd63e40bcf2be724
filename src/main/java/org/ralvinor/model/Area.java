/*
 * Holds the place a feed answer describes: Gson fills it from the JSON keys named on each field,
 * and it moves between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor carry the four strings in one fixed order, and CREATOR rebuilds an Area through that
 * constructor.
 */
package org.ralvinor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * The place a feed answer is about ("info"). The county and coast names come only with the
 * township coastal forecast.
 */
public class Area implements Parcelable {
    /**
     * A key missing from the answer leaves its field null.
     */
    @SerializedName("ID") private String id;
    @SerializedName("Name") private String name;
    @SerializedName("CountyName") private String countyName;
    @SerializedName("CoastName") private String coastName;

    /**
     * Left empty so Gson can build the object and then set its fields by reflection.
     */
    public Area() {
    }

    /**
     * Puts each comma-separated part on its own line, so "A, B" becomes "A\nB". A null or empty
     * name comes back unchanged.
     */
    public String getDisplayName() {
        return !TextUtils.isEmpty(name) ? name.replace(", ", "\n") : name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCountyName() {
        return countyName;
    }

    public String getCoastName() {
        return coastName;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public String toString() {
        return "Area{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", countyName='" + countyName + '\'' +
                ", coastName='" + coastName + '\'' +
                '}';
    }

    /**
     * Area(Parcel) must read in this same order: id, name, county name, coast name.
     */
    @Override public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.id);
        out.writeString(this.name);
        out.writeString(this.countyName);
        out.writeString(this.coastName);
    }

    protected Area(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.countyName = in.readString();
        this.coastName = in.readString();
    }

    public static final Parcelable.Creator<Area> CREATOR = new Parcelable.Creator<Area>() {
        @Override public Area createFromParcel(Parcel source) {
            return new Area(source);
        }

        // Used when Android unparcels an array of areas.
        @Override public Area[] newArray(int size) {
            return new Area[size];
        }
    };
}
