/*
 * Holds one location, keyed by townId, with a name and an English name for the location, its
 * county and its town. It keeps independent JSON copies in SecurePrefs: single locations under
 * "alarm_location", "appwidget_location", "my_location" and "selected_location", and an ordered
 * list under "preferred_location". Each save serializes with Gson and overwrites its key; each
 * load returns null, or an empty list, when its key is absent. loadCurrent chooses the selected
 * location, else my location, else a built-in default. Instances come from JSON, from a Parcel, or
 * from constructors that build names out of a County and Town or a Recreation.Point.
 */
package org.ralvinor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import org.ralvinor.CWBApp;
import org.ralvinor.R;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.SecurePrefs;

public class PreferredLocation implements Parcelable {

    @SerializedName("townid")
    private String townId;

    @SerializedName("name")
    private String name;

    @SerializedName("name_en")
    private String nameEN;

    @SerializedName("county_name")
    private String countyName;

    @SerializedName("county_name_en")
    private String countyNameEN;

    @SerializedName("town_name")
    private String townName;

    @SerializedName("town_name_en")
    private String townNameEN;

    public PreferredLocation() {
    }

    /**
     * Like the other single-location loaders: null when the key is absent, otherwise
     * GsonMapper.fromJson's result for the stored text.
     */
    public static PreferredLocation loadAlarmLocation(Context context) {
        if (SecurePrefs.hasValue(context, "alarm_location")) {
            Gson gson = new Gson();
            String jsonString = SecurePrefs.getPlainString(context, "alarm_location");
            return GsonMapper.fromJson(gson, jsonString, PreferredLocation.class);
        }
        return null;
    }

    public static PreferredLocation loadAppWidgetLocation(Context context) {
        if (SecurePrefs.hasValue(context, "appwidget_location")) {
            Gson gson = new Gson();
            String jsonString = SecurePrefs.getPlainString(context, "appwidget_location");
            return GsonMapper.fromJson(gson, jsonString, PreferredLocation.class);
        }
        return null;
    }

    /**
     * Uses the one-argument constructor, so the county and town fields stay empty strings; only
     * the two names are then filled from string resources.
     */
    public static PreferredLocation createDefault(Context context) {
        PreferredLocation location = new PreferredLocation("6300500");
        location.setName(context.getString(R.string.default_location_name));
        location.setNameEN(context.getString(R.string.default_location_name_en));
        return location;
    }

    /**
     * All three candidates are built before choosing, so both keys are read and the default is
     * made even when a selected location exists. The precedence is a non-null selected location,
     * then a non-null my location, then the default, so the result is never null.
     */
    public static PreferredLocation loadCurrent(Context context) {
        PreferredLocation selected = loadSelectedLocation(context);
        PreferredLocation myLocation = loadMyLocation(context);
        PreferredLocation defaultLocation = createDefault(context);
        if (selected != null) {
            return selected;
        } else if (myLocation != null) {
            return myLocation;
        } else {
            return defaultLocation;
        }
    }

    public static PreferredLocation loadMyLocation(Context context) {
        if (SecurePrefs.hasValue(context, "my_location")) {
            Gson gson = new Gson();
            String jsonString = SecurePrefs.getPlainString(context, "my_location");
            return GsonMapper.fromJson(gson, jsonString, PreferredLocation.class);
        }
        return null;
    }

    /**
     * Returns a new list on each call, empty when the key is absent, in stored order; changes to
     * it persist only through savePreferredList.
     */
    public static LinkedList<PreferredLocation> loadPreferredList(Context context) {
        LinkedList<PreferredLocation> locationList = new LinkedList<>();
        // load saved preferences
        if (SecurePrefs.hasValue(context, "preferred_location")) {
            Gson gson = new Gson();
            String jsonString = SecurePrefs.getPlainString(context, "preferred_location");
            // convert json string to array object
            PreferredLocation[] cachedLocationList = gson.fromJson(jsonString, PreferredLocation[].class);
            locationList.addAll(Arrays.asList(cachedLocationList));
        }
        return locationList;
    }

    public static PreferredLocation loadSelectedLocation(Context context) {
        if (SecurePrefs.hasValue(context, "selected_location")) {
            Gson gson = new Gson();
            String jsonString = SecurePrefs.getPlainString(context, "selected_location");
            return GsonMapper.fromJson(gson, jsonString, PreferredLocation.class);
        }
        return null;
    }

    /**
     * Rewrites the list, dropping only entries that match both town id and name. Each stored name
     * is taken in the current language (English name, or display name without spaces) and compared
     * with location's name, the row title it was built from.
     */
    public static void removeLocation(Context context, PreferredLocation location) {
        boolean isEnglish = CWBApp.isEnglishLanguage(context);
        LinkedList<PreferredLocation> source = loadPreferredList(context);
        LinkedList<PreferredLocation> locationList = new LinkedList<>();
        for (PreferredLocation preferredLocation : source) {
            // The name on the right side of the test is location's raw name field, not its display
            // form. A location built from county "X" and town "Y" is stored as "X Y", which
            // displays as "XY", so the argument must carry "XY" in non-English mode or "Y, X" in
            // English mode to match.
            String name = isEnglish ? preferredLocation.getNameEN() : preferredLocation.getDisplayName();
            // Keeps an entry when either the town id or the name differs, so an entry with the
            // same id but a different name survives.
            if (!preferredLocation.getTownId().equals(location.getTownId()) || !name.equals(location.name)) {
                locationList.add(preferredLocation);
            }
        }
        savePreferredList(context, locationList);
    }

    /**
     * Stores an empty JSON array instead of removing the key, so loadPreferredList then returns an
     * empty list.
     */
    public static void clearPreferredList(Context context) {
        SecurePrefs.putValue(context, "preferred_location", new Gson().toJson(new ArrayList<PreferredLocation>()));
    }

