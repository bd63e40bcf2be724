/*
 * Describes a fishery area from a JSON response: its ID, local and English names, a subtype and
 * the towns it covers, each Town naming its township and county. Fisheries wraps the list found
 * under the key fishery, and Response binds that wrapper into the generic CWBResponse type. All
 * three classes are Parcelable and write a flag byte before each list, so null lists come back as
 * null. The two static methods keep the last chosen inshore fishery by storing its Gson JSON in
 * SecurePrefs under the one key last_inshore_location.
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

public class Fishery implements Parcelable {
    @SerializedName("ID")
    private String id;
    @SerializedName("Name")
    private String name;
    @SerializedName("NameE")
    private String nameEN;
    @SerializedName("SubType")
    private String subType;
    @SerializedName("Towns")
    private List<Town> towns;

    public Fishery() {

    }

    /**
     * Returns null when SecurePrefs has no value under last_inshore_location. Otherwise it maps
     * the stored JSON back to a Fishery through GsonMapper.
     */
    public static Fishery loadLastInshoreLocation(Context context) {
        if (SecurePrefs.hasValue(context, "last_inshore_location")) {
            String json = SecurePrefs.getPlainString(context, "last_inshore_location");
            Gson gson = new Gson();
            return GsonMapper.fromJson(gson, json, Fishery.class);
        } else {
            return null;
        }
    }

    /**
     * Gson applies the SerializedName annotations on write as well as on read. The stored JSON
     * therefore uses the same keys as the API, nested towns included, which is what lets
     * loadLastInshoreLocation parse it back as a Fishery.
     */
    public static void saveLastInshoreLocation(Context context, Fishery inshore) {
        Gson gson = new Gson();
        String json = gson.toJson(inshore);
        SecurePrefs.putValue(context, "last_inshore_location", json);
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Fishery{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", nameEN='" + nameEN + '\'' +
                ", subType='" + subType + '\'' +
                ", towns=" + towns +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly. The four strings come
        // first, then either a 0x00 flag for a null towns list or 0x01 followed by the list.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.nameEN);
        dest.writeString(this.subType);
        if (this.towns == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(this.towns);
        }
    }

    protected Fishery(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.nameEN = in.readString();
        this.subType = in.readString();
        // The list is rebuilt with Town's class loader so that readList can find Town.CREATOR for
        // each element. Any flag byte other than 0x01 leaves towns null.
        if (in.readByte() == 0x01) {
            this.towns = new ArrayList<Town>();
            in.readList(this.towns, Town.class.getClassLoader());
        } else {
            this.towns = null;
        }
    }

    public static final Parcelable.Creator<Fishery> CREATOR = new Parcelable.Creator<Fishery>() {
        @Override
        public Fishery createFromParcel(Parcel source) {
            return new Fishery(source);
        }

        @Override
        public Fishery[] newArray(int size) {
            return new Fishery[size];
        }
    };

    /**
     * One town covered by a fishery: its township ID and names, plus the ID and the local and
     * English names of the county it belongs to. It has no getters; its fields are reached through
     * Gson, toString and parceling.
     */
    public static class Town implements Parcelable {
        @SerializedName("TownshipID")
        private String id;
        @SerializedName("Name")
        private String name;
        @SerializedName("NameE")
        private String nameEN;
        @SerializedName("CountyID")
        private String countyId;
        @SerializedName("CountyName")
        private String countyName;
        @SerializedName("ECountyName")
        private String countyNameEN;

        public Town() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "Town{" +
                    "countyId='" + countyId + '\'' +
                    ", id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", nameEN='" + nameEN + '\'' +
                    ", countyName='" + countyName + '\'' +
                    ", countyNameEN='" + countyNameEN + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Six strings in a fixed order, township ID first and English county name last, which
            // Town(Parcel) reads back in the same order.
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.nameEN);
            dest.writeString(this.countyId);
            dest.writeString(this.countyName);
            dest.writeString(this.countyNameEN);
        }

        protected Town(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.nameEN = in.readString();
            this.countyId = in.readString();
            this.countyName = in.readString();
            this.countyNameEN = in.readString();
        }

        public static final Creator<Town> CREATOR = new Creator<Town>() {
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

    /**
     * Wrapper for a JSON object whose fishery key holds an array of Fishery entries. getFisheries
     * returns the list itself, which is null when the key was absent or the parcel flag was 0x00.
     */
    public static class Fisheries implements Parcelable {
        @SerializedName("fishery")
        private List<Fishery> fisheries;

        public Fisheries() {

        }

        public List<Fishery> getFisheries() {
            return fisheries;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "Fisheries{" +
                    "fisheries=" + fisheries +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A flag byte goes before the list so the constructor below can tell a null list from
            // an empty one.
            if (this.fisheries == null) {
                dest.writeByte((byte) 0x00);
            } else {
                dest.writeByte((byte) 0x01);
                dest.writeList(this.fisheries);
            }
        }

        protected Fisheries(Parcel in) {
            if (in.readByte() == 0x01) {
                this.fisheries = new ArrayList<Fishery>();
                in.readList(this.fisheries, Fishery.class.getClassLoader());
            } else {
                this.fisheries = null;
            }
        }

        public static final Parcelable.Creator<Fisheries> CREATOR = new Parcelable.Creator<Fisheries>() {
            @Override
            public Fisheries createFromParcel(Parcel source) {
                return new Fisheries(source);
            }

            @Override
            public Fisheries[] newArray(int size) {
                return new Fisheries[size];
            }
        };
    }

    public static class Response extends CWBResponse<Fisheries> {

    }
}
