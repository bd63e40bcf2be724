/*
 * Builds request URLs for a weather feed service and its client APIs, then passes them to
 * HttpClient. Most methods build a feed7.php URL from three parts: the locale code returned by
 * getLocaleCode, a one-character code from Type, and one or more item identifiers. Methods named
 * fetch*, and the registration and removal calls, send the request in the background through
 * HttpClient.enqueueGet and deliver the result to the caller's HttpResponse. Methods named get*
 * block on HttpClient.executeGet and return its Pair. The class holds no state; locale and
 * temperature-unit choices are read from SecurePrefs on every call.
 */
package org.ralvinor;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ralvinor.fcm.model.FcmSetting;
import org.ralvinor.model.CheckInData;
import org.ralvinor.model.WebPages;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.HttpClient.HttpResponse;
import org.ralvinor.util.HttpClient.MultiPartFile;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.SecurePrefs;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class CWBService {

    /**
     * Queues a recreation request for one town with type RECREATION_TYPE1. The reply reaches
     * httpResponse later, so nothing is available when this method returns.
     */
    public static void fetchRecreation(@NonNull Context context, @NonNull String townId, HttpResponse httpResponse) {
        final String URL_RECREATION =  "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context)
                + "&type=" + Type.RECREATION_TYPE1.code + "&townid=" + townId;
        requestFeed(context, URL_RECREATION, httpResponse);
    }

    /**
     * Builds the same URL as fetchRecreation, but waits for HttpClient.executeGet and returns its
     * Pair directly instead of using a callback.
     */
    public static Pair<String, String> getRecreation(@NonNull Context context, @NonNull String townId) {
        final String URL_RECREATION =  "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context)
                + "&type=" + Type.RECREATION_TYPE1.code + "&townid=" + townId;
        return requestSync(context, URL_RECREATION);
    }

    /**
     * Differs from getRecreation in two ways: it uses RECREATION_TYPE2, and it takes an int id
     * that String.valueOf turns into decimal text for townid (for example, 42 becomes "42").
     */
    public static Pair<String, String> getRecreationByTown(@NonNull Context context, @NonNull int locationId) {
        final String URL_RECREATION =  "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context)
                + "&type=" + Type.RECREATION_TYPE2.code + "&townid=" + String.valueOf(locationId);
        return requestSync(context, URL_RECREATION);
    }

    /**
     * Formats the time one minute before now as a query string. At 14:05 it returns "?14:04"; just
     * after midnight it gives the previous day's "?23:59", because only hours and minutes are
     * printed.
     */
    public static String getTimeQuery() {
        return "?" + DateTimeFormat.forPattern("HH:mm").print(new DateTime().minusMinutes(1));
    }

    /**
     * Synchronous counterpart of requestFeed: the URL goes through passThrough, then executeGet,
     * and the caller's thread waits for the Pair.
     */
    private static Pair<String, String> requestSync(Context context, String url) {
        return HttpClient.executeGet(context, passThrough(url));
    }

    /**
     * Queues a tide request for one town with type TIDAL.
     */
    public static void fetchTidal(@NonNull Context context, @NonNull String townId, HttpResponse httpResponse) {
        final String URL_TIDAL = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context)
                + "&type=" + Type.TIDAL.code + "&townid=" + townId;
        requestFeed(context, URL_TIDAL, httpResponse);
    }

    /**
     * Fetches the town menu synchronously. The county code goes into the townid parameter, and the
     * type is the same one getCountyAndTownMenu uses without an id.
     */
    public static Pair<String, String> getTownMenu(@NonNull Context context, @NonNull String countyCode) {
        final String URL_TOWN_MENU = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context)
                + "&type=" + Type.COUNTY_AND_TOWN_MENU.code
                + "&townid=" + countyCode;

        return requestSync(context, URL_TOWN_MENU);
    }

    /**
     * Queues the tide menu request; no identifier is sent, only locale and type.
     */
    public static void fetchTidalMenu(@NonNull Context context, HttpResponse httpResponse) {
        final String URL_TIDAL_MENU = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context)
                + "&type=" + Type.TIDAL_MENU.code;
        requestFeed(context, URL_TIDAL_MENU, httpResponse);
    }

    /**
     * Queues township coastal data for one township id, sent as townid.
     */
    public static void fetchTownshipCoastal(@NonNull Context context, @NonNull String townshipId, HttpResponse httpResponse) {
        final String URL_TOWNSHIP_COASTAL = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context)
                + "&type=" + Type.TOWNSHIP_COASTAL.code + "&townid=" + townshipId;
        requestFeed(context, URL_TOWNSHIP_COASTAL, httpResponse);
    }

    /**
     * Queues the township coastal menu; the URL carries only locale and type.
     */
    public static void fetchTownshipCoastalMenu(@NonNull Context context, HttpResponse httpResponse) {
        final String URL_TOWNSHIP_COASTAL = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context)
                + "&type=" + Type.TOWNSHIP_COASTAL_MENU.code;
        requestFeed(context, URL_TOWNSHIP_COASTAL, httpResponse);
    }

    /**
     * Adds the app's version name and the fixed OS=A to the usual locale and type, so the server
     * receives the running version.
     */
    public static void fetchVersion(@NonNull Context context, HttpResponse httpResponse) {
        final String URL_VERSION = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context)
                + "&type=" + Type.VERSION.code + "&version=" + ResourceMgr.getAppVersionName(context) + "&OS=A";
        requestFeed(context, URL_VERSION, httpResponse);
    }

    /**
     * Queues the warning feed, which takes no identifier.
     */
    public static void fetchWarning(@NonNull Context context, HttpResponse httpResponse) {
        final String URL_WARNING = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context)
                + "&type=" + Type.WARNING.code;
        requestFeed(context, URL_WARNING, httpResponse);
    }

    /**
     * Uses a hard-coded base address unless WebPages.URLS.loadUrls returns data that includes a
     * first-weather-reservation entry; in that case the entry's URL replaces the base.
     */
    public static final  String buildMeteorologyReserveUrl(Context context, String email) throws UnsupportedEncodingException {
        WebPages.URLS urls = WebPages.URLS.loadUrls(context);
        String base = "https://pweb.weather.example/MEMBER3/meteorology_reserve?email=";
        if (urls != null && urls.getWebPages().getFirstWeatherReservation() != null) {
            base = urls.getWebPages().getFirstWeatherReservation().getUrl();
        }

        return base + URLEncoder.encode(email, "UTF-8");
    }

    /**
     * Queues the web page list feed.
     */
    public static void fetchWebPage(@NonNull Context context, HttpResponse httpResponse) {
        final String URL_WEBPAGE = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context)
                + "&type=" + Type.WEBPAGE.code;
        requestFeed(context, URL_WEBPAGE, httpResponse);
    }

    /**
     * Uses the v2 client API instead of feed7.php; warnId is appended exactly as given, with no
     * locale parameter.
     */
    public static void checkIfPushed(@NonNull Context context, @NonNull String warnId, HttpResponse httpResponse) {
        final String URL_CHECK_IF_PUSHED = "https://app.weather.example/api/client/v2/check_if_pushed?w=" + warnId;
        requestUrl(context, URL_CHECK_IF_PUSHED, httpResponse);
    }

    /**
     * Thin wrapper so that multipart posts go through this class; params and files are handed to
     * HttpClient unchanged.
     */
    private static void postMultiPart(Context context, String url, Map<String, Object> params, List<MultiPartFile> multiPartFiles, HttpResponse httpResponse) {
        HttpClient.postMultipart(context, url, params, multiPartFiles, httpResponse);
    }

    /**
     * Sends the device id as a query value to the GCM removal endpoint, and the result goes to
     * httpResponse.
     */
    public static void removeGcmClient(@NonNull Context context, @NonNull String regId, HttpResponse httpResponse) {
        final String URL_REMOVE_ANDROID_CLIENT = "https://app.weather.example/htdocs/_ajax/remove_client_android_gcm.php?device_id=" + regId;
        requestUrl(context, URL_REMOVE_ANDROID_CLIENT, httpResponse);
    }

    /**
     * Same as removeGcmClient, but calls the FCM removal endpoint with the token as device_id.
     */
    public static void removeFcmClient(@NonNull Context context, @NonNull String token, HttpResponse httpResponse) {
        final String URL_REMOVE_ANDROID_CLIENT = "https://app.weather.example/htdocs/_ajax/remove_client_android_fcm.php?device_id=" + token;
        requestUrl(context, URL_REMOVE_ANDROID_CLIENT, httpResponse);
    }

    /**
     * Checks in with zero coordinates, which checkIn sends as LAT=NONE and LON=NONE.
     */
    public static void checkInDefault(@NonNull Context context, @NonNull String townId, HttpResponse httpResponse) {
        checkIn(context, townId, 0, 0, httpResponse);
    }

    /**
     * Builds the path as language/version, then adds w, c and t query values from fcmSetting. A
     * county value of "ALL" is sent as an empty c: language "en", version "3", warn ids "1,2",
     * counties "ALL" and token "k" give "en/3?w=1,2&c=&t=k".
     */
    public static void signupFcm(@NonNull Context context, @NonNull FcmSetting fcmSetting, HttpResponse httpResponse) {
        StringBuilder params = new StringBuilder();
        params.append(fcmSetting.getLanguage()).append("/").append(fcmSetting.getVersion())
                .append("?w=").append(fcmSetting.getWarnIds())
                .append("&c=").append("ALL".equals(fcmSetting.getCountyIds()) ? "" : fcmSetting.getCountyIds())
                .append("&t=").append(fcmSetting.getToken());

        String URL_SIGNUP_FCM = "https://app.weather.example/api/client/v2/signup/a/" + params.toString();
        requestUrl(context, URL_SIGNUP_FCM, httpResponse);
    }

    /**
     * Unlike signupFcm, the settings' switches decide what is sent, so turning notifications off
     * clears the subscriptions instead of keeping them.
     */
    public static void updateFcm(@NonNull Context context, @NonNull FcmSetting fcmSetting, HttpResponse httpResponse) {
        StringBuilder params = new StringBuilder();
        // w carries the warn ids only when isOn is true. c carries the county ids only when isOn
        // and isRegionalOn are both true, warn ids are non-empty, and the counties are not "ALL";
        // otherwise both values are empty strings.
        params.append(fcmSetting.getLanguage()).append("/").append(fcmSetting.getVersion())
                .append("?w=").append(fcmSetting.isOn() ? fcmSetting.getWarnIds() : "")
                .append("&c=").append(fcmSetting.isOn() && fcmSetting.isRegionalOn() && !TextUtils.isEmpty(fcmSetting.getWarnIds()) && !"ALL".equals(fcmSetting.getCountyIds()) ? fcmSetting.getCountyIds() : "")
                .append("&t=").append(fcmSetting.getToken());

        String URL_UPDATE_FCM = "https://app.weather.example/api/client/v2/update/a/" + params.toString();
        requestUrl(context, URL_UPDATE_FCM, httpResponse);
    }

    /**
     * Sends the ciss value as w together with the token, under a language/version path; no value
     * is encoded.
     */
    public static void updateQrcode(@NonNull Context context, @NonNull String lang, @NonNull String version,
                                    @NonNull String token, @NonNull String ciss, HttpResponse httpResponse) {
        String URL_UPDATE_QRCODE = "https://app.weather.example/api/client/v2/update_qrcode/a/" +
                lang + "/" + version +
                "?w=" + ciss +
                "&t=" + token;
        requestUrl(context, URL_UPDATE_QRCODE, httpResponse);
    }

    /**
     * Takes language, version and token from the stored FCM settings, so the QR code update uses
     * the same path as signup and update.
     */
    public static void updateQrcodeFromSetting(@NonNull Context context, @NonNull FcmSetting fcmSetting, @NonNull String ciss, HttpResponse httpResponse) {
        updateQrcode(context, fcmSetting.getLanguage(), fcmSetting.getVersion(),
                fcmSetting.getToken(), ciss, httpResponse);
    }

    /**
     * Uses a fixed v2 address that carries no locale or type parameter.
     */
    public static void fetchOrders(@NonNull Context context, HttpResponse httpResponse) {
        final String URL_ORDERS = "https://app.weather.example/api/client/v2/orders";
        requestFeed(context, URL_ORDERS, httpResponse);
    }

    /**
     * Returns the URL unchanged. requestFeed and requestSync send every URL through it, while
     * requestUrl does not.
     */
    private static String passThrough(String url) {
        return url;
    }

    /**
     * Posts one check-in record as JSON, with an optional image, to the check-in message endpoint.
     */
    public static void uploadCheckInMessage(@NonNull Context context, @NonNull CheckInData checkInData, @NonNull String filePath, HttpResponse httpResponse) {
        // The record is wrapped in a one-element list, so Gson writes a JSON array even though
        // only one check-in is sent.
        List<CheckInData> checkInDataList = new ArrayList<>();
        checkInDataList.add(checkInData);

        List<MultiPartFile> multiPartFiles = new ArrayList<>();
        File file = new File(filePath);
        // The image part is added only when the file exists; otherwise the post goes out with an
        // empty file list and only the form fields.
        if (file.exists()) {
            String path = file.getAbsolutePath();
            MultiPartFile multiPartFile = new MultiPartFile();
            multiPartFile.setTag("file");
            multiPartFile.setMediaType("image/*");
            // The part's name is the text after the last "/", so "/data/img/p1.jpg" becomes
            // "p1.jpg".
            multiPartFile.setName(path.substring(path.lastIndexOf("/") + 1));
            multiPartFile.setPath(path);

            multiPartFiles.add(multiPartFile);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("data_message", new Gson().toJson(checkInDataList));
        // The uid form field is always the same constant, for every check-in.
        params.put("uid", "checkin_a001");

        CWBService.postMultiPart(context, "https://app.weather.example/SEV_checkin/checkin/message_post", params, multiPartFiles, httpResponse);
    }

    /**
     * Common path for feed URLs: passThrough, then enqueueGet, with the callback supplied by the
     * caller.
     */
    private static void requestFeed(Context context, String baseUrl, HttpResponse httpResponse) {
        HttpClient.enqueueGet(context, passThrough(baseUrl), httpResponse);
    }

    /**
     * Same as requestFeed but skips passThrough; the URL reaches enqueueGet exactly as built.
     */
    private static void requestUrl(Context context, String url, HttpResponse httpResponse) {
        HttpClient.enqueueGet(context, url, httpResponse);
    }

    /**
     * Queues the 3-hour forecast for one town.
     */
    public static void fetchForecast3Hr(@NonNull Context context, @NonNull String townId, HttpResponse httpResponse) {
        final String URL_3HR_FORECAST = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context)
                + "&type=" + Type.FORECAST_3HR.code + "&townid=" + townId;
        requestFeed(context, URL_3HR_FORECAST, httpResponse);
    }

    /**
     * Queues the 7-day forecast for one town.
     */
    public static void fetchForecast7Day(@NonNull Context context, @NonNull String townId, HttpResponse httpResponse) {
        final String URL_7DATE_FORECAST = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context)
                + "&type=" + Type.FORECAST_7DAY.code + "&townid=" + townId;
        requestFeed(context, URL_7DATE_FORECAST, httpResponse);
    }

    /**
     * Queues the ALARM_ASSISTANT feed for one town.
     */
    public static void fetchAlarmAssistant(@NonNull Context context, @NonNull String townId, HttpResponse httpResponse) {
        final String ALARM_ASSISTANT = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context)
                + "&type=" + Type.ALARM_ASSISTANT.code + "&townid=" + townId;
        requestFeed(context, ALARM_ASSISTANT, httpResponse);
    }

    /**
     * Queues the app widget feed; getAppWidget builds the identical URL but waits for the result.
     */
    public static void fetchAppWidget(@NonNull Context context, @NonNull String townId, HttpResponse httpResponse) {
        final String APPWIDGET = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context)
                + "&type=" + Type.APPWIDGET.code + "&townid=" + townId;
        requestFeed(context, APPWIDGET, httpResponse);
    }

    /**
     * Synchronous version of fetchAppWidget, returning executeGet's Pair.
     */
    public static Pair<String, String> getAppWidget(@NonNull Context context, @NonNull String townId) {
        final String APPWIDGET = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context)
                + "&type=" + Type.APPWIDGET.code + "&townid=" + townId;

        return requestSync(context, APPWIDGET);
    }

    /**
     * Sends the road id as townid, mileage as turn, and direction as mmddhh, in that order.
     */
    public static void fetchBlueHighway(@NonNull Context context, @NonNull String roadId, @NonNull String mileage, @NonNull String direction, HttpResponse httpResponse) {
        final String URL_BLUE_HIGHWAY = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context)
                + "&type=" + Type.BLUE_HIGHWAY.code + "&townid=" + roadId + "&turn=" + mileage + "&mmddhh=" + direction;
        requestFeed(context, URL_BLUE_HIGHWAY, httpResponse);
    }

    /**
     * Queues the BLUE_HIGHWAY menu, which takes no identifier.
     */
    public static void fetchBlueHighwayMenu(@NonNull Context context, HttpResponse httpResponse) {
        final String URL_BLUE_HIGHWAY_MENU = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context) + "&type=" + Type.BLUE_HIGHWAY_MENU.code;
        requestFeed(context, URL_BLUE_HIGHWAY_MENU, httpResponse);
    }

    /**
     * Queues the card feed, which takes no identifier.
     */
    public static void fetchCard(@NonNull Context context, HttpResponse httpResponse) {
        final String URL_CARD = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context)
                + "&type=" + Type.CARD.code;
        requestFeed(context, URL_CARD, httpResponse);
    }

    /**
     * Synchronous menu request with no county code; getTownMenu sends the same type with a code.
     */
    public static Pair<String, String> getCountyAndTownMenu(@NonNull Context context) {
        final String COUNTY_AND_TOWN_MENU = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context)
                + "&type=" + Type.COUNTY_AND_TOWN_MENU.code;

        return requestSync(context, COUNTY_AND_TOWN_MENU);
    }

    /**
     * Builds the city page address from a string resource and a temperature unit read from
     * prefKeys[7] ("temperature_unit").
     */
    public static final String getCityUrlWithUnit(Context context) {
        int index;
        // A missing preference counts as index 0.
        if (SecurePrefs.hasValue(context, Constants.prefKeys[7])) {
            index = SecurePrefs.getIntegerValue(context, Constants.prefKeys[7]);
        } else {
            index = 0;
        }
        String code = "C";
        // Only 0 gives Celsius; any other stored value, such as 1 or 2, gives "F".
        if(index != 0) code = "F";
        return "https://www.weather.example" +  context.getString(R.string.global_city_url)  + "?temp=" + code;
    }

    /**
     * Queues current conditions for one town with type CURRENT.
     */
    public static void fetchCurrent(@NonNull Context context, @NonNull String townId, HttpResponse httpResponse) {
        final String URL_CURRENT = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context) + "&type=" + Type.CURRENT.code + "&townid=" + townId;
        requestFeed(context, URL_CURRENT, httpResponse);
    }

    /**
     * Queues the FORECAST feed for one town.
     */
    public static void fetchForecast(@NonNull Context context, @NonNull String townId, HttpResponse httpResponse) {
        final String URL_FORECAST = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context)
                + "&type=" + Type.FORECAST.code + "&townid=" + townId;
        requestFeed(context, URL_FORECAST, httpResponse);
    }

    /**
     * The station id is sent under the townid parameter, not stid as in fetchStation.
     */
    public static void fetchObservation(@NonNull Context context, @NonNull String stationId, HttpResponse httpResponse) {
        final String URL_OBSERVATION = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context)
                + "&type=" + Type.OBSERVATION.code + "&townid=" + stationId;
        requestFeed(context, URL_OBSERVATION, httpResponse);
    }

    /**
     * Queues the inshore area menu.
     */
    public static void fetchInshoreMenu(@NonNull Context context, HttpResponse httpResponse) {
        final String URL_INSHORE_MENU = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context)
                + "&type=" + Type.INSHORE_MENU.code;
        requestFeed(context, URL_INSHORE_MENU, httpResponse);
    }

    /**
     * Sends area and day instead of townid; day is written in decimal, so 2 becomes "&day=2".
     */
    public static Pair<String, String> getInshore(@NonNull Context context, @NonNull String areaId, @NonNull int day) {
        final String URL_INSHORE = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context)
                + "&type=" + Type.INSHORE.code + "&area=" + areaId + "&day=" + String.valueOf(day);

        return requestSync(context, URL_INSHORE);
    }

    /**
     * Returns the VER code for every feed request: "C" for CHT or "E" for EN.
     */
    public static String getLocaleCode(Context context) {
        String code;
        // Reads the device-wide configuration through Resources.getSystem, so the app context's
        // own configuration does not affect this default.
        String language = Resources.getSystem().getConfiguration().locale.getLanguage();
        // java.util.Locale is written out in full because the simple name Locale here refers to
        // the nested enum below.
        if (language.equals(new java.util.Locale("zh").getLanguage())
                || language.equals(new java.util.Locale("zh_TW").getLanguage())
                || language.equals(new java.util.Locale("zh_CN").getLanguage())) {
            code = CWBService.Locale.CHT.getCode();
        } else {
            code = CWBService.Locale.EN.getCode();
        }

        // the app setting overrides the system language
        if (SecurePrefs.hasValue(context, Constants.prefKeys[0])) {
            // Stored value 1 forces CHT and 2 forces EN; any other stored value keeps the default
            // taken from the system language.
            switch (SecurePrefs.getIntegerValue(context, Constants.prefKeys[0])) {
                case 1:
                    code = CWBService.Locale.CHT.getCode();
                    break;

                case 2:
                    code = CWBService.Locale.EN.getCode();
                    break;
            }
        }

        return code;
    }

    public static void fetchMarineForecast3Hr(@NonNull Context context, @NonNull String areaId, HttpResponse httpResponse) {
        final String URL_MARINE_FORECAST_3HR = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context)
                + "&type=" + Type.MARINE_FORECAST_3HR.code + "&townid=" + areaId;
        requestFeed(context, URL_MARINE_FORECAST_3HR, httpResponse);
    }

    /**
     * Queues a check-in for a town, optionally with coordinates.
     */
    public static void checkIn(@NonNull Context context, @NonNull String townId, @NonNull double lat, @NonNull double lng, HttpResponse httpResponse) {
        // A latitude or longitude exactly equal to zero is sent as "NONE"; any other value uses
        // its Double text, so 25.03 is sent as "LAT=25.03".
        final String URL_CHECK_IN = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID"
                + "&VER=" + getLocaleCode(context)
                + "&type=" + Type.CHECK_IN.code
                + "&townid=" + townId
                + "&LAT=" + (lat == 0f ? "NONE" : String.valueOf(lat))
                + "&LON=" + (lng == 0f ? "NONE" : String.valueOf(lng));
        requestFeed(context, URL_CHECK_IN, httpResponse);
    }

    /**
     * Queues the news feed.
     */
    public static void fetchNews(@NonNull Context context, HttpResponse httpResponse) {
        final String URL_NEWS = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context)
                + "&type=" + Type.NEWS.code;
        requestFeed(context, URL_NEWS, httpResponse);
    }

    /**
     * Unlike the town feeds, the identifier goes in the stid parameter.
     */
    public static void fetchStation(@NonNull Context context, @NonNull String stationId, HttpResponse httpResponse) {
        final String URL_STATION = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context)
                + "&type=" + Type.STATION.code + "&stid=" + stationId;
        requestFeed(context, URL_STATION, httpResponse);
    }

    /**
     * Queues the station menu, which takes no identifier.
     */
    public static void fetchStationMenu(@NonNull Context context, HttpResponse httpResponse) {
        final String URL_STATION_MENU = "https://app.weather.example/ws2016/feed7.php?userid=YOUR_USER_ID&VER="
                + getLocaleCode(context) + "&type=" + Type.STATION_MENU.code;
        requestFeed(context, URL_STATION_MENU, httpResponse);
    }

    /**
     * Maps each feed kind to the one-character code sent as the type parameter. The codes are all
     * different, so each constant selects its own feed.
     */
    public enum Type {
        CURRENT("N"), FORECAST ("F"), OBSERVATION("O"), INSHORE("M"), TIDAL("T"),
        ALARM_ASSISTANT("A"), BLUE_HIGHWAY("B"), TOWNSHIP_COASTAL("L"), CHECK_IN("C"),
        WARNING("0"), COUNTY_AND_TOWN_MENU("1"), RECREATION_TYPE1("2"),
        RECREATION_TYPE2("3"), STATION_MENU("4"), INSHORE_MENU("5"),
        TIDAL_MENU("6"), BLUE_HIGHWAY_MENU("7"), TOWNSHIP_COASTAL_MENU("8"),
        FORECAST_3HR("H"), CARD("I"), FORECAST_7DAY("W"), MARINE_FORECAST_3HR("R"), STATION("S"),
        NEWS("P"), APPWIDGET("X"), VERSION("V"), WEBPAGE("U");

        /**
         * Read directly by CWBService when building URLs, since the enum has no getter.
         */
        final String code;

        Type(String code) {
            this.code = code;
        }
    }

    /**
     * Language codes sent as VER: CHT as "C", EN as "E".
     */
    public enum Locale {
        CHT("C"), EN("E");
        final String code;

        Locale(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }
}
