/*
 * Pairs a location (Area, from the "info" key) with a list of daily Tide entries. Each Tide holds
 * a forecast date, the TideData events for that day and a link string from "url_30day". Gson fills
 * the tree from JSON, and the Parcelable code lets it cross Android components. Three Parcel
 * styles are mixed, so each reader must mirror its writer: writeValue/readValue for area, a flag
 * byte plus writeList for tides, and writeParcelable plus writeTypedList inside Tide.
 */
package org.ralvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TidalDetail implements Parcelable {

    @SuppressWarnings("squid:S1192")
    @SerializedName(value = "info")
    private Area area;

    @SuppressWarnings("squid:S1192")
    @SerializedName(value = "tide")
    private List<Tide> tides;

    /**
     * Exposes the area field under a different name; the value is the same object.
     */
    public Area getLocation() {
        return area;
    }

    public List<Tide> getTides() {
        return tides;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Response extends CWBResponse<TidalDetail> {
    }

    public static class Tide implements Parcelable {

        @SuppressWarnings("squid:S1192")
        @SerializedName(value = "day")
        private FcstDate date;

        @SerializedName(value = "data")
        private List<TideData> data;

        @SerializedName(value = "url_30day")
        private String url;

        public List<TideData> getData() {
            return data;
        }

        public FcstDate getDate() {
            return date;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "Tide{" +
                    "date=" + date +
                    ", data=" + data +
                    ", url='" + url + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeParcelable stores the class name before the date, which is why the reader
            // passes FcstDate's class loader to readParcelable.
            dest.writeParcelable(this.date, flags);
            // writeTypedList writes a count and then each element through its own writeToParcel,
            // without class names. createTypedArrayList with TideData.CREATOR reads that form
            // back, and a null list comes back as null.
            dest.writeTypedList(this.data);
            dest.writeString(this.url);
        }

        public Tide() {
        }

        protected Tide(Parcel in) {
            this.date = in.readParcelable(FcstDate.class.getClassLoader());
            this.data = in.createTypedArrayList(TideData.CREATOR);
            this.url = in.readString();
        }

        public static final Parcelable.Creator<Tide> CREATOR = new Parcelable.Creator<Tide>() {
            @Override
            public Tide createFromParcel(Parcel source) {
                return new Tide(source);
            }

            @Override
            public Tide[] newArray(int size) {
                return new Tide[size];
            }
        };
    }

    @Override
    public String toString() {
        return "TidalDetail{" +
                "area=" + area +
                ", tides=" + tides +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue prefixes a type tag, and the constructor casts readValue's result back to
        // Area.
        dest.writeValue(this.area);
        // A 0 means there is no tides list, so the reader leaves tides null.
        if (this.tides == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.tides);
        }
    }

    public TidalDetail() {
    }

    protected TidalDetail(Parcel in) {
        this.area = (Area) in.readValue(Area.class.getClassLoader());
        if (in.readByte() == 1) {
            this.tides = new ArrayList<>();
            in.readList(this.tides, Tide.class.getClassLoader());
        } else {
            this.tides = null;
        }
    }

    public static final Parcelable.Creator<TidalDetail> CREATOR = new Parcelable.Creator<TidalDetail>() {
        @Override
        public TidalDetail createFromParcel(Parcel source) {
            return new TidalDetail(source);
        }

        @Override
        public TidalDetail[] newArray(int size) {
            return new TidalDetail[size];
        }
    };
}
