/*
 * Keeps a device's push-notification preferences: language, app version, token, on/off switches,
 * mute window, counties and the warning ids to follow. A setting gets defaults chosen by
 * Availability.isNotificationEnabled, or is filled from order data by fromOrderData. It is then
 * stored as Gson JSON under the SecurePrefs key fcm_setting. updateTopics reads the previously
 * stored setting, unsubscribes its Firebase topics, subscribes the new ones and only then writes
 * the new JSON, so the next call can find what to remove. The class is also Parcelable, writing
 * and reading its fields in matching order.
 */
package org.ralvinor.fcm.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ralvinor.CWBApp;
import org.ralvinor.gcm.model.GcmSetting;
import org.ralvinor.model.County;
import org.ralvinor.model.Order;
import org.ralvinor.util.Availability;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.SecurePrefs;
import org.ralvinor.util.ValueParser;

public class FcmSetting implements Parcelable {

    /**
     * Set to "E" or "C" by the default initialisers and appended to every topic name this class
     * subscribes to.
     */
    private String language;
    /**
     * App version name when the setting was built; loadWithVersionCheck compares it with the
     * running app's version name.
     */
    private String version;
    /**
     * Comma-joined form of warnList; hasWarnIds tests this string, not the list, before any
     * warning topic is touched.
     */
    private String warnIds;
    private String countyIds;
    private String token;

    /**
     * Master switch: warning topics are subscribed only when this is true and at least one of the
     * overall, regional or watershed switches is also true.
     */
    private boolean isOn;
    private boolean isOverallOn;
    private boolean isRegionalOn;
    private boolean isWatershedOn;
    private boolean isMute;
    private boolean isSelectAllOverall;
    private boolean isSelectAllRegional;
    private boolean isSelectAllCounty;
    private boolean isSelectAllWatershed;
    /**
     * Mute bounds as hour:minute text split on ':' by the parse methods; both defaults are
     * "00:00".
     */
    private String muteStartTime;
    private String muteEndTime;

    /**
     * Warning ids that each become a topic named id_language.
     */
    private List<String> warnList;
    private List<County> countyList;
    private List<Order.OrderGroup> overallWarnList;
    private List<Order.OrderGroup> regionalWarnList;
    private List<Order.OrderGroup> watershedWarnList;

    /**
     * initSettings fills every field, so a new object already has a complete default state.
     */
    public FcmSetting(Context context, String token) {
        initSettings(context, token);
    }

    /**
     * initSettings must run first, because it assigns language too; the value given here then
     * replaces its "E" or "C".
     */
    public FcmSetting(Context context, String token, String language) {
        initSettings(context, token);
        this.language = language;
    }

    /**
     * Appends a comma after every id except the last, so ["A","B","C"] gives "A,B,C", one id gives
     * no comma, and an empty list gives an empty string. Duplicate ids are kept.
     */
    public String joinIds(List<String> warnIds) {
        int counter = 0;
        StringBuilder idsMerged = new StringBuilder();
        for (String warnId: warnIds) {
            idsMerged.append(warnId);
            counter++;
            if (counter <= warnIds.size() -1) {
                idsMerged.append(",");
            }
        }
        return idsMerged.toString();
    }

    /**
     * Returns null when nothing is stored under fcm_setting; otherwise it rebuilds the object from
     * the stored JSON through GsonMapper.
     */
    public static FcmSetting loadFromPrefs(Context context) {
        if (SecurePrefs.hasValue(context, "fcm_setting")) {
            String fcmSettingsStr = SecurePrefs.getPlainString(context, "fcm_setting");
            return GsonMapper.fromJson(new Gson(), fcmSettingsStr, FcmSetting.class);
        } else {
            return null;
        }
    }

