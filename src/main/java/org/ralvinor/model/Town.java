/*
 * Models a township with an id, two names, coordinates and a zip code, all kept as the strings
 * Gson reads. Towns wraps the list found under the "town" key and is the payload of Response.
 * isComplete tests one Town for six non-empty fields, and allComplete applies that test to the
 * whole list, so callers can tell whether every entry carries full data. Town and Towns are both
 * Parcelable, with the list guarded by a flag byte so null stays null.
 */
package org.ralvinor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Town implements Parcelable {

    @SuppressWarnings("squid:S1192")
    @SerializedName(value = "TownshipID")
    private String id;

    @SuppressWarnings("squid:S1192")
    @SerializedName(value = "TownName")
    private String name;

    @SuppressWarnings("squid:S1192")
    @SerializedName(value = "ETownName")
    private String nameEN;

    @SuppressWarnings("squid:S1192")
    @SerializedName(value = "latitude")
    private String latitude;

    @SuppressWarnings("squid:S1192")
    @SerializedName(value = "longitude")
    private String longitude;

    @SerializedName(value = "zipcode")
    private String zipCode;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameEN() {
        return nameEN;
    }

    public String getZipCode() {
        return zipCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Towns implements Parcelable {

        @SerializedName(value = "town")
        private List<Town> towns;

        public List<Town> getTowns() {
            return towns;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Counts complete towns and compares the count with the list size; a null or empty list
         * returns false rather than true. For example, with three towns where one lacks a zip
         * code, complete reaches 2, which differs from amount 3, so the result is false.
         */
        public boolean allComplete() {
            if (towns != null && towns.size() > 0) {
                int amount = towns.size();
                int complete = 0;
                for (Town town : towns) {
                    if (town.isComplete()) complete++;
                }
                if (amount == complete) return true;
            }
            return false;
        }

        @Override
        public String toString() {
            return "Towns{" +
                    "towns=" + towns +
                    '}';
        }

        /**
         * Flag byte 0 marks a null list; only 1 makes the constructor rebuild it.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (this.towns == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeList(this.towns);
            }
        }

        public Towns() {
        }

        protected Towns(Parcel in) {
            if (in.readByte() == 1) {
                this.towns = new ArrayList<>();
                // readList needs Town's class loader to resolve the class tag stored for each
                // element.
                in.readList(this.towns, Town.class.getClassLoader());
            } else {
                this.towns = null;
            }
        }

        public static final Creator<Towns> CREATOR = new Creator<Towns>() {
            @Override
            public Towns createFromParcel(Parcel source) {
                return new Towns(source);
            }

            @Override
            public Towns[] newArray(int size) {
                return new Towns[size];
            }
        };
    }

    public static class Response extends CWBResponse<Towns> {
    }

    /**
     * TextUtils.isEmpty treats null and "" as empty, so both fail the test, while a value of only
     * spaces counts as present.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(nameEN) &&
                !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(zipCode);
    }

    @Override
    public String toString() {
        return "Town{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", nameEN='" + nameEN + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", zipCode='" + zipCode + '\'' +
                '}';
    }

    /**
     * Writes six strings in the order the Parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.nameEN);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.zipCode);
    }

    public Town() {
    }

    protected Town(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.nameEN = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.zipCode = in.readString();
    }

    /**
     * Android locates this field by name when Towns reads back its list.
     */
    public static final Parcelable.Creator<Town> CREATOR = new Parcelable.Creator<Town>() {
        @Override
        public Town createFromParcel(Parcel source) {
            return new Town(source);
        }

        @Override
        public Town[] newArray(int size) {
            return new Town[size];
        }
    };
}
