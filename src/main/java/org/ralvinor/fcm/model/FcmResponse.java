/*
 * Holds a server reply that Gson fills from the JSON keys Data, MSG and ClientID, and carries it
 * between Android components as a Parcelable. The parcel constructor must read the fields in the
 * same order that writeToParcel writes them.
 */
package org.ralvinor.fcm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.ralvinor.model.CWBResponse3;

public class FcmResponse implements Parcelable {

    @SerializedName("Data")
    private boolean data;

    @SerializedName("MSG")
    private String msg;

    @SerializedName("ClientID")
    private int clientId;

    public int getClientId() {
        return clientId;
    }

    public boolean getData() {
        return data;
    }

    /**
     * Binds CWBResponse3 to FcmResponse as a concrete class that needs no type argument.
     */
    public static class Response extends CWBResponse3<FcmResponse> {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as one byte, 1 for true and 0 for false, and the parcel
        // constructor turns any nonzero byte back into true.
        dest.writeByte(this.data ? (byte) 1 : (byte) 0);
        dest.writeString(this.msg);
        dest.writeInt(this.clientId);
    }

    public FcmResponse() {
    }

    protected FcmResponse(Parcel in) {
        this.data = in.readByte() != 0;
        this.msg = in.readString();
        this.clientId = in.readInt();
    }

    public static final Parcelable.Creator<FcmResponse> CREATOR =
            new Parcelable.Creator<FcmResponse>() {
                @Override
                public FcmResponse createFromParcel(Parcel source) {
                    return new FcmResponse(source);
                }

                @Override
                public FcmResponse[] newArray(int size) {
                    return new FcmResponse[size];
                }
            };
}
