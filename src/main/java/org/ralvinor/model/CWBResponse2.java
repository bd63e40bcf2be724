/*
 * Carries an error code and message from the error_code and error_message keys, and passes them
 * between components as a Parcelable.
 */
package org.ralvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CWBResponse2 implements Parcelable
{
    @SerializedName("error_code")
    private String code;
    @SerializedName("error_message")
    private String message;

    public CWBResponse2()
    {
    }

    /**
     * Android calls createFromParcel to rebuild an instance through the protected constructor;
     * newArray only allocates an array.
     */
    public static final Creator<CWBResponse2> CREATOR = new Creator<CWBResponse2>()
    {
        @Override
        public CWBResponse2 createFromParcel(Parcel in)
        {
            return new CWBResponse2(in);
        }

        @Override
        public CWBResponse2[] newArray(int size)
        {
            return new CWBResponse2[size];
        }
    };

    public String getCode()
    {
        return code;
    }

    public String getMessage()
    {
        return message;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        return "CWBResponse2{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The code is written before the message, and the Parcel constructor reads them in that
        // order; either value may be null.
        dest.writeString(this.code);
        dest.writeString(this.message);
    }

    protected CWBResponse2(Parcel in)
    {
        this.code = in.readString();
        this.message = in.readString();
    }
}
