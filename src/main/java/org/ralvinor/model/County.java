/*
 * Models a county entry read by Gson, with a sort key, id, names and a township id. Counties
 * carries a list of them, and Response binds that list to the WeatherData key of CWBResponse. A
 * County also acts as a Comparator that orders counties by their Sorder values parsed as numbers,
 * and isValid reports whether every string field is filled. County and Counties are both
 * Parcelable, and each writes and reads its fields in one fixed order.
 */
package org.ralvinor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.ralvinor.util.ValueParser;

public class County implements Parcelable, Comparator<County> {
    @SerializedName("Sorder")
    private String sorder;
    @SerializedName("CountyID")
    private String id;
    @SerializedName("CountyName")
    private String name;
    @SerializedName("ECountyName")
    private String nameEN;
    @SerializedName("TownshipID")
    private String townId;

    public County() {
    }

    public County(String sorder, String id, String name, String nameEN, String townId) {
        this.sorder = sorder;
        this.id = id;
        this.name = name;
        this.nameEN = nameEN;
        this.townId = townId;
    }

    /**
     * Sets only id; the other four fields stay null, so isValid returns false for such an
     * instance.
     */
    public County(String id) {
        this.id = id;
    }

    public static final Creator<County> CREATOR = new Creator<County>() {
        @Override
        public County createFromParcel(Parcel in) {
            return new County(in);
        }

        @Override
        public County[] newArray(int size) {
            return new County[size];
        }
    };

    // Orders counties by their numeric sort order
    @Override
    public int compare(County lhs, County rhs) {
        // Compares the values ValueParser.parseNumber returns for each Sorder, not the strings, so
        // if it gives 2 and 10 the result is -1, while a string compare would put "10" first. The
        // method never uses this instance, so any County, even new County(), can be passed as the
        // comparator.
        if (ValueParser.parseNumber(lhs.getSorder()) < ValueParser.parseNumber(rhs.getSorder())) {
            return -1;
        } else if (ValueParser.parseNumber(lhs.getSorder()) == ValueParser.parseNumber(rhs.getSorder())) {
            return 0;
        } else {
            return 1;
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameEn() {
        return nameEN;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSorder() {
        return sorder;
    }

    /**
     * TextUtils.isEmpty is true for null or zero-length text, so a field that holds only spaces
     * still counts as filled.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(sorder)
                && !TextUtils.isEmpty(id)
                && !TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(nameEN)
                && !TextUtils.isEmpty(townId);
    }

    @Override
    public String toString() {
        return "County{" +
                "id='" + id + '\'' +
                ", sorder='" + sorder + '\'' +
                ", name='" + name + '\'' +
                ", nameEN='" + nameEN + '\'' +
                ", townId='" + townId + '\'' +
                '}';
    }

    /**
     * Writes the five strings in field order; the Parcel constructor reads them back in that same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sorder);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.nameEN);
        dest.writeString(this.townId);
    }

    protected County(Parcel in) {
        this.sorder = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.nameEN = in.readString();
        this.townId = in.readString();
    }

    /**
     * Parcelable holder for the list Gson reads from the county key.
     */
    public static class Counties implements Parcelable {
        public static final Parcelable.Creator<Counties> CREATOR =
                new Parcelable.Creator<Counties>() {

                    @Override
                    public Counties createFromParcel(Parcel in) {
                        return new Counties(in);
                    }

                    @Override
                    public Counties[] newArray(int size) {
                        return new Counties[size];
                    }
                };

        @SerializedName("county")
        private List<County> counties;

        public Counties() {
        }

        public List<County> getCounties() {
            return counties;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "Counties{" +
                    "counties=" + counties +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A leading byte marks whether the list is present
            if (counties == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeList(counties);
            }
        }

        protected Counties(Parcel in) {
            // Only 0x01 restores a list and 0 leaves counties null, so a null list and an empty
            // list both keep their form across the parcel; elements come back through County's
            // class loader.
            if (in.readByte() == 0x01) {
                counties = new ArrayList<County>();
                in.readList(counties, County.class.getClassLoader());
            } else {
                counties = null;
            }
        }

    }

    /**
     * Fixes CWBResponse's type argument so Gson can map a WeatherData value that holds a county
     * key.
     */
    public static class Response extends CWBResponse<Counties> {
    }

}
