/*
 * Holds a user's push-notification preferences: a registration token, report choices, a mute
 * window, a language and a county. They move in two ways: as Gson JSON kept in SecurePrefs under
 * "gcm_setting", written by save and read back by loadFromPrefs, and as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package org.ralvinor.gcm.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.ralvinor.model.County;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.SecurePrefs;

public class GcmSetting implements Parcelable {

  private String regId;

  private int reportSelection = 0;

  private List<Integer> reportType;

  private String muteStartTime, muteEndTime;

  private String language;

  private County county;

  private boolean isMute;

  private String reportCountyId;


  public GcmSetting() {
  }

  public GcmSetting(String regId, String language) {
    this.regId = regId;
    this.language = language;
  }

  public String getToken() {
    return regId;
  }

  /**
   * stores the setting as the plain JSON that loadFromPrefs reads
   */
  public static void save(Context context, GcmSetting setting) {
    // Gson writes every non-static, non-transient field, including the nested County, so a field
    // added to this class also goes into the stored JSON.
    SecurePrefs.putValue(context, "gcm_setting", new Gson().toJson(setting));
  }

  /**
   * return stored GcmSetting or null
   */
  public static GcmSetting loadFromPrefs(Context context) {
    // The key check makes an absent entry return null before any parsing is attempted.
    if (SecurePrefs.hasValue(context, "gcm_setting")) {
      Gson gson = new Gson();
      return GsonMapper.fromJson(gson, SecurePrefs.getPlainString(context, "gcm_setting"), GcmSetting.class);
    }

    return null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    return "GcmSetting{" +
    "regId='" + regId + '\'' +
    ", reportSelection=" + reportSelection +
    ", reportType=" + reportType +
    ", reportCountyId='" + reportCountyId + '\'' +
    ", muteStartTime='" + muteStartTime + '\'' +
    ", muteEndTime='" + muteEndTime + '\'' +
    ", language='" + language + '\'' +
    ", county=" + county +
    ", isMute=" + isMute +
    '}';
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.regId);
    dest.writeInt(this.reportSelection);
    // A marker byte comes before the list so that null and an empty list stay distinct: 0 means
    // null, and 1 means a list follows.
    if (this.reportType == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeList(this.reportType);
    }
    dest.writeString(this.reportCountyId);
    dest.writeString(this.muteStartTime);
    dest.writeString(this.muteEndTime);
    dest.writeString(this.language);
    // writeValue stores the value's type tag with it and accepts null; readValue reverses it using
    // County's class loader.
    dest.writeValue(this.county);
    dest.writeByte(this.isMute ? (byte) 1 : (byte) 0);
  }

  protected GcmSetting(Parcel in) {
    this.regId = in.readString();
    this.reportSelection = in.readInt();
    if (in.readByte() == 1) {
      this.reportType = new ArrayList<Integer>();
      in.readList(this.reportType, Integer.class.getClassLoader());
    } else {
      this.reportType = null;
    }
    this.reportCountyId = in.readString();
    this.muteStartTime = in.readString();
    this.muteEndTime = in.readString();
    this.language = in.readString();
    this.county = (County) in.readValue(County.class.getClassLoader());
    // Any nonzero byte reads back as true, which matches the 1 or 0 written for isMute.
    this.isMute = in.readByte() != 0;
  }

  public static final Parcelable.Creator<GcmSetting> CREATOR = new Parcelable.Creator<GcmSetting>() {
    @Override
    public GcmSetting createFromParcel(Parcel source) {
      return new GcmSetting(source);
    }

    @Override
    public GcmSetting[] newArray(int size) {
      return new GcmSetting[size];
    }
  };
}