    public static void clearSelectedLocation(Context context) {
        SecurePrefs.putValue(context, "selected_location", "");
    }

    public static void savePreferredList(Context context, LinkedList<PreferredLocation> list) {
        String jsonString = new Gson().toJson(list);
        SecurePrefs.putValue(context, "preferred_location", jsonString);
    }

    /**
     * Duplicates are judged by town id alone: if a stored entry has the same id, the call returns
     * without saving and the stored entry is kept even when its names differ. New entries go to
     * the end.
     */
    public static void addLocation(Context context, PreferredLocation location) {
        LinkedList<PreferredLocation> list = loadPreferredList(context);
        for (PreferredLocation pl : list) {
            String townId = pl.getTownId();
            if (townId.equals(location.getTownId())) {
                return;
            }
        }
        list.add(location);
        savePreferredList(context, list);
    }

    public static void saveAlarmLocation(Context context, PreferredLocation location) {
        String jsonString = new Gson().toJson(location);
        SecurePrefs.putValue(context, "alarm_location", jsonString);
    }

    public static void saveAppWidgetLocation(Context context, PreferredLocation location) {
        String jsonString = new Gson().toJson(location);
        SecurePrefs.putValue(context, "appwidget_location", jsonString);
    }

    /**
     * Unlike the other save methods, this one also calls IntentBuilder.updateAppWidgets after
     * storing.
     */
    public static void saveMyLocation(Context context, PreferredLocation location) {
        String jsonString = new Gson().toJson(location);
        SecurePrefs.putValue(context, "my_location", jsonString);
        IntentBuilder.updateAppWidgets(context);
    }

    public static void saveSelectedLocation(Context context, PreferredLocation location) {
        String jsonString = new Gson().toJson(location);
        SecurePrefs.putValue(context, "selected_location", jsonString);
    }

    /**
     * Unlike clearSelectedLocation, this stores the default location itself, so if it loads back,
     * loadCurrent returns it ahead of my location.
     */
    public static void resetSelectedLocation(Context context) {
        PreferredLocation location = PreferredLocation.createDefault(context);
        String jsonString = new Gson().toJson(location);
        SecurePrefs.putValue(context, "selected_location", jsonString);
    }

    public String getCountyNameEN() {
        return countyNameEN;
    }

    /**
     * Turns each ", " into a line break, so a County and Town name "Y, X" shows "Y" over "X"; a
     * null or empty value is returned as is.
     */
    public String getDisplayNameEN() {
        if (!TextUtils.isEmpty(nameEN)) {
            return nameEN.replace(", ", "\n");
        }
        return nameEN;
    }

    /**
     * Removes every space instead of breaking lines, so "X Y" becomes "XY"; removeLocation
     * compares against this form.
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(name)) {
            return name.replace(" ", "");
        }
        return name;
    }

    public String getNameEN() {
        return nameEN;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTownId() {
        return townId;
    }

    public String getTownNameEN() {
        return townNameEN;
    }

    /**
     * Seven strings in field order, which the Parcel constructor reads back in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.townId);
        dest.writeString(this.name);
        dest.writeString(this.nameEN);
        dest.writeString(this.countyName);
        dest.writeString(this.countyNameEN);
        dest.writeString(this.townName);
        dest.writeString(this.townNameEN);
    }

    public void setName(String name){
        this.name = name;
    }

    public void setNameEN(String nameEN){
        this.nameEN = nameEN;
    }

    /**
     * Leaves nameEN and the county and town fields null, unlike the one-argument constructor,
     * which sets them all to empty strings.
     */
    public PreferredLocation(String townId, String name) {
        this.townId = townId;
        this.name = name;
    }

    public PreferredLocation(String townId) {
        this.townId = townId;
        this.name = "";
        this.nameEN = "";
        this.countyName = "";
        this.countyNameEN = "";
        this.townName = "";
        this.townNameEN = "";
    }

    /**
     * Both names switch on whether getShortName is empty. When it has text, name takes the short
     * name and nameEN takes getShortNameEN; otherwise both take the full names. The point's id
     * becomes townId and the town fields stay empty.
     */
    public PreferredLocation(Recreation.Point point) {
        this.townId = point.getId();
        this.name = TextUtils.isEmpty(point.getShortName()) ? point.getName() : point.getShortName();
        this.nameEN = TextUtils.isEmpty(point.getShortName()) ? point.getNameEN() : point.getShortNameEN();
        this.countyName = point.getCountyName();
        this.countyNameEN = point.getCountyNameEN();
        this.townName = "";
        this.townNameEN = "";
    }

    /**
     * name is county, a space, then town; nameEN is town, ", ", then county. These are the forms
     * getDisplayName and getDisplayNameEN later reshape.
     */
    public PreferredLocation(County county, Town town) {
        this.townId = town.getId();
        this.name = county.getName() + " " + town.getName();
        this.nameEN = town.getNameEN() + ", " + county.getNameEn();
        this.countyName = county.getName();
        this.countyNameEN = county.getNameEn();
        this.townName = town.getName();
        this.townNameEN = town.getNameEN();
    }

    protected PreferredLocation(Parcel in) {
        this.townId = in.readString();
        this.name = in.readString();
        this.nameEN = in.readString();
        this.countyName = in.readString();
        this.countyNameEN = in.readString();
        this.townName = in.readString();
        this.townNameEN = in.readString();
    }

    public static final Parcelable.Creator<PreferredLocation> CREATOR = new Parcelable.Creator<PreferredLocation>() {
        public PreferredLocation createFromParcel(Parcel source) {
            return new PreferredLocation(source);
        }

        public PreferredLocation[] newArray(int size) {
            return new PreferredLocation[size];
        }
    };
}