    /**
     * The Boolean is true only when a stored setting exists and its version differs from the
     * running app's version name. In that case the version is updated on the returned object but
     * not written back to SecurePrefs here. When nothing is stored, the result is (false, null).
     */
    public static Pair<Boolean, FcmSetting> loadWithVersionCheck(Context context) {
        if (SecurePrefs.hasValue(context, "fcm_setting")) {
            String fcmSettingsStr = SecurePrefs.getPlainString(context, "fcm_setting");
            FcmSetting fcmSettings = GsonMapper.fromJson(new Gson(), fcmSettingsStr, FcmSetting.class);
            if (!fcmSettings.getVersion().equals(ResourceMgr.getAppVersionName(context))) {
                fcmSettings.setVersion(ResourceMgr.getAppVersionName(context));
                return Pair.create(true, fcmSettings);
            } else {
                return Pair.create(false, fcmSettings);
            }
        } else {
            return Pair.create(false, null);
        }
    }

    /**
     * The order of steps matters: the old setting is read from prefs before the new one is written
     * at the end, or the old topics could not be found to unsubscribe. Passing null only removes
     * the old subscriptions and leaves the stored setting unchanged.
     */
    private static void syncTopicSubscriptions(Context context, FcmSetting fcmSetting) {
        // Drop the legacy GCM test topics and settings
        if (GcmSetting.loadFromPrefs(context) != null) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("TOPIC_TEST");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("TOPIC_TEST_C");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("TOPIC_TEST_E");
            SecurePrefs.putValue(context, "gcm_setting", "");
        }

        FcmSetting oldFcmSetting = loadFromPrefs(context);
        if (oldFcmSetting != null) {
            String oldLang = oldFcmSetting.getLanguage();
            // The News_ topic for the old language is always dropped; the new one is added below
            // only when notifications are enabled. With old language "C" and new "E", News_C is
            // removed and News_E added.
            FirebaseMessaging.getInstance().unsubscribeFromTopic("News_" + oldLang);
            // Uses the same condition that governs subscribing below, so the warning topics
            // removed are the ones that condition would have added for the old setting.
            if (oldFcmSetting.isOn() && (oldFcmSetting.isOverallOn() || oldFcmSetting.isRegionalOn()
                    || oldFcmSetting.isWatershedOn()) && oldFcmSetting.hasWarnIds()) {
                for (String warnId : oldFcmSetting.getWarnList()) {
                    // A warn id W1 with language E maps to the topic W1_E.
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(warnId + "_" + oldLang);
                }
            }
        }

