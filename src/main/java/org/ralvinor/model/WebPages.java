/*
 * Holds web links grouped by category, parsed by Gson from single-letter JSON keys. Its wrapper
 * URLS adds an update time and caches the whole set as JSON in SecurePrefs, under a key chosen by
 * the app language. Callers usually go through URLS.loadUrls(context).getWebPages() and then pick
 * links with the getters and finders, which return null instead of throwing when a category is
 * missing or too short. Both classes are Parcelable, so each parcel constructor must read fields
 * in the order writeToParcel wrote them.
 */
package org.ralvinor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.ralvinor.CWBApp;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.SecurePrefs;

/**
 * 依類別分組的網頁連結，WebPages.URLS 為其快取的外層資料
 */
@SuppressWarnings("unused")
public class WebPages implements Parcelable {

    /**
     * Typed CWBResponse whose payload is a URLS; it declares no members of its own.
     */
    public static class Response extends CWBResponse<URLS> {
    }

    public static class URLS implements Parcelable {

        @SerializedName("AllUpdateTime")
        private String updateTime;
        @SerializedName("URLS")
        private WebPages webPages;

        /**
         * Reads the cached JSON for the current language, using "web_page_en" for English and
         * "web_page" otherwise. Returns null when nothing is stored under that key, or when
         * reading or parsing throws, since the exception is only printed. Callers must null-check
         * before calling getWebPages().
         */
        public static URLS loadUrls(Context context) {
            URLS urls = null;
            try {
                if (CWBApp.isEnglishLanguage(context)) {
                    if (SecurePrefs.hasValue(context, "web_page_en")) {
                        urls = GsonMapper.fromJson(new Gson(), SecurePrefs.getPlainString(context, "web_page_en"), URLS.class);
                    }
                } else {
                    if (SecurePrefs.hasValue(context, "web_page")) {
                        urls = GsonMapper.fromJson(new Gson(), SecurePrefs.getPlainString(context, "web_page"), URLS.class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return urls;
        }

        public WebPages getWebPages() {
            return webPages;
        }

        /**
         * Writes this object under the same language-dependent key that loadUrls reads, so a value
         * saved in one language is not seen after switching language. Gson writes the
         * SerializedName keys, the same ones parsing reads. Failures are printed and otherwise
         * ignored.
         */
        public void saveUrls(Context context) {
            try {
                if (CWBApp.isEnglishLanguage(context)) {
                    SecurePrefs.putValue(context, "web_page_en", new Gson().toJson(this));
                } else {
                    SecurePrefs.putValue(context, "web_page", new Gson().toJson(this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "URLS{" +
                    "updateTime='" + updateTime + '\'' +
                    ", webPages=" + webPages +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.updateTime);
            // writeValue records the class along with the data and also handles a null webPages,
            // so the matching readValue needs WebPages' class loader.
            dest.writeValue(this.webPages);
        }

        public URLS() {
        }

        /**
         * Reads in exactly the order writeToParcel wrote; changing one order without the other
         * corrupts the unparcelled object.
         */
        protected URLS(Parcel in) {
            this.updateTime = in.readString();
            this.webPages = (WebPages) in.readValue(WebPages.class.getClassLoader());
        }

        public static final Creator<URLS> CREATOR = new Creator<URLS>() {
            @Override
            public URLS createFromParcel(Parcel source) {
                return new URLS(source);
            }

            @Override
            public URLS[] newArray(int size) {
                return new URLS[size];
            }
        };
    }

    /**
     * Each category list may be null when its key is absent from the JSON, which is why every
     * accessor below checks for null first.
     */
    @SerializedName("N")
    private List<WebPage> shortcut;
    @SerializedName("R")
    private List<WebPage> weatherReservation;
    @SerializedName("F")
    private List<WebPage> forecast;
    @SerializedName("O")
    private List<WebPage> observation;
    @SerializedName("G")
    private List<WebPage> global;
    @SerializedName("C")
    private List<WebPage> checkIn;
    @SerializedName("V")
    private List<WebPage> version;
    @SerializedName("M")
    private List<WebPage> marine;

    public WebPage getFirstShortcut() {
        return shortcut != null && shortcut.size() > 0 ? shortcut.get(0) : null;
    }

    /**
     * Needs at least two entries: with a one-element list the size() > 1 test fails and null comes
     * back instead of an IndexOutOfBoundsException.
     */
    public WebPage getSecondShortcut() {
        return shortcut != null && shortcut.size() > 1 ? shortcut.get(1) : null;
    }

    public WebPage getFirstWeatherReservation() {
        return weatherReservation != null && weatherReservation.size() > 0 ? weatherReservation.get(0) : null;
    }

    public List<WebPage> getForecast() {
        return forecast;
    }

    public WebPage getFirstCheckIn() {
        return checkIn != null && checkIn.size() > 0 ? checkIn.get(0) : null;
    }

    /**
     * Linear search of the version category for the entry whose page id equals "Policy",
     * case-sensitive. The first match wins, and the result is null when there is no match or no
     * list.
     */
    public WebPage findPolicyPage() {
        if (version != null && version.size() > 0) {
            for (WebPage page : version) {
                if ("Policy".equals(page.getPageId())) return page;
            }
        }
        return null;
    }

    /**
     * Same search as findPolicyPage, but for the page id "Ebox".
     */
    public WebPage findEboxPage() {
        if (version != null && version.size() > 0) {
            for (WebPage page : version) {
                if ("Ebox".equals(page.getPageId())) return page;
            }
        }
        return null;
    }

    /**
     * Compares with pageId.equals, so pageId must be non-null whenever the observation list has
     * entries. Entries whose own page id is null simply never match.
     */
    public WebPage findObservationPage(String pageId) {
        if (observation != null && observation.size() > 0) {
            for (WebPage page : observation) {
                if (pageId.equals(page.getPageId())) return page;
            }
        }
        return null;
    }

    public WebPage getFirstGlobal() {
        return global != null && global.size() > 0 ? global.get(0) : null;
    }

    public WebPage getFirstMarine() {
        return marine != null && marine.size() > 0 ? marine.get(0) : null;
    }


    @Override
    public String toString() {
        return "WebPages{" +
                "shortcut=" + shortcut +
                ", weatherReservation=" + weatherReservation +
                ", forecast=" + forecast +
                ", observation=" + observation +
                ", global=" + global +
                ", checkIn=" + checkIn +
                ", version=" + version +
                ", marine=" + marine +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList marks a null list so that createTypedArrayList returns it as null. The
        // eight lists must be read back in this same order.
        dest.writeTypedList(this.shortcut);
        dest.writeTypedList(this.weatherReservation);
        dest.writeTypedList(this.forecast);
        dest.writeTypedList(this.observation);
        dest.writeTypedList(this.global);
        dest.writeTypedList(this.checkIn);
        dest.writeTypedList(this.version);
        dest.writeTypedList(this.marine);
    }

    public WebPages() {
    }

    protected WebPages(Parcel in) {
        this.shortcut = in.createTypedArrayList(WebPage.CREATOR);
        this.weatherReservation = in.createTypedArrayList(WebPage.CREATOR);
        this.forecast = in.createTypedArrayList(WebPage.CREATOR);
        this.observation = in.createTypedArrayList(WebPage.CREATOR);
        this.global = in.createTypedArrayList(WebPage.CREATOR);
        this.checkIn = in.createTypedArrayList(WebPage.CREATOR);
        this.version = in.createTypedArrayList(WebPage.CREATOR);
        this.marine = in.createTypedArrayList(WebPage.CREATOR);
    }

    public static final Creator<WebPages> CREATOR = new Creator<WebPages>() {
        @Override
        public WebPages createFromParcel(Parcel source) {
            return new WebPages(source);
        }

        @Override
        public WebPages[] newArray(int size) {
            return new WebPages[size];
        }
    };

}
