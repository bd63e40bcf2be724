/*
 * Describes a coast entry read by Gson, and remembers the last one chosen across app runs by
 * storing it as JSON text in SecurePrefs under last_coast_location. saveLastCoast writes that
 * text, and loadLastCoast reads it back and maps it through GsonMapper, returning null if nothing
 * was saved. The class is also a Parcelable with a fixed field order.
 */
package org.ralvinor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.SecurePrefs;

public class Coast implements Parcelable
{
    @SerializedName("CoastID")
    private String id;
    @SerializedName("Name")
    private String name;
    @SerializedName("EName")
    private String nameEN;
    /**
     * Order travels in the JSON and in the parcel but has no getter.
     */
    @SerializedName("Order")
    private int order;

    public Coast()
    {
    }

    public static final Creator<Coast> CREATOR = new Creator<Coast>()
    {
        @Override
        public Coast createFromParcel(Parcel in)
        {
            return new Coast(in);
        }

        @Override
        public Coast[] newArray(int size)
        {
            return new Coast[size];
        }
    };

    /**
     * Checks hasValue first so that a missing key returns null without any parsing; the key must
     * match the one saveLastCoast writes.
     */
    public static Coast loadLastCoast(Context context)
    {
        if (SecurePrefs.hasValue(context, "last_coast_location"))
        {
            final String json = SecurePrefs.getPlainString(context, "last_coast_location");
            return GsonMapper.fromJson(new Gson(), json, Coast.class);
        }
        else
        {
            return null;
        }
    }

    /**
     * Serializes the whole coast, order included, with a fresh Gson and overwrites any earlier
     * saved value under the same key.
     */
    public static void saveLastCoast(Context context, Coast coast)
    {
        final Gson gson = new Gson();
        SecurePrefs.putValue(context, "last_coast_location", gson.toJson(coast));
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getNameEn()
    {
        return nameEN;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        return "Coast{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", nameEN='" + nameEN + '\'' +
                ", order=" + order +
                '}';
    }

    /**
     * Writes the three strings and then order as an int; the Parcel constructor reads them in the
     * same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.nameEN);
        dest.writeInt(this.order);
    }

    protected Coast(Parcel in)
    {
        this.id = in.readString();
        this.name = in.readString();
        this.nameEN = in.readString();
        this.order = in.readInt();
    }
}