        if (fcmSetting != null) {
            // When notifications are disabled, no topic is subscribed, but the setting is still
            // saved below.
            if (Availability.isNotificationEnabled(context)) {
                String lang = fcmSetting.getLanguage();
                FirebaseMessaging.getInstance().subscribeToTopic("News_" + lang);
                if (fcmSetting.isOn() && (fcmSetting.isOverallOn() || fcmSetting.isRegionalOn()
                        || fcmSetting.isWatershedOn()) && fcmSetting.hasWarnIds()) {
                    for (String warnId : fcmSetting.getWarnList()) {
                        FirebaseMessaging.getInstance().subscribeToTopic(warnId + "_" + lang);
                    }
                }
            }
            // Saving comes after the unsubscribe step so that the next call reads this setting as
            // the old one.
            SecurePrefs.putValue(context, "fcm_setting", new Gson().toJson(fcmSetting));
        }
    }

    /**
     * Builds a default setting and fills the overall and regional warning lists from the order
     * tree, leaving the watershed list empty. The ids of both go into warnList, overall first,
     * only when notifications are enabled. Otherwise warnList is empty and warnIds is an empty
     * string, so hasWarnIds is false and no warning topic gets subscribed.
     */
    public static FcmSetting fromOrderData(Context context, String token, Order.Data orderData) {
        FcmSetting fcmSetting = new FcmSetting(context, token);
        List<String> warnIdList = new ArrayList<>();
        List<String> overallWarnIds = new ArrayList<>();
        List<String> regionalWarnIds = new ArrayList<>();
        List<Order.OrderGroup> overallWarnList = new ArrayList<>();
        List<Order.OrderGroup> regionalWarnList = new ArrayList<>();
        int counter = 0;
        for (Order.OrderGroup orderGroup : orderData.getOverall().getGroups()) {
            if (orderGroup.isGroup()) {
                // Only the last sub-group of a group is taken
                int totalSize = orderGroup.getGroups().size();
                // The counter is reset for each group, so with 3 sub-groups only the one at index
                // 2 equals totalSize - 1. A group with no sub-groups adds nothing.
                counter = 0;
                for (Order.OrderGroup orderSubGroup : orderGroup.getGroups()) {
                    if (counter == totalSize - 1) {
                        overallWarnIds.add(orderSubGroup.getWarnId());
                        overallWarnList.add(orderSubGroup);
                    }
                    counter++;
                }
            } else {
                overallWarnIds.add(orderGroup.getWarnId());
                overallWarnList.add(orderGroup);
            }
        }
        // Uses the same selection as the overall groups: plain entries are taken as they are, and
        // groups contribute only their last sub-group.
        for (Order.OrderGroup orderGroup : orderData.getRegional().getGroups()) {
            if (orderGroup.isGroup()) {
                int totalSize = orderGroup.getGroups().size();
                counter = 0;
                for (Order.OrderGroup orderSubGroup : orderGroup.getGroups()) {
                    if (counter == totalSize - 1) {
                        regionalWarnIds.add(orderSubGroup.getWarnId());
                        regionalWarnList.add(orderSubGroup);
                    }
                    counter++;
                }
            } else {
                regionalWarnIds.add(orderGroup.getWarnId());
                regionalWarnList.add(orderGroup);
            }
        }

        // The group lists above are stored either way; only the id list depends on this check.
        if (Availability.isNotificationEnabled(context)) {
            warnIdList.addAll(overallWarnIds);
            warnIdList.addAll(regionalWarnIds);
        }

        counter = 0;
        // Uses the same comma joining as joinIds, so ids A and B give "A,B".
        StringBuilder warnIds = new StringBuilder();
        for (String warnId : warnIdList) {
            warnIds.append(warnId);
            counter++;
            if (counter <= warnIdList.size() - 1) {
                warnIds.append(",");
            }
        }

        fcmSetting.setWarnList(warnIdList);
        fcmSetting.setWarnIds(warnIds.toString());
        fcmSetting.setOverallWarnList(overallWarnList);
        fcmSetting.setRegionalWarnList(regionalWarnList);
        fcmSetting.setWatershedWarnList(new ArrayList<Order.OrderGroup>());

        return fcmSetting;
    }

    public boolean isSelectAllWatershed() {
        return isSelectAllWatershed;
    }

    public boolean isWatershedOn() {
        return isWatershedOn;
    }

    public void updateTopics(Context context) {
        syncTopicSubscriptions(context, this);
    }

    /**
     * Turns everything on except watershed, selects all counties through the single County("ALL"),
     * and leaves mute off with both bounds at "00:00". countyList comes from Arrays.asList and has
     * a fixed size, so it must be replaced through setCountyList rather than grown.
     */
    public void initDefaultAll(Context context, String token) {
        if (CWBApp.isEnglishLanguage(context)) {
            language = "E";
        } else {
            language = "C";
        }
        version = ResourceMgr.getAppVersionName(context);
        this.token = token;
        isOn = true;
        isOverallOn = true;
        isRegionalOn = true;
        isWatershedOn = false;
        isMute = false;
        isSelectAllOverall = true;
        isSelectAllRegional = true;
        isSelectAllCounty = true;
        isSelectAllWatershed = false;
        countyIds = "ALL";
        countyList = Arrays.asList(new County("ALL"));
        muteStartTime = "00:00";
        muteEndTime = "00:00";
    }

    /**
     * Unlike initDefaultAll, this leaves overall and regional off and selects no county (empty
     * countyIds and an empty mutable list). isOn and the overall and regional select-all flags
     * still stay true.
     */
    public void initDefaultNone(Context context, String token) {
        if (CWBApp.isEnglishLanguage(context)) {
            language = "E";
        } else {
            language = "C";
        }
        version = ResourceMgr.getAppVersionName(context);
        this.token = token;
        isOn = true;
        isOverallOn = false;
        isRegionalOn = false;
        isWatershedOn = false;
        isMute = false;
        isSelectAllOverall = true;
        isSelectAllRegional = true;
        isSelectAllCounty = false;
        isSelectAllWatershed = false;
        countyIds = "";
        countyList = new ArrayList<>();
        muteStartTime = "00:00";
        muteEndTime = "00:00";
    }

    public void setCountyIds(String countyIds) {
        this.countyIds = countyIds;
    }

    public void setCountyList(List<County> countyList) {
        this.countyList = countyList;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public void setMuteEndTime(String muteEndTime) {
        this.muteEndTime = muteEndTime;
    }

    public void setMuteStartTime(String muteStartTime) {
        this.muteStartTime = muteStartTime;
    }

    public void setOn(boolean on) {
        isOn = on;
    }

    public void setOverallOn(boolean overallOn) {
        isOverallOn = overallOn;
    }

    public void setOverallWarnList(List<Order.OrderGroup> overallWarnList) {
        this.overallWarnList = overallWarnList;
    }

    public void setRegionalOn(boolean regionalOn) {
        isRegionalOn = regionalOn;
    }

    public void setRegionalWarnList(List<Order.OrderGroup> regionalWarnList) {
        this.regionalWarnList = regionalWarnList;
    }

    public void setSelectAllCounty(boolean selectAllCounty) {
        isSelectAllCounty = selectAllCounty;
    }

    public void setSelectAllOverall(boolean selectAllOverall) {
        isSelectAllOverall = selectAllOverall;
    }

    public void setSelectAllRegional(boolean selectAllRegional) {
        isSelectAllRegional = selectAllRegional;
    }

    public void setSelectAllWatershed(boolean selectAllWatershed) {
        isSelectAllWatershed = selectAllWatershed;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWarnIds(String warnId) {
        this.warnIds = warnId;
    }

    public void setWarnList(List<String> warnIdList) {
        this.warnList = warnIdList;
    }

    public void setWatershedOn(boolean watershedOn) {
        isWatershedOn = watershedOn;
    }

    public String getCountyIds() {
        return countyIds;
    }

    public void setWatershedWarnList(List<Order.OrderGroup> watershedWarnList) {
        this.watershedWarnList = watershedWarnList;
    }

    public List<County> getCountyList() {
        return countyList;
    }

    /**
     * Picks initDefaultAll when notifications are enabled and initDefaultNone otherwise; both
     * overwrite language, version, token and every flag.
     */
    public void initSettings(Context context, String token) {
        if (Availability.isNotificationEnabled(context)) {
            initDefaultAll(context, token);
        } else {
            initDefaultNone(context, token);
        }
    }

    public String getLanguage() {
        return language;
    }

    public String getMuteEndTime() {
        return muteEndTime;
    }

    /**
     * Returns null when the text is null or does not split into exactly two parts on ':'. For
     * example, "07:30" gives (7, 30); turning each part into a number is left to
     * ValueParser.parseInt.
     */
    public Pair<Integer, Integer> parseMuteEndTime() {
        Pair<Integer, Integer> hourMin = null;
        if (muteEndTime != null) {
            if (muteEndTime.split(":").length == 2) {
                String startHour = muteEndTime.split(":")[0];
                String startMin = muteEndTime.split(":")[1];
                hourMin = new Pair<>(ValueParser.parseInt(startHour), ValueParser.parseInt(startMin));
            }
        }
        return hourMin;
    }

    public String getMuteStartTime() {
        return muteStartTime;
    }

    /**
     * Works like parseMuteEndTime, except that hour 0 becomes 24, so "00:15" gives (24, 15) while
     * "22:00" gives (22, 0).
     */
    public Pair<Integer, Integer> parseMuteStartTime() {
        Pair<Integer, Integer> hourMin = null;
        if (muteStartTime != null) {
            if (muteStartTime.split(":").length == 2) {
                String startHour = muteStartTime.split(":")[0];
                String startMin = muteStartTime.split(":")[1];
                int hour = ValueParser.parseInt(startHour);
                // Midnight start is reported as hour 24
                if (hour == 0) {
                    hour = 24;
                }
                hourMin = new Pair<>(hour, ValueParser.parseInt(startMin));
            }
        }
        return hourMin;
    }

    public List<Order.OrderGroup> getOverallWarnList() {
        return overallWarnList;
    }

    public List<Order.OrderGroup> getRegionalWarnList() {
        return regionalWarnList;
    }

    public String getToken() {
        return token;
    }

    public String getVersion() {
        return version;
    }

    public String getWarnIds() {
        return warnIds;
    }

    public List<String> getWarnList() {
        return warnList;
    }

    public List<Order.OrderGroup> getWatershedWarnList() {
        return watershedWarnList;
    }

    /**
     * False for null or empty countyIds, as after initDefaultNone; "ALL" counts as present.
     */
    public boolean hasCountyIds() {
        return !TextUtils.isEmpty(countyIds);
    }

    /**
     * True only for a non-null, non-empty list; the regional and watershed checks below follow the
     * same rule.
     */
    public boolean hasOverallWarns() {
        return overallWarnList != null && overallWarnList.size() > 0;
    }

    public boolean hasRegionalWarns() {
        return regionalWarnList != null && regionalWarnList.size() > 0;
    }

    /**
     * Checks the joined string, so calling setWarnList without setWarnIds leaves this false.
     */
    public boolean hasWarnIds() {
        return !TextUtils.isEmpty(warnIds);
    }

    public boolean hasWatershedWarns() {
        return watershedWarnList != null && watershedWarnList.size() > 0;
    }

    public boolean isMute() {
        return isMute;
    }

    public boolean isOn() {
        return isOn;
    }

    public boolean isOverallOn() {
        return isOverallOn;
    }

    public boolean isRegionalOn() {
        return isRegionalOn;
    }

    public boolean isSelectAllOverall() {
        return isSelectAllOverall;
    }

    public boolean isSelectAllRegional() {
        return isSelectAllRegional;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor field for field. Booleans go out as bytes 1
     * or 0, and the typed lists rely on County and Order.OrderGroup being Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.language);
        dest.writeString(this.version);
        dest.writeString(this.warnIds);
        dest.writeString(this.countyIds);
        dest.writeString(this.token);
        dest.writeByte(this.isOn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOverallOn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRegionalOn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isWatershedOn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMute ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSelectAllOverall ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSelectAllRegional ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSelectAllCounty ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSelectAllWatershed ? (byte) 1 : (byte) 0);
        dest.writeString(this.muteStartTime);
        dest.writeString(this.muteEndTime);
        dest.writeStringList(this.warnList);
        dest.writeTypedList(this.countyList);
        dest.writeTypedList(this.overallWarnList);
        dest.writeTypedList(this.regionalWarnList);
        dest.writeTypedList(this.watershedWarnList);
    }

    /**
     * Leaves every field at null or false; Gson can use this constructor when deserialising, so
     * keys missing from the stored JSON stay at those values.
     */
    public FcmSetting() {
    }

    protected FcmSetting(Parcel in) {
        this.language = in.readString();
        this.version = in.readString();
        this.warnIds = in.readString();
        this.countyIds = in.readString();
        this.token = in.readString();
        this.isOn = in.readByte() != 0;
        this.isOverallOn = in.readByte() != 0;
        this.isRegionalOn = in.readByte() != 0;
        this.isWatershedOn = in.readByte() != 0;
        this.isMute = in.readByte() != 0;
        this.isSelectAllOverall = in.readByte() != 0;
        this.isSelectAllRegional = in.readByte() != 0;
        this.isSelectAllCounty = in.readByte() != 0;
        this.isSelectAllWatershed = in.readByte() != 0;
        this.muteStartTime = in.readString();
        this.muteEndTime = in.readString();
        // Lists come back as new ArrayList instances, so a fixed-size countyList from
        // initDefaultAll becomes resizable after a parcel round trip.
        this.warnList = in.createStringArrayList();
        this.countyList = in.createTypedArrayList(County.CREATOR);
        this.overallWarnList = in.createTypedArrayList(Order.OrderGroup.CREATOR);
        this.regionalWarnList = in.createTypedArrayList(Order.OrderGroup.CREATOR);
        this.watershedWarnList = in.createTypedArrayList(Order.OrderGroup.CREATOR);
    }

    public static final Parcelable.Creator<FcmSetting> CREATOR =
            new Parcelable.Creator<FcmSetting>() {
                @Override
                public FcmSetting createFromParcel(Parcel source) {
                    return new FcmSetting(source);
                }

                @Override
                public FcmSetting[] newArray(int size) {
                    return new FcmSetting[size];
                }
            };
}
