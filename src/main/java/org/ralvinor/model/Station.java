/*
 * Models a two-level tree for a station list. The Response payload Stations holds County entries
 * under the "station" key, each County holds its Station entries, and each Station carries an id,
 * two names and its coordinates as strings. Gson fills all levels from the @SerializedName keys,
 * and every level is Parcelable so the whole tree can pass between Android components. Nested
 * lists are written as a flag byte followed by writeList and read back with the element class's
 * loader, so a null list stays null. County also serves as a Comparator ordering counties by the
 * integer value of sorder.
 */
package org.ralvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.ralvinor.util.ValueParser;

public class Station implements Parcelable {

    @SuppressWarnings("squid:S1192")
    @SerializedName(value = "StationID")
    private String id;

    @SuppressWarnings("squid:S1192")
    @SerializedName(value = "Name")
    private String name;

    @SuppressWarnings("squid:S1192")
    @SerializedName(value = "NameE")
    private String nameEN;

    @SuppressWarnings("squid:S1192")
    @SerializedName(value = "latitude")
    private String latitude;

    @SuppressWarnings("squid:S1192")
    @SerializedName(value = "longitude")
    private String longitude;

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

    /**
     * The payload is the Stations wrapper, not a single Station.
     */
    public static class Response extends CWBResponse<Stations> {
    }

    /**
     * Inside Station the simple name County resolves to the nested Station.County, not to the
     * package-level County that Recreation.Point.toCounty builds.
     */
    public static class Stations implements Parcelable {

        @SerializedName(value = "station")
        private List<County> counties;

        public List<County> getCounties() {
            return counties;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "Stations{" +
                    "counties=" + counties +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Flag byte 0 marks a null list, so the constructor below leaves counties null instead
            // of creating an empty one.
            if (this.counties == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeList(this.counties);
            }
        }

        public Stations() {
        }

        protected Stations(Parcel in) {
            if (in.readByte() == 1) {
                this.counties = new ArrayList<>();
                // The County class loader lets readList resolve the class tag writeList stored for
                // each element.
                in.readList(this.counties, County.class.getClassLoader());
            } else {
                this.counties = null;
            }
        }

        public static final Creator<Stations> CREATOR = new Creator<Stations>() {
            @Override
            public Stations createFromParcel(Parcel source) {
                return new Stations(source);
            }

            @Override
            public Stations[] newArray(int size) {
                return new Stations[size];
            }
        };
    }

    /**
     * As with Recreation.Point, any County instance can be handed to a sort as the comparator; its
     * own fields play no part in compare.
     */
    public static class County implements Parcelable, Comparator<County> {

        @SuppressWarnings("squid:S1192")
        @SerializedName(value = "CountyID")
        private String id;

        @SuppressWarnings("squid:S1192")
        @SerializedName(value = "CountyName")
        private String name;

        @SuppressWarnings("squid:S1192")
        @SerializedName(value = "ECountyName")
        private String nameEN;

        @SerializedName(value = "Sorder")
        private String sorder;

        @SerializedName(value = "Stations")
        private List<Station> stations;

        public County() {
        }

        /**
         * Orders ascending by the integers ValueParser.parseInt gives for sorder. Counties whose
         * sorder reads 3 and 12 compare as -1, so 3 comes first, and equal parsed values return 0.
         */
        @SuppressWarnings("squid:S2175")
        public int compare(County l, County r) {
            return ValueParser.parseInt(l.getSorder()) < ValueParser.parseInt(r.getSorder()) ? -1 : (ValueParser.parseInt(l.getSorder()) == ValueParser.parseInt(r.getSorder()) ? 0 : 1);
        }

        public String getName() {
            return name;
        }

        public String getNameEN() {
            return nameEN;
        }

        public String getSorder() {
            return sorder;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public List<Station> getStations() {
            return stations;
        }

        @Override
        public String toString() {
            return "County{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", nameEN='" + nameEN + '\'' +
                    ", sorder='" + sorder + '\'' +
                    ", stations=" + stations +
                    '}';
        }

        /**
         * Four strings come first and the stations list last, behind its flag byte; the Parcel
         * constructor relies on this exact order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.nameEN);
            dest.writeString(this.sorder);
            if (this.stations == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeList(this.stations);
            }
        }

        protected County(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.nameEN = in.readString();
            this.sorder = in.readString();
            // Only a flag of exactly 1 rebuilds the list; any other byte leaves stations null.
            if (in.readByte() == 1) {
                this.stations = new ArrayList<>();
                in.readList(this.stations, Station.class.getClassLoader());
            } else {
                this.stations = null;
            }
        }

        public static final Creator<County> CREATOR = new Creator<County>() {
            @Override
            public County createFromParcel(Parcel source) {
                return new County(source);
            }

            @Override
            public County[] newArray(int size) {
                return new County[size];
            }
        };
    }

    @Override
    public String toString() {
        return "Station{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", nameEN='" + nameEN + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                '}';
    }

    /**
     * The five strings are written in the order the Parcel constructor reads them; changing one
     * side alone would shift values between fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.nameEN);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
    }

    public Station() {
    }

    protected Station(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.nameEN = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
    }

    /**
     * Android finds this field by name when the County Parcel constructor reads back its stations
     * list.
     */
    public static final Parcelable.Creator<Station> CREATOR = new Parcelable.Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel source) {
            return new Station(source);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };
}
