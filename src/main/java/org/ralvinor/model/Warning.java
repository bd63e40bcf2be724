/*
 * One warning record with loosely typed content, a time string, a type code, a title and a link.
 * Static code lists group related warning codes, and getWarningIcon maps a code to a drawable. The
 * class also works as a Comparator that orders warnings from newest to oldest by parsing the time
 * string. It is Parcelable, and Response binds a list of warnings as the CWBResponse payload.
 */
package org.ralvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.ralvinor.R;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Warning implements Parcelable, Comparator<Warning> {
  /**
   * Four-digit year, month and day separated by slashes, then 24-hour hours and minutes.
   */
  private static final String DATETIME_PATTERN = "yyyy/MM/dd HH:mm";

  /**
   * Groups of related warning codes; Arrays.asList makes these lists fixed-size, so add or remove
   * throws.
   */
  public static final List<String> WIND_CODES = Arrays.asList("W21", "E21", "TY_WIND");
  public static final List<String> PTA_CODES = Arrays.asList("PTA_NEW", "PTA_E");
  public static final List<String> FIFOWS_CODES = Arrays.asList("FIFOWS");
  public static final List<String> EC_CODES = Arrays.asList("EC", "EE");
  public static final List<String> W23_CODES = Arrays.asList("W23", "W34", "W37");
  public static final List<String> W29_CODES = Arrays.asList("E29", "W29", "W33");

  /**
   * Declared as Object because Gson accepts whatever JSON value arrives here, such as a string,
   * number, array or object.
   */
  @SerializedName("Content")
  private Object content;

  @SerializedName("DataTime")
  private String dataTime;

  @SerializedName("Type")
  private String type;

  @SerializedName("Title")
  private String title;

  @SerializedName("URL")
  private String link;

  public Warning() {
  }

  /**
   * East and west variants of a code share one icon. Any unlisted code, including null, returns 0,
   * so callers must treat 0 as "no icon".
   */
  public static int getWarningIcon(String warnCode) {
    if ("E21".equals(warnCode) || "W21".equals(warnCode)) {
      return R.mipmap.home_w21;
    } else if ("E25".equals(warnCode) || "W25".equals(warnCode)) {
      return R.mipmap.home_w25;
    } else if ("E26".equals(warnCode) || "W26".equals(warnCode)) {
      return R.mipmap.home_w26;
    } else if ("E27".equals(warnCode) || "W27".equals(warnCode)) {
      return R.mipmap.home_w27;
    } else if ("E28".equals(warnCode) || "W28".equals(warnCode)) {
      return R.mipmap.home_w28;
    } else if ("PSI".equals(warnCode)) {
      return R.mipmap.home_psi;
    } else if ("E29".equals(warnCode) || "W29".equals(warnCode)) {
      return R.mipmap.home_w29;
    } else if ("E32".equals(warnCode) || "W32".equals(warnCode)) {
      return R.mipmap.home_w32;
    } else {
      return 0;
    }
  }

  @Override
  public int compare(Warning o1, Warning o2) {
    // Returns -1 when o1 is later, so a sort puts the newest first. Both times must parse, because
    // getDateTime returns null otherwise. The instance used as the comparator plays no part.
    return o1.getDateTime().isAfter(o2.getDateTime()) ? -1 : o1.getDateTime().isEqual(o2.getDateTime()) ? 0 : 1;
  }

  public String getDataTime() {
    return dataTime;
  }

  public DateTime getDateTime() {
    // Parses on every call and returns null when the string is null or does not match the pattern;
    // the exception is only printed.
    DateTime dateTime = null;
    try {
      DateTimeFormatter sdf = DateTimeFormat.forPattern(DATETIME_PATTERN);
      dateTime = sdf.parseDateTime(dataTime);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return dateTime;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getLink() {
    return link;
  }

  public String getTitle() {
    return title;
  }

  public void setLink(String link) {
    this.link = link;
  }

  public void setType(String type) {
    this.type = type;
  }

  @Override
  public String toString() {
    return "Warning{" +
      "content='" + content + '\'' +
      ", dataTime='" + dataTime + '\'' +
      ", type='" + type + '\'' +
      ", title='" + title + '\'' +
      ", link='" + link + '\'' +
      '}';
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.dataTime);
    dest.writeString(this.type);
    dest.writeString(this.title);
    dest.writeString(this.link);
    // content is written last with writeValue, and the Parcel constructor reads it last with
    // readValue, so the order of the four strings before it must stay aligned too.
    dest.writeValue(this.content);
  }

  protected Warning(Parcel in) {
    this.dataTime = in.readString();
    this.type = in.readString();
    this.title = in.readString();
    this.link = in.readString();
    this.content = in.readValue(Object.class.getClassLoader());
  }

  public static final Parcelable.Creator<Warning> CREATOR = new Parcelable.Creator<Warning>() {
    @Override
    public Warning createFromParcel(Parcel source) {
      return new Warning(source);
    }

    @Override
    public Warning[] newArray(int size) {
      return new Warning[size];
    }
  };

  /**
   * The payload is the whole list of warnings.
   */
  public static class Response extends CWBResponse<List<Warning>> {
  }
}
