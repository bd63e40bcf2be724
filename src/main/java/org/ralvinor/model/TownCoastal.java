/*
 * Groups a county's coasts: a county id and names plus a list of Coast entries. TownCoastals wraps
 * that list under the "TownCoastal" key as the payload of Response. load and save keep one
 * TownCoastal as JSON in SecurePrefs under the key "last_township_coastal_location", and save
 * writes with the same @SerializedName keys that load reads. Both parcel forms write strings first
 * and the list last, behind a flag byte.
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

public class TownCoastal implements Parcelable {

    @SuppressWarnings("squid:S1192")
    @SerializedName(value = "CountyID")
    private String countyId;

    @SuppressWarnings("squid:S1192")
    @SerializedName(value = "CountyName")
    private String countyName;

    @SuppressWarnings("squid:S1192")
    @SerializedName(value = "ECountyName")
    private String countyNameEN;

    @SerializedName(value = "Coasts")
    private List<Coast> coasts;

    public List<Coast> getCoasts() {
        return coasts;
    }

    public String getCountyName() {
        return countyName;
    }

    public String getCountyNameEN() {
        return countyNameEN;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class TownCoastals implements Parcelable {

        @SerializedName(value = "TownCoastal")
        private List<TownCoastal> townCoastals;

        public List<TownCoastal> getTownCoastals() {
            return townCoastals;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "TownCoastals{" +
                    "townCoastals=" + townCoastals +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Flag byte 0 marks a null list, so the constructor keeps null instead of building an
            // empty list.
            if (this.townCoastals == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeList(this.townCoastals);
            }
        }

        public TownCoastals() {
        }

        protected TownCoastals(Parcel in) {
            if (in.readByte() == 1) {
                this.townCoastals = new ArrayList<>();
                // TownCoastal's class loader lets readList resolve each element's class tag.
                in.readList(this.townCoastals, TownCoastal.class.getClassLoader());
            } else {
                this.townCoastals = null;
            }
        }

        public static final Creator<TownCoastals> CREATOR = new Creator<TownCoastals>() {
            @Override
            public TownCoastals createFromParcel(Parcel source) {
                return new TownCoastals(source);
            }

            @Override
            public TownCoastals[] newArray(int size) {
                return new TownCoastals[size];
            }
        };
    }

    public static class Response extends CWBResponse<TownCoastals> {
    }

    /**
     * Returns null until save has stored a value under the key. Otherwise it reads the stored text
     * with getPlainString and hands it, with a fresh Gson, to GsonMapper.fromJson.
     */
    public static TownCoastal load(Context context) {
        if (SecurePrefs.hasValue(context, "last_township_coastal_location")) {
            Gson gson = new Gson();
            return GsonMapper.fromJson(gson, SecurePrefs.getPlainString(context, "last_township_coastal_location"), TownCoastal.class);
        } else {
            return null;
        }
    }

    /**
     * Replaces whatever was stored under the same key; this key string must stay identical to the
     * one load checks and reads.
     */
    public static void save(Context context, TownCoastal townCoastal) {
        Gson gson = new Gson();
        SecurePrefs.putValue(context, "last_township_coastal_location", gson.toJson(townCoastal));
    }

    @Override
    public String toString() {
        return "TownCoastal{" +
                "countyId='" + countyId + '\'' +
                ", countyName='" + countyName + '\'' +
                ", countyNameEN='" + countyNameEN + '\'' +
                ", coasts=" + coasts +
                '}';
    }

    /**
     * Three strings precede the flag byte and the coasts list, matching the read order of the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.countyId);
        dest.writeString(this.countyName);
        dest.writeString(this.countyNameEN);
        if (this.coasts == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.coasts);
        }
    }

    public TownCoastal() {
    }

    protected TownCoastal(Parcel in) {
        this.countyId = in.readString();
        this.countyName = in.readString();
        this.countyNameEN = in.readString();
        if (in.readByte() == 1) {
            this.coasts = new ArrayList<>();
            // Coast's class loader lets readList resolve the class tag writeList stored for each
            // coast.
            in.readList(this.coasts, Coast.class.getClassLoader());
        } else {
            this.coasts = null;
        }
    }

    /**
     * Android finds this field by name to rebuild a TownCoastal, including each element of a
     * TownCoastals list.
     */
    public static final Parcelable.Creator<TownCoastal> CREATOR = new Parcelable.Creator<TownCoastal>() {
        @Override
        public TownCoastal createFromParcel(Parcel source) {
            return new TownCoastal(source);
        }

        @Override
        public TownCoastal[] newArray(int size) {
            return new TownCoastal[size];
        }
    };
}
