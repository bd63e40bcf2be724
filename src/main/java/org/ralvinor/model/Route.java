/*
 * Holds the two strings Gson reads from the "Go" and "Back" keys and carries them across a Parcel.
 */
package org.ralvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Route implements Parcelable {

    @SerializedName(value = "Go")
    private String goUrl;

    @SerializedName(value = "Back")
    private String backUrl;

    public String getBackUrl() {
        return backUrl;
    }

    public String getGoUrl() {
        return goUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Route{" +
                "goUrl='" + goUrl + '\'' +
                ", backUrl='" + backUrl + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString records null itself, so no flag byte is needed; the Parcel constructor must
        // read goUrl before backUrl or the two values swap.
        dest.writeString(this.goUrl);
        dest.writeString(this.backUrl);
    }

    public Route() {
    }

    protected Route(Parcel in) {
        this.goUrl = in.readString();
        this.backUrl = in.readString();
    }

    /**
     * Android looks this field up by name to rebuild a Route from a Parcel.
     */
    public static final Parcelable.Creator<Route> CREATOR = new Parcelable.Creator<Route>() {
        @Override
        public Route createFromParcel(Parcel source) {
            return new Route(source);
        }

        @Override
        public Route[] newArray(int size) {
            return new Route[size];
        }
    };
}
