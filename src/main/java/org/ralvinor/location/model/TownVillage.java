/*
 * Holds one city, town and village record with codes and names. Gson fills it from keys such as
 * "ctyCode" and "ctyName", and the setters can also fill it field by field. In a Parcel it travels
 * as six strings written and read in one fixed order, so adding a field means changing
 * writeToParcel and the Parcel constructor together.
 */
package org.ralvinor.location.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 鄉鎮市區對應村里資訊
 *
 * Gson used
 */
public class TownVillage implements Parcelable {

    public static final Creator<TownVillage> CREATOR = new Creator<TownVillage>() {
        @Override
        public TownVillage createFromParcel(Parcel in) {
            return new TownVillage(in);
        }

        @Override
        public TownVillage[] newArray(int size) {
            return new TownVillage[size];
        }
    };

    /**
     * The JSON key is "ctyCode", not "cityCode". Gson matches that exact key, so changing the
     * SerializedName value would leave this field null after parsing.
     */
    @SerializedName("ctyCode")
    private String cityCode;

    @SerializedName("ctyName")
    private String cityName;

    @SerializedName("townCode")
    private String townCode;

    @SerializedName("townName")
    private String townName;

    @SerializedName("villageCode")
    private String villageCode;

    @SerializedName("villageName")
    private String villageName;

    public TownVillage() {

    }

    public String getCityCode() {
        return cityCode;
    }

    public String getTownCode() {
        return townCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setTownCode(String townCode) {
        this.townCode = townCode;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public void setVillageCode(String villageCode) {
        this.villageCode = villageCode;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is city code, city name, town code, town name, village code, village name.
        // writeString accepts null, and readString returns it as null.
        dest.writeString(cityCode);
        dest.writeString(cityName);
        dest.writeString(townCode);
        dest.writeString(townName);
        dest.writeString(villageCode);
        dest.writeString(villageName);
    }

    protected TownVillage(Parcel in) {
        cityCode = in.readString();
        cityName = in.readString();
        townCode = in.readString();
        townName = in.readString();
        villageCode = in.readString();
        villageName = in.readString();
    }
}
