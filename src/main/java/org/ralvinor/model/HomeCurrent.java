/*
 * Models a composite JSON payload: area info, the current conditions, "warn" entries, a short run
 * of daily forecasts, a text bulletin, ads, nearby points and buttons, each a nested Parcelable.
 * Gson fills the fields by reflection from their @SerializedName keys and leaves any absent key
 * null. writeToParcel and the protected Parcel constructor form one fixed sequence: single objects
 * go through writeValue, each list gets a presence byte before writeList, and the reader consumes
 * exactly that sequence. Ftext and Warn can turn their "MM/dd HH:mm" time text into a Joda
 * DateTime and return null when parsing throws.
 */
package org.ralvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class HomeCurrent implements Parcelable {
    @SerializedName("info") private Area area;
    @SerializedName("current") private Current current;
    @SerializedName("warn") private List<Warn> warns;
    /**
     * Declared as LinkedList, so Gson builds a LinkedList here, and the Parcel constructor
     * rebuilds one too so the declared type holds.
     */
    @SerializedName("week") private LinkedList<Forecast> forecasts;
    @SerializedName("ftext") private Ftext text;
    @SerializedName("ad") private List<Ad> ads;
    @SerializedName("near_list") private List<Point> points;
    @SerializedName("btn") private List<Button> buttons;

    /**
     * Gives Gson an empty instance; every field stays null until set from the JSON.
     */
    public HomeCurrent() {
    }

    public List<Ad> getAds() {
        return ads;
    }

    public Area getArea() {
        return area;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public Current getCurrent() {
        return current;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Returns the stored LinkedList itself, or null when the "week" key was absent or a null list
     * was unparcelled.
     */
    public LinkedList<Forecast> getForecasts() {
        return forecasts;
    }

    public List<Point> getPoints() {
        return points;
    }

    public Ftext getText() {
        return text;
    }

    public List<Warn> getWarns() {
        return warns;
    }

    @Override public String toString() {
        return "HomeCurrent{" +
                "area=" + area +
                ", current=" + current +
                ", warns=" + warns +
                ", forecasts=" + forecasts +
                ", text=" + text +
                ", ads=" + ads +
                ", points=" + points +
                ", buttons=" + buttons +
                '}';
    }

    /**
     * The wire order is area, current, warns, forecasts, text, ads, points, buttons. The
     * constructor reads the same eight items in the same order, so any change here needs the
     * matching change there.
     */
    @Override public void writeToParcel(Parcel out, int flags) {
        // writeValue writes a type tag before the object, so a null area or current is read back
        // as null.
        out.writeValue(this.area);
        out.writeValue(this.current);
        // readList fills an existing list and cannot restore null, so a byte goes before each
        // list: 0x00 for null, 0x01 when a list follows. An empty list writes 0x01 and returns
        // empty.
        if (this.warns == null) {
            out.writeByte((byte) 0x00);
        } else {
            out.writeByte((byte) 0x01);
            out.writeList(this.warns);
        }
        // The same flag pattern repeats for forecasts and again for ads, points and buttons below.
        if (this.forecasts == null) {
            out.writeByte((byte) 0x00);
        } else {
            out.writeByte((byte) 0x01);
            out.writeList(this.forecasts);
        }
        // text is a single object, so it goes through writeValue between the two groups of lists.
        // Moving it shifts every later read.
        out.writeValue(this.text);
        if (this.ads == null) {
            out.writeByte((byte) 0x00);
        } else {
            out.writeByte((byte) 0x01);
            out.writeList(this.ads);
        }
        if (this.points == null) {
            out.writeByte((byte) 0x00);
        } else {
            out.writeByte((byte) 0x01);
            out.writeList(this.points);
        }
        if (this.buttons == null) {
            out.writeByte((byte) 0x00);
        } else {
            out.writeByte((byte) 0x01);
            out.writeList(this.buttons);
        }
    }

    /**
     * Reads must follow writeToParcel step for step. Each element class's loader lets readList
     * resolve the class names that writeList stored.
     */
    protected HomeCurrent(Parcel in) {
        this.area = (Area) in.readValue(Area.class.getClassLoader());
        this.current = (Current) in.readValue(Current.class.getClassLoader());
        // A byte of 0x01 means a list follows; any other value leaves the field null, as when 0x00
        // was written for a null list.
        if (in.readByte() == 0x01) {
            this.warns = new ArrayList<Warn>();
            in.readList(this.warns, Warn.class.getClassLoader());
        } else {
            this.warns = null;
        }
        if (in.readByte() == 0x01) {
            // LinkedList rather than ArrayList, so the field keeps its declared type after
            // unparcelling.
            this.forecasts = new LinkedList<Forecast>();
            in.readList(this.forecasts, Forecast.class.getClassLoader());
        } else {
            this.forecasts = null;
        }
        // Read between forecasts and ads because writeToParcel wrote text there.
        this.text = (Ftext) in.readValue(Ftext.class.getClassLoader());
        if (in.readByte() == 0x01) {
            this.ads = new ArrayList<Ad>();
            in.readList(this.ads, Ad.class.getClassLoader());
        } else {
            this.ads = null;
        }
        if (in.readByte() == 0x01) {
            this.points = new ArrayList<Point>();
            in.readList(this.points, Point.class.getClassLoader());
        } else {
            this.points = null;
        }
        if (in.readByte() == 0x01) {
            this.buttons = new ArrayList<Button>();
            in.readList(this.buttons, Button.class.getClassLoader());
        } else {
            this.buttons = null;
        }
    }

    /**
     * Parcel finds this static field to rebuild a HomeCurrent through the protected constructor.
     * newArray only allocates nulls.
     */
    public static final Creator<HomeCurrent> CREATOR = new Creator<HomeCurrent>() {
        @Override public HomeCurrent createFromParcel(Parcel source) {
            return new HomeCurrent(source);
        }

        @Override public HomeCurrent[] newArray(int size) {
            return new HomeCurrent[size];
        }
    };

    /**
     * A concrete subclass that fixes CWBResponse's type argument to HomeCurrent, so the argument
     * is visible to reflection at runtime.
     */
    public static class Response extends CWBResponse<HomeCurrent> {
    }

    /**
     * One entry of the "ad" list. The three values stay raw strings and are not checked here.
     */
    public static class Ad implements Parcelable {
        @SerializedName("IMG_URL") private String imageUrl;
        @SerializedName("AD_TEXT") private String text;
        @SerializedName("URL") private String url;

        public Ad() {
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        @Override public int describeContents() {
            return 0;
        }

        @Override public String toString() {
            return "Ad{" +
                    "imageUrl='" + imageUrl + '\'' +
                    ", text='" + text + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }

        /**
         * Three strings in field order. The constructor below reads them back in the same order,
         * and null values pass through.
         */
        @Override public void writeToParcel(Parcel out, int flags) {
            out.writeString(this.imageUrl);
            out.writeString(this.text);
            out.writeString(this.url);
        }

        protected Ad(Parcel in) {
            this.imageUrl = in.readString();
            this.text = in.readString();
            this.url = in.readString();
        }

        public static final Creator<Ad> CREATOR = new Creator<Ad>() {
            @Override public Ad createFromParcel(Parcel source) {
                return new Ad(source);
            }

            @Override public Ad[] newArray(int size) {
                return new Ad[size];
            }
        };
    }

    /**
     * One entry of the "btn" list: a type string and a URL string, both kept as sent.
     */
    public static class Button implements Parcelable {
        @SerializedName("TYPE") private String type;
        @SerializedName("URL") private String url;

        public Button() {
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        @Override public int describeContents() {
            return 0;
        }

        @Override public String toString() {
            return "Button{" +
                    "type='" + type + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }

        /**
         * type then url. Swapping either this or the constructor's reads would exchange the two
         * values.
         */
        @Override public void writeToParcel(Parcel out, int flags) {
            out.writeString(this.type);
            out.writeString(this.url);
        }

        protected Button(Parcel in) {
            this.type = in.readString();
            this.url = in.readString();
        }

        public static final Creator<Button> CREATOR = new Creator<Button>() {
            @Override public Button createFromParcel(Parcel source) {
                return new Button(source);
            }

            @Override public Button[] newArray(int size) {
                return new Button[size];
            }
        };
    }

    /**
     * The "current" object. Every value, time and numbers included, stays a raw string and is not
     * parsed here.
     */
    public static class Current implements Parcelable {
        @SerializedName("DataTime") private String dateTime;
        @SerializedName("Rain_GT") private String rainGT;
        @SerializedName("Wx_Icon") private String icon;
        @SerializedName("Temp") private String temperature;
        @SerializedName("Wx") private String wx;
        @SerializedName("AT") private String at;
        @SerializedName("RH") private String rh;
        @SerializedName("BG_IMG") private String backgroundImage;

        public Current() {
        }

        public String getAt() {
            return at;
        }

        public String getBackgroundImage() {
            return backgroundImage;
        }

        public String getDateTime() {
            return dateTime;
        }

        public String getIcon() {
            return icon;
        }

        @Override public int describeContents() {
            return 0;
        }

        public String getRainGT() {
            return rainGT;
        }

        public String getRh() {
            return rh;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getWx() {
            return wx;
        }

        @Override public String toString() {
            return "Current{" +
                    "dateTime='" + dateTime + '\'' +
                    ", rainGT='" + rainGT + '\'' +
                    ", icon='" + icon + '\'' +
                    ", temperature='" + temperature + '\'' +
                    ", wx='" + wx + '\'' +
                    ", at='" + at + '\'' +
                    ", rh='" + rh + '\'' +
                    ", backgroundImage='" + backgroundImage + '\'' +
                    '}';
        }

        /**
         * Eight strings in field order, mirrored one for one by the constructor below. A null
         * value is written and read back as null.
         */
        @Override public void writeToParcel(Parcel out, int flags) {
            out.writeString(this.dateTime);
            out.writeString(this.rainGT);
            out.writeString(this.icon);
            out.writeString(this.temperature);
            out.writeString(this.wx);
            out.writeString(this.at);
            out.writeString(this.rh);
            out.writeString(this.backgroundImage);
        }

        protected Current(Parcel in) {
            this.dateTime = in.readString();
            this.rainGT = in.readString();
            this.icon = in.readString();
            this.temperature = in.readString();
            this.wx = in.readString();
            this.at = in.readString();
            this.rh = in.readString();
            this.backgroundImage = in.readString();
        }

        public static final Creator<Current> CREATOR = new Creator<Current>() {
            @Override public Current createFromParcel(Parcel source) {
                return new Current(source);
            }

            @Override public Current[] newArray(int size) {
                return new Current[size];
            }
        };
    }

    /**
     * A shorter day entry than Forecast7Day.Forecast, with only day, weekday, min/max and icon. It
     * is a separate class, so the two types are not interchangeable in lists or Parcels.
     */
    public static class Forecast implements Parcelable {
        @SerializedName("Day") private String date;
        @SerializedName("Week") private String weekday;
        @SerializedName("MinT") private String minTemperature;
        @SerializedName("MaxT") private String maxTemperature;
        @SerializedName("Wx_Icon") private String icon;

        public Forecast() {
        }

        public String getIcon() {
            return icon;
        }

        public String getMaxTemperature() {
            return maxTemperature;
        }

        public String getMinTemperature() {
            return minTemperature;
        }

        public String getWeekday() {
            return weekday;
        }

        @Override public int describeContents() {
            return 0;
        }

        @Override public String toString() {
            return "Forecast{" +
                    "date='" + date + '\'' +
                    ", weekday='" + weekday + '\'' +
                    ", minTemperature='" + minTemperature + '\'' +
                    ", maxTemperature='" + maxTemperature + '\'' +
                    ", icon='" + icon + '\'' +
                    '}';
        }

        /**
         * Five strings, read back in the same order by the constructor below.
         */
        @Override public void writeToParcel(Parcel out, int flags) {
            out.writeString(this.date);
            out.writeString(this.weekday);
            out.writeString(this.minTemperature);
            out.writeString(this.maxTemperature);
            out.writeString(this.icon);
        }

        protected Forecast(Parcel in) {
            this.date = in.readString();
            this.weekday = in.readString();
            this.minTemperature = in.readString();
            this.maxTemperature = in.readString();
            this.icon = in.readString();
        }

        public static final Creator<Forecast> CREATOR = new Creator<Forecast>() {
            @Override public Forecast createFromParcel(Parcel source) {
                return new Forecast(source);
            }

            @Override public Forecast[] newArray(int size) {
                return new Forecast[size];
            }
        };
    }

    /**
     * The "ftext" object: a time string, a title and content text, all kept raw, with the time
     * optionally parsed on demand.
     */
    public static class Ftext implements Parcelable {
        /**
         * Month/day and 24-hour time with no year, e.g. "08/15 14:30". The parsed year therefore
         * comes from the formatter's default, not from the text.
         */
        private static final String DATETIME_PATTERN = "MM/dd HH:mm";

        @SerializedName("DataTime") private String dateTime;
        @SerializedName("Title") private String title;
        @SerializedName("Content") private String content;

        public Ftext() {
        }

        public String getContent() {
            return content;
        }

        public String getDateTime() {
            return dateTime;
        }

        /**
         * Builds a new formatter on each call and parses dateTime in the default time zone, so
         * "08/15 14:30" gives month 8, day 15, 14:30. Any exception, such as from text that does
         * not match the pattern, is printed and turned into null, so callers must check the
         * result.
         */
        public DateTime getParsedDateTime() {
            try {
                return DateTimeFormat.forPattern(DATETIME_PATTERN).parseDateTime(this.dateTime);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        public String getTitle() {
            return title;
        }

        @Override public int describeContents() {
            return 0;
        }

        @Override public String toString() {
            return "Ftext{" +
                    "dateTime='" + dateTime + '\'' +
                    ", title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }

        /**
         * dateTime, title, content in that order; the constructor must read the same order.
         */
        @Override public void writeToParcel(Parcel out, int flags) {
            out.writeString(this.dateTime);
            out.writeString(this.title);
            out.writeString(this.content);
        }

        protected Ftext(Parcel in) {
            this.dateTime = in.readString();
            this.title = in.readString();
            this.content = in.readString();
        }

        public static final Creator<Ftext> CREATOR = new Creator<Ftext>() {
            @Override public Ftext createFromParcel(Parcel source) {
                return new Ftext(source);
            }

            @Override public Ftext[] newArray(int size) {
                return new Ftext[size];
            }
        };
    }

    /**
     * One entry of "near_list". distance and the other values stay strings as sent; nothing here
     * parses them.
     */
    public static class Point implements Parcelable {
        @SerializedName("ID") private String id;
        @SerializedName("Name") private String name;
        @SerializedName("FullName") private String fullName;
        @SerializedName("Type") private String type;
        @SerializedName("Distance") private String distance;

        public Point() {
        }

        public String getDistance() {
            return distance;
        }

        public String getFullName() {
            return fullName;
        }

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        @Override public int describeContents() {
            return 0;
        }

        @Override public String toString() {
            return "Point{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", fullName='" + fullName + '\'' +
                    ", type='" + type + '\'' +
                    ", distance='" + distance + '\'' +
                    '}';
        }

        /**
         * Five strings in field order. name is included, so it survives the Parcel even though
         * only toString reads it here.
         */
        @Override public void writeToParcel(Parcel out, int flags) {
            out.writeString(this.id);
            out.writeString(this.name);
            out.writeString(this.fullName);
            out.writeString(this.type);
            out.writeString(this.distance);
        }

        protected Point(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.fullName = in.readString();
            this.type = in.readString();
            this.distance = in.readString();
        }

        public static final Creator<Point> CREATOR = new Creator<Point>() {
            @Override public Point createFromParcel(Parcel source) {
                return new Point(source);
            }

            @Override public Point[] newArray(int size) {
                return new Point[size];
            }
        };
    }

    /**
     * One entry of the "warn" list, with its issue time parsed on demand like Ftext's time.
     */
    public static class Warn implements Parcelable {
        /**
         * Same pattern as Ftext, kept as a separate constant in this class. A text such as "03/01
         * 09:05" gives month 3, day 1, 09:05.
         */
        private static final String DATETIME_PATTERN = "MM/dd HH:mm";

        @SerializedName("Pattern") private String pattern;
        @SerializedName("WarnType") private String type;
        @SerializedName("IssuedTime") private String issuedTime;
        @SerializedName("Content") private String content;

        public Warn() {
        }

        public String getContent() {
            return content;
        }

        public String getIssuedTime() {
            return issuedTime;
        }

        /**
         * Parses issuedTime the same way Ftext parses its time. Any parsing exception is printed
         * and gives null instead of propagating.
         */
        public DateTime getParsedIssuedTime() {
            try {
                return DateTimeFormat.forPattern(DATETIME_PATTERN).parseDateTime(this.issuedTime);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        public String getPattern() {
            return pattern;
        }

        @Override public int describeContents() {
            return 0;
        }

        public String getType() {
            return type;
        }

        @Override public String toString() {
            return "Warn{" +
                    "pattern='" + pattern + '\'' +
                    ", type='" + type + '\'' +
                    ", issuedTime='" + issuedTime + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }

        /**
         * pattern, type, issuedTime, content in that order; the constructor below reads them back
         * the same way.
         */
        @Override public void writeToParcel(Parcel out, int flags) {
            out.writeString(this.pattern);
            out.writeString(this.type);
            out.writeString(this.issuedTime);
            out.writeString(this.content);
        }

        protected Warn(Parcel in) {
            this.pattern = in.readString();
            this.type = in.readString();
            this.issuedTime = in.readString();
            this.content = in.readString();
        }

        /**
         * Used by readList in HomeCurrent's constructor, through Warn's class loader, to rebuild
         * each entry.
         */
        public static final Creator<Warn> CREATOR = new Creator<Warn>() {
            @Override public Warn createFromParcel(Parcel source) {
                return new Warn(source);
            }

            @Override public Warn[] newArray(int size) {
                return new Warn[size];
            }
        };
    }
}
