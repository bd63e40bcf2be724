/*
 * Gson model of one news item, holding Chinese and English titles and dates and a link. Being
 * Parcelable lets items travel in a Parcel, and News.Response gives the feed's list of items a
 * concrete type to read into.
 */
package org.ralvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One news item of the news feed (type P).
 */
public class News implements Parcelable {
    @SerializedName("Title") private String title;
    @SerializedName("TitleEN") private String titleEN;
    @SerializedName("Date") private String date;
    @SerializedName("DateEN") private String dateEN;
    @SerializedName("Link") private String link;

    public String getTitle() {
        return title;
    }

    public String getTitleEN() {
        return titleEN;
    }

    public String getDate() {
        return date;
    }

    public String getDateEN() {
        return dateEN;
    }

    public String getLink() {
        return link;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Writes the five strings in field order, and the Parcel constructor reads them back in that
     * same order, so a new field must go at the same position in both.
     */
    @Override public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(titleEN);
        out.writeString(date);
        out.writeString(dateEN);
        out.writeString(link);
    }

    protected News(Parcel in) {
        title = in.readString();
        titleEN = in.readString();
        date = in.readString();
        dateEN = in.readString();
        link = in.readString();
    }

    public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
        @Override public News createFromParcel(Parcel source) {
            return new News(source);
        }

        @Override public News[] newArray(int size) {
            return new News[size];
        }
    };

    /**
     * The empty subclass fixes the generic type, so Gson has a concrete class to read the feed
     * answer into.
     */
    public static class Response extends CWBResponse<List<News>> {
    }
}
