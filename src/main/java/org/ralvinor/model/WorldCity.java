/*
 * Models groups of world cities parsed by Gson. WorldCities wraps the "world_city" array, each
 * WorldCity carries belongTo, name, nameEN and a list of City entries, and each City holds an id,
 * names and a type. All three classes are Parcelable. Their lists are parcelled behind a presence
 * byte, so a null list comes back as null rather than as an empty list.
 */
package org.ralvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 世界主要城市
 */
@SuppressWarnings("unused")
public class WorldCity implements Parcelable {

    /**
     * Top-level holder for the "world_city" array; it may be null when the key is missing.
     */
    public static class WorldCities implements Parcelable {

        @SerializedName("world_city")
        private List<WorldCity> worldCities;

        public WorldCities() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "WorldCities{" +
                    "worldCities=" + worldCities +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A leading byte of 0 marks a null list and 1 a present one. An empty list writes 1
            // followed by a zero-length list, so null and empty stay distinct after unparcelling.
            if (this.worldCities == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                // writeList writes each element through writeValue, which records a Parcelable's
                // class name, so the reader needs WorldCity's class loader.
                dest.writeList(this.worldCities);
            }
        }

        protected WorldCities(Parcel in) {
            // Any byte other than 1 is treated as null. A fresh list is created first because
            // readList appends into the list it is given.
            if (in.readByte() != 1) {
                this.worldCities = null;
            } else {
                this.worldCities = new ArrayList<WorldCity>();
                in.readList(this.worldCities, WorldCity.class.getClassLoader());
            }
        }

        public static final Creator<WorldCities> CREATOR = new Creator<WorldCities>() {
            @Override
            public WorldCities createFromParcel(Parcel source) {
                return new WorldCities(source);
            }

            @Override
            public WorldCities[] newArray(int size) {
                return new WorldCities[size];
            }
        };
    }

    @SerializedName("belong_to")
    private String belongTo;
    @SerializedName("name")
    private String name;
    @SerializedName("name_e")
    private String nameEN;
    @SerializedName("city")
    private List<City> cities;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "WorldCity{" +
                "belongTo='" + belongTo + '\'' +
                ", name='" + name + '\'' +
                ", nameEN='" + nameEN + '\'' +
                ", cities=" + cities +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings come first, then the presence byte and the cities list; the Parcel
        // constructor reads in this exact order.
        dest.writeString(this.belongTo);
        dest.writeString(this.name);
        dest.writeString(this.nameEN);
        if (this.cities == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.cities);
        }
    }

    public WorldCity() {
    }

    protected WorldCity(Parcel in) {
        this.belongTo = in.readString();
        this.name = in.readString();
        this.nameEN = in.readString();
        // Mirrors writeToParcel. For example, a parcel holding two cities is read as the byte 1,
        // then both City objects through City's class loader.
        if (in.readByte() != 1) {
            this.cities = null;
        } else {
            this.cities = new ArrayList<City>();
            in.readList(this.cities, City.class.getClassLoader());
        }
    }

    public static final Creator<WorldCity> CREATOR = new Creator<WorldCity>() {
        @Override
        public WorldCity createFromParcel(Parcel source) {
            return new WorldCity(source);
        }

        @Override
        public WorldCity[] newArray(int size) {
            return new WorldCity[size];
        }
    };

    /**
     * One city entry keyed by ID, Name, NameE and Type in the JSON. Its four strings are parcelled
     * in field order and read back in that same order.
     */
    public static class City implements Parcelable {
        @SerializedName("ID")
        private String id;
        @SerializedName("Name")
        private String name;
        @SerializedName("NameE")
        private String nameEN;
        @SerializedName("Type")
        private String type;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "City{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", nameEN='" + nameEN + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.nameEN);
            dest.writeString(this.type);
        }

        public City() {
        }

        protected City(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.nameEN = in.readString();
            this.type = in.readString();
        }

        public static final Creator<City> CREATOR = new Creator<City>() {
            @Override
            public City createFromParcel(Parcel source) {
                return new City(source);
            }

            @Override
            public City[] newArray(int size) {
                return new City[size];
            }
        };
    }
}
