/*
 * Models one category of recreation points as Gson reads it from JSON using each @SerializedName
 * key, and lets it travel between Android components as a Parcelable. The outer object holds the
 * category label in two languages plus a list of Point entries, and each Point keeps every value,
 * coordinates included, as a string. Point doubles as a Comparator that orders points by the
 * integer value of sorder, and toCounty lifts a point's county fields into a County. Every
 * writeToParcel must emit fields in exactly the order its Parcel constructor reads them, and the
 * list is preceded by a flag byte so a null list survives the trip.
 */
package org.ralvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.ralvinor.util.ValueParser;

public class Recreation implements Parcelable {

    /**
     * Stays null when the JSON has no "point" key, and getPoints hands callers this same list, not
     * a copy.
     */
    @SuppressWarnings("squid:S1192")
    @SerializedName(value = "point")
    private List<Point> points;

    @SerializedName(value = "type")
    private String type;

    @SuppressWarnings("squid:S1192")
    @SerializedName(value = "type_e")
    private String typeEN;

    /**
     * Gives the generic CWBResponse a concrete subclass whose payload type is Recreation.
     */
    public static class Response extends CWBResponse<Recreation> {
    }

    public List<Point> getPoints() {
        return points;
    }

    /**
     * Returns 0 because no field holds a file descriptor, the only special content this flag
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Implements Comparator on itself, so any Point instance can be passed to a sort as the
     * comparator for other points, and its own fields play no part.
     */
    public static class Point implements Parcelable, Comparator<Point> {

        @SuppressWarnings("squid:S1192")
        @SerializedName(value = "PointID")
        private String id;

        @SuppressWarnings("squid:S1192")
        @SerializedName(value = "Name")
        private String name;

        @SuppressWarnings("squid:S1192")
        @SerializedName(value = "EName")
        private String nameEN;

        @SuppressWarnings("squid:S1192")
        @SerializedName(value = "SubType")
        private String subType;

        @SuppressWarnings("squid:S1192")
        @SerializedName(value = "ESubType")
        private String subTypeEN;

        @SuppressWarnings("squid:S1192")
        @SerializedName(value = "ShortName")
        private String shortName;

        @SuppressWarnings("squid:S1192")
        @SerializedName(value = "EShortName")
        private String shortNameEN;

        @SuppressWarnings("squid:S1192")
        @SerializedName(value = "latitude")
        private String latitude;

        @SuppressWarnings("squid:S1192")
        @SerializedName(value = "longitude")
        private String longitude;

        @SuppressWarnings("squid:S1192")
        @SerializedName(value = "CountyID")
        private String countyId;

        @SuppressWarnings("squid:S1192")
        @SerializedName(value = "TownshipID")
        private String townId;

        @SuppressWarnings("squid:S1192")
        @SerializedName(value = "CountyName")
        private String countyName;

        @SuppressWarnings("squid:S1192")
        @SerializedName(value = "ECountyName")
        private String countyNameEN;

        @SuppressWarnings("squid:S1192")
        @SerializedName(value = "Area")
        private String area;

        @SerializedName(value = "Sorder")
        private String sorder;


        public Point() {
        }

        /**
         * Compares the integers ValueParser.parseInt yields for the two sorder strings, parsing
         * each up to twice. For values read as 2 and 10 the first test gives -1, so "2" sorts
         * before "10", unlike a plain string comparison, which would put "10" first. Equal parsed
         * values give 0, and there is no further tiebreak.
         */
        @SuppressWarnings("squid:S2175")
        public int compare(Point l, Point r) {
            return ValueParser.parseInt(l.getSorder()) < ValueParser.parseInt(r.getSorder()) ? -1 : (ValueParser.parseInt(l.getSorder()) == ValueParser.parseInt(r.getSorder()) ? 0 : 1);
        }

        /**
         * Copies only this point's sorder, county id and both county names into a new County, with
         * null as the fifth argument; the point's own names, coordinates, township and area are
         * dropped.
         */
        public County toCounty() {
            return new County(this.sorder, this.countyId, this.countyName, this.countyNameEN, null);
        }

        public String getCountyId() {
            return countyId;
        }

