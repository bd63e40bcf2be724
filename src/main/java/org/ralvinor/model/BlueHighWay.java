/*
 * Describes one highway section record: an id, a name, two end points, a second form of each read
 * from the keys ending in E, and a section count. Gson fills it, and in the reply it sits inside
 * BlueHighWays under the "blueHighWay" key. The static saveLast stores the chosen record as JSON
 * under one SecurePrefs key, and loadLast rebuilds it. Both the record and its wrapper can go in a
 * Parcel: the record as eight strings, and the wrapper as a list behind a presence byte.
 */
package org.ralvinor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.SecurePrefs;
import org.ralvinor.util.ValueParser;

/**
 * 國道路段代號 ID 物件
 *
 * GSON used
 */
public class BlueHighWay implements Parcelable {

    /**
     * Fixes CWBResponse's type argument in a concrete class. The argument is the BlueHighWays
     * wrapper, not a single BlueHighWay.
     */
    public static class Response extends CWBResponse<BlueHighWays> {

    }

    public static class BlueHighWays implements Parcelable {

        /**
         * Returns the parsed list itself. It is null when the key was absent, or when the object
         * came from a Parcel that was written with a null list.
         */
        public List<BlueHighWay> getBlueHighWays() {
            return blueHighWays;
        }

        @SerializedName("blueHighWay")
        private List<BlueHighWay> blueHighWays;

        public BlueHighWays() {
        }

        public static final Creator<BlueHighWays> CREATOR = new Creator<BlueHighWays>() {
            @Override
            public BlueHighWays createFromParcel(Parcel in) {
                return new BlueHighWays(in);
            }

            @Override
            public BlueHighWays[] newArray(int size) {
                return new BlueHighWays[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "BlueHighWays{" +
                    "blueHighWays=" + blueHighWays +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes 0x00 for a null list, otherwise 0x01 followed by the records. The constructor
            // below restores null, or builds a new ArrayList filled using the BlueHighWay loader.
            if (blueHighWays == null) {
                dest.writeByte((byte) (0x00));
            } else {
                dest.writeByte((byte) (0x01));
                dest.writeList(blueHighWays);
            }
        }

        protected BlueHighWays(Parcel in) {
            if (in.readByte() == 0x01) {
                blueHighWays = new ArrayList<>();
                in.readList(blueHighWays, BlueHighWay.class.getClassLoader());
            } else {
                blueHighWays = null;
            }
        }
    }

    @SerializedName("ID")
    private String id;

    @SerializedName("Name")
    private String name;

    @SerializedName("NameE")
    private String nameEN;

    @SerializedName("Point1")
    private String point1;

    @SerializedName("Point2")
    private String point2;

    @SerializedName("Point1E")
    private String point1EN;

    @SerializedName("Point2E")
    private String point2EN;

    /**
     * The section count is kept as text from the JSON and converted each time getSectionCount is
     * called.
     */
    @SerializedName("Sections")
    private String sections;

    public BlueHighWay() {

    }

    public static final Creator<BlueHighWay> CREATOR = new Creator<BlueHighWay>() {
        @Override
        public BlueHighWay createFromParcel(Parcel in) {
            return new BlueHighWay(in);
        }

        @Override
        public BlueHighWay[] newArray(int size) {
            return new BlueHighWay[size];
        }
    };

    /**
     * Returns null when no record is stored under "last_blue_highway_location". Otherwise it
     * passes the stored JSON to GsonMapper.fromJson and returns that result.
     */
    public static BlueHighWay loadLast(Context context) {

        if (SecurePrefs.hasValue(context, "last_blue_highway_location")) {

            BlueHighWay last;
            Gson gson = new Gson();

            final String mixed = SecurePrefs.getPlainString(context, "last_blue_highway_location");
            last = GsonMapper.fromJson(gson, mixed, BlueHighWay.class);

            return last;
        }

        return null;
    }

    /**
     * Gson's toJson turns a null argument into the literal text "null", so saving null stores that
     * text under the key.
     */
    public static void saveLast(Context context, BlueHighWay value) {

        Gson gson = new Gson();

        String mixed = gson.toJson(value);
        SecurePrefs.putValue(context, "last_blue_highway_location", mixed);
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

    public String getPoint1() {
        return point1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPoint1EN() {
        return point1EN;
    }

    public String getPoint2() {
        return point2;
    }

    public String getPoint2EN() {
        return point2EN;
    }

    /**
     * Delegates to ValueParser.parseInt, so the result for a missing or non-numeric "Sections"
     * value is whatever that method returns.
     */
    public int getSectionCount() {
        return ValueParser.parseInt(sections);
    }

    @Override
    public String toString() {
        return "BlueHighWay{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", nameEN='" + nameEN + '\'' +
                ", point1='" + point1 + '\'' +
                ", point2='" + point2 + '\'' +
                ", point1EN='" + point1EN + '\'' +
                ", point2EN='" + point2EN + '\'' +
                ", sections=" + sections +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight strings are written: id, name, nameEN, point1, point2, point1EN, point2EN,
        // sections. Both points come before their EN forms here and in the constructor, so a new
        // field must go at the same position in both.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(nameEN);
        dest.writeString(point1);
        dest.writeString(point2);
        dest.writeString(point1EN);
        dest.writeString(point2EN);
        dest.writeString(sections);
    }

    protected BlueHighWay(Parcel in) {
        id = in.readString();
        name = in.readString();
        nameEN = in.readString();
        point1 = in.readString();
        point2 = in.readString();
        point1EN = in.readString();
        point2EN = in.readString();
        sections = in.readString();
    }
}
