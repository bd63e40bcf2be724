/*
 * Describes a linked web page: an id, an update time string, a name, a URL and an image string.
 * formatUpdateTime turns the parsed update time into a short label whose layout depends on whether
 * the app language is English. It is parceled as five strings in declaration order.
 */
package org.ralvinor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import org.ralvinor.CWBApp;
import org.ralvinor.R;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class WebPage implements Parcelable {
  @SerializedName("PageID")
  private String pageId;

  @SerializedName("UpdateTime")
  private String updateTime;

  @SerializedName("Name")
  private String name;

  @SerializedName("URL")
  private String url;

  @SerializedName("Img")
  private String image;

  public WebPage() {
  }

  public String getImage() {
    return image;
  }

  public String getName() {
    return name;
  }

  public String getPageId() {
    return pageId;
  }

  /**
   * Returns an empty string when the update time is missing or cannot be parsed. English output is
   * month/day, then the abbreviated English weekday and a period. Otherwise the weekday is printed
   * with the Taiwan locale inside parentheses, and the text of R.string.week is removed from the
   * result.
   */
  public String formatUpdateTime(Context context) {
    DateTime updateTime = getUpdateTime();
    if (updateTime != null) {
      String formatText;
      if (CWBApp.isEnglishLanguage(context)) {
        formatText = DateTimeFormat.forPattern("MM/dd E.").withLocale(Locale.ENGLISH).print(updateTime);
      } else {
        formatText = DateTimeFormat.forPattern("MM/dd (E)").withLocale(Locale.TAIWAN).print(updateTime);
        formatText = formatText.replace(context.getString(R.string.week), "");
      }
      return formatText;
    } else {
      return "";
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public DateTime getUpdateTime() {
    DateTime dateTime = null;
    try {
      // The pattern is dash-separated with seconds, unlike Warning's format. The string is parsed
      // on every call, and null is returned on failure after the exception is printed.
      dateTime = DateTime.parse(updateTime, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return dateTime;
  }

  public String getUrl() {
    return url;
  }

  @Override
  public String toString() {
    return "WebPage{" +
      "pageId='" + pageId + '\'' +
      ", updateTime='" + updateTime + '\'' +
      ", name='" + name + '\'' +
      ", url='" + url + '\'' +
      ", image='" + image + '\'' +
      '}';
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must match the Parcel constructor field for field.
    dest.writeString(this.pageId);
    dest.writeString(this.updateTime);
    dest.writeString(this.name);
    dest.writeString(this.url);
    dest.writeString(this.image);
  }

  protected WebPage(Parcel in) {
    this.pageId = in.readString();
    this.updateTime = in.readString();
    this.name = in.readString();
    this.url = in.readString();
    this.image = in.readString();
  }

  public static final Parcelable.Creator<WebPage> CREATOR = new Parcelable.Creator<WebPage>() {
    @Override
    public WebPage createFromParcel(Parcel source) {
      return new WebPage(source);
    }

    @Override
    public WebPage[] newArray(int size) {
      return new WebPage[size];
    }
  };
}
