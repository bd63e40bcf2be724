/*
 * Models a reverse-geocoding reply that Gson parses and that Android components pass to each other
 * in a Parcel. Response holds the status text and a list of Geocode results. Each Geocode holds a
 * formatted address, its type tags and a list of AddressComponent parts. Gson fills the fields by
 * reflection from the SerializedName keys. When parceled, writeList writes each nested element as
 * a Parcelable, and each reading constructor passes the element class's loader so that element's
 * CREATOR can be found. Each writeToParcel and its matching Parcel constructor must handle the
 * same fields in the same order.
 */
package org.ralvinor.location.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 座標轉換為地址資訊的 Geocode 紀錄結果
 */
public class Geocode implements Parcelable {

    /**
     * 地址內容結果物件
     */
    public static class AddressComponent implements Parcelable {

        /**
         * Android finds this public static field by the name CREATOR when it rebuilds an
         * AddressComponent from a Parcel; newArray only allocates an array of nulls of the
         * requested size.
         */
        public static final Creator<AddressComponent> CREATOR = new Creator<AddressComponent>() {
            @Override
            public AddressComponent createFromParcel(Parcel in) {
                return new AddressComponent(in);
            }

            @Override
            public AddressComponent[] newArray(int size) {
                return new AddressComponent[size];
            }
        };

        @SerializedName("long_name")
        private String longName;                         // 長地址命名

        @SerializedName("short_name")
        private String shortName;                        // 地址縮減命名

        @SerializedName("types")
        private List<String> types;                      // 地址類型

        public AddressComponent() {

        }

        protected AddressComponent(Parcel in) {
            longName = in.readString();
            shortName = in.readString();
            // A leading byte records whether a types list was written, so null and empty stay
            // distinct. An empty list is written as 0x01 plus a zero-length list and comes back as
            // an empty ArrayList; a null list writes 0x00 and stays null.
            if (in.readByte() == 0x01) {
                types = new ArrayList<>();
                in.readList(types, String.class.getClassLoader());
            } else {
                types = null;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "AddressComponent{" +
                    "longName='" + longName + '\'' +
                    ", shortName='" + shortName + '\'' +
                    ", types=" + types +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // These writes follow the order the Parcel constructor reads in; swapping the two
            // writes alone would put the short name into longName after unparceling.
            dest.writeString(longName);
            dest.writeString(shortName);
            if (types == null) {
                dest.writeByte((byte) (0x00));
            } else {
                dest.writeByte((byte) (0x01));
                dest.writeList(types);
            }
        }
    }

    public static class Response implements Parcelable {

        public static final Creator<Response> CREATOR = new Creator<Response>() {
            @Override
            public Response createFromParcel(Parcel in) {
                return new Response(in);
            }

            @Override
            public Response[] newArray(int size) {
                return new Response[size];
            }
        };

        /**
         * Gson fills this from the JSON "results" array and parses each element as a Geocode.
         */
        @SerializedName("results")
        private List<Geocode> geocodes;

        @SerializedName("status")
        private String status;

        public Response() {

        }

        protected Response(Parcel in) {
            // This uses the same presence-byte scheme as AddressComponent, and the list is read
            // before status because writeToParcel writes it first.
            if (in.readByte() == 0x01) {
                geocodes = new ArrayList<>();
                in.readList(geocodes, Geocode.class.getClassLoader());
            } else {
                geocodes = null;
            }
            status = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "geocodes=" + geocodes +
                    ", status='" + status + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (geocodes == null) {
                dest.writeByte((byte) (0x00));
            } else {
                dest.writeByte((byte) (0x01));
                dest.writeList(geocodes);
            }
            dest.writeString(status);
        }
    }

    /**
     * Gson takes the key from SerializedName, so the capitalised field name plays no part in
     * parsing.
     */
    @SerializedName("address_components")
    private List<AddressComponent> AddressComponents;

    @SerializedName("formatted_address")
    private String formattedAddress;            // 格式化的地址

    @SerializedName("types")
    private List<String> types;                 // 地址類型

    public Geocode() {

    }

    public static final Creator<Geocode> CREATOR = new Creator<Geocode>() {
        @Override
        public Geocode createFromParcel(Parcel in) {
            return new Geocode(in);
        }

        @Override
        public Geocode[] newArray(int size) {
            return new Geocode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Geocode{" +
                "AddressComponents=" + AddressComponents +
                ", formattedAddress='" + formattedAddress + '\'' +
                ", types=" + types +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The component list, the formatted address and the type list are written in that order,
        // each list behind its own presence byte; the constructor below reads the same three items
        // in the same sequence.
        if (AddressComponents == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(AddressComponents);
        }
        dest.writeString(formattedAddress);
        if (types == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(types);
        }
    }

    protected Geocode(Parcel in) {

        if (in.readByte() == 0x01) {
            AddressComponents = new ArrayList<>();
            // The AddressComponent loader lets readList resolve each parceled element's CREATOR.
            in.readList(AddressComponents, AddressComponent.class.getClassLoader());
        } else {
            AddressComponents = null;
        }
        formattedAddress = in.readString();
        if (in.readByte() == 0x01) {
            types = new ArrayList<>();
            in.readList(types, String.class.getClassLoader());
        } else {
            types = null;
        }
    }
}
