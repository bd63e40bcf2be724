/*
 * Holds one county ID and its list of town IDs, filled by Gson from the JSON keys county_id and
 * town_id and passed between Android components as a Parcelable. The parcel holds the county
 * string, then a flag byte, then the town list only when the flag is 0x01.
 */
package org.ralvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CountyTownPair implements Parcelable {
    @SerializedName("county_id")
    private String countyId;
    @SerializedName("town_id")
    private List<String> townIds;

    public CountyTownPair() {

    }

    protected CountyTownPair(Parcel in) {
        countyId = in.readString();
        // A 0x01 flag means writeToParcel wrote a list. Any other byte restores null, so a null
        // list comes back as null rather than as an empty list.
        if (in.readByte() == 0x01) {
            townIds = new ArrayList<>();
            in.readList(townIds, String.class.getClassLoader());
        } else {
            townIds = null;
        }
    }

    public static final Creator<CountyTownPair> CREATOR = new Creator<CountyTownPair>() {
        @Override
        public CountyTownPair createFromParcel(Parcel in) {
            return new CountyTownPair(in);
        }

        @Override
        public CountyTownPair[] newArray(int size) {
            return new CountyTownPair[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countyId);
        if (townIds == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(townIds);
        }
    }
}
