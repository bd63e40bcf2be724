/*
 * Holds a push-service reply that Gson fills through the SerializedName keys, and lets it pass
 * between components as a Parcelable; only result has a getter.
 */
package org.ralvinor.gcm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GcmResponse implements Parcelable {

  /**
   * Gson fills result from the JSON key "success" rather than from the field name.
   */
  @SerializedName("success")
  private int result;

  @SerializedName("error_code")
  private int code;

  @SerializedName("error_msg")
  private String message;

  public GcmResponse() {
  }

  public int getResult() {
    return result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    return "GcmResponse{" +
    "result=" + result +
    ", code=" + code +
    ", message='" + message + '\'' +
    '}';
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The fields are written as result, code, message, the same order the Parcel constructor reads
    // them; changing one order without the other shifts every later field.
    dest.writeInt(this.result);
    dest.writeInt(this.code);
    dest.writeString(this.message);
  }

  protected GcmResponse(Parcel in) {
    this.result = in.readInt();
    this.code = in.readInt();
    this.message = in.readString();
  }

  public static final Parcelable.Creator<GcmResponse> CREATOR = new Parcelable.Creator<GcmResponse>() {
    @Override
    public GcmResponse createFromParcel(Parcel source) {
      return new GcmResponse(source);
    }

    @Override
    public GcmResponse[] newArray(int size) {
      return new GcmResponse[size];
    }
  };
}
