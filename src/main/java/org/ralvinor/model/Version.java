/*
 * Result of a version check: a flag string that controls whether to show an alert, and the new
 * version text. It is parceled field by field in declaration order, and Response binds it as a
 * CWBResponse payload.
 */
package org.ralvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Version implements Parcelable {
  @SerializedName("ShowAlert")
  private String showAlert;

  @SerializedName("NewVersion")
  private String newVersion;

  public String getNewVersion() {
    return newVersion;
  }

  /**
   * Only the exact string "Y" returns true; null, "y" or any other value returns false.
   */
  public boolean isShowAlert() {
    return "Y".equals(showAlert);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    return "Version{" +
      "showAlert='" + showAlert + '\'' +
      ", newVersion='" + newVersion + '\'' +
      '}';
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order showAlert then newVersion must match the Parcel constructor.
    dest.writeString(this.showAlert);
    dest.writeString(this.newVersion);
  }

  public Version() {
  }

  protected Version(Parcel in) {
    this.showAlert = in.readString();
    this.newVersion = in.readString();
  }

  public static final Parcelable.Creator<Version> CREATOR = new Parcelable.Creator<Version>() {
    @Override
    public Version createFromParcel(Parcel source) {
      return new Version(source);
    }

    @Override
    public Version[] newArray(int size) {
      return new Version[size];
    }
  };

  public static class Response extends CWBResponse<Version> {
  }
}