        public String getCountyName() {
            return countyName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getCountyNameEN() {
            return countyNameEN;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNameEN() {
            return nameEN;
        }

        public String getShortName() {
            return shortName;
        }

        public String getShortNameEN() {
            return shortNameEN;
        }

        public String getSorder() {
            return sorder;
        }

        @Override
        public String toString() {
            return "Point{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", nameEN='" + nameEN + '\'' +
                    ", subType='" + subType + '\'' +
                    ", subTypeEN='" + subTypeEN + '\'' +
                    ", shortName='" + shortName + '\'' +
                    ", shortNameEN='" + shortNameEN + '\'' +
                    ", latitude='" + latitude + '\'' +
                    ", longitude='" + longitude + '\'' +
                    ", countyId='" + countyId + '\'' +
                    ", townId='" + townId + '\'' +
                    ", countyName='" + countyName + '\'' +
                    ", countyNameEN='" + countyNameEN + '\'' +
                    ", area='" + area + '\'' +
                    ", sorder='" + sorder + '\'' +
                    '}';
        }

        /**
         * Writes all fifteen strings in declaration order. writeString accepts null, so no flags
         * are needed here, but any field added or moved must change the Parcel constructor in the
         * same place.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.nameEN);
            dest.writeString(this.subType);
            dest.writeString(this.subTypeEN);
            dest.writeString(this.shortName);
            dest.writeString(this.shortNameEN);
            dest.writeString(this.latitude);
            dest.writeString(this.longitude);
            dest.writeString(this.countyId);
            dest.writeString(this.townId);
            dest.writeString(this.countyName);
            dest.writeString(this.countyNameEN);
            dest.writeString(this.area);
            dest.writeString(this.sorder);
        }


        /**
         * Reads back the fifteen strings in the order writeToParcel wrote them; a mismatch would
         * silently shift values into the wrong fields rather than fail.
         */
        protected Point(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.nameEN = in.readString();
            this.subType = in.readString();
            this.subTypeEN = in.readString();
            this.shortName = in.readString();
            this.shortNameEN = in.readString();
            this.latitude = in.readString();
            this.longitude = in.readString();
            this.countyId = in.readString();
            this.townId = in.readString();
            this.countyName = in.readString();
            this.countyNameEN = in.readString();
            this.area = in.readString();
            this.sorder = in.readString();
        }

        /**
         * Android finds this field by its name CREATOR when unmarshalling a Point, for example
         * while Recreation's Parcel constructor restores its list.
         */
        public static final Creator<Point> CREATOR = new Creator<Point>() {
            @Override
            public Point createFromParcel(Parcel source) {
                return new Point(source);
            }

            @Override
            public Point[] newArray(int size) {
                return new Point[size];
            }
        };
    }

    @Override
    public String toString() {
        return "Recreation{" +
                "type='" + type + '\'' +
                ", typeEN='" + typeEN + '\'' +
                ", points=" + points +
                '}';
    }


    public static final String[] typeCodes = {"C", "D", "I", "B", "A", "F", "K", "N", "O", "R", "Q"};
    public static final int[] levels = {1, 2, 3, 4, 5, 6};

    /**
     * The byte 0 or 1 tells the reader whether a list follows, so a null points field is restored
     * as null instead of as an empty list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.typeEN);
        if (this.points == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // writeList stores each element with writeValue, which tags it with its class so the
            // reader can find Point's CREATOR.
            dest.writeList(this.points);
        }
    }

    public Recreation() {
    }

    protected Recreation(Parcel in) {
        this.type = in.readString();
        this.typeEN = in.readString();
        if (in.readByte() == 1) {
            this.points = new ArrayList<>();
            // The Point class loader is passed so readList can resolve the class names written for
            // each element.
            in.readList(this.points, Point.class.getClassLoader());
        } else {
            this.points = null;
        }
    }

    /**
     * Android uses this static entry point to rebuild a Recreation; newArray only allocates an
     * array of nulls.
     */
    public static final Parcelable.Creator<Recreation> CREATOR = new Parcelable.Creator<Recreation>() {
        @Override
        public Recreation createFromParcel(Parcel source) {
            return new Recreation(source);
        }

        @Override
        public Recreation[] newArray(int size) {
            return new Recreation[size];
        }
    };
}
