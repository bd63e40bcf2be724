/*
 * Static helpers that turn app state into Android resources: day and night checks, locale choice,
 * icon ids built from name prefixes, frame animations, scaled backgrounds and the county and town
 * catalog. Icon lookups build a name, usually a prefix plus a code, and resolve it through
 * getResourceId. They return -1 for an empty or "-" code and 0 when no resource has that name. The
 * catalog moves in two steps. refreshLocalData fetches it through CWBService and caches the JSON
 * in SecurePrefs. loadCounties then fills the shared CWBApp collections from that cache, or from
 * bundled asset files when the cache is incomplete. isUpdateDue reads the date that
 * refreshLocalData writes after a fully successful run.
 */
package org.ralvinor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.ralvinor.CWBApp;
import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.model.County;
import org.ralvinor.model.Town;
import org.ralvinor.model.Unit;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ResourceMgr {
    public static boolean isDaytime(){
        DateTime dt = new DateTime();
        int mod = dt .minuteOfDay().get() ;

        // Daytime is minute 360 through 1079 of the day, from 06:00 inclusive to 18:00 exclusive;
        // the literal 06 is octal and equals 6. At 17:59 mod is 1079 and the result is true; at
        // 18:00 it is 1080 and the result is false.
        return mod >=06 * 60 && mod < 18 * 60;
    }


    public static boolean isDayTimeText(Context context, String weatherPhenomenon) {
        // Exact, case-sensitive match against the localized day_time text.
        return context.getString(R.string.day_time).equals(weatherPhenomenon);
    }

    public static boolean isDaytimeAt(DateTime dateTime) {
        // Same window as isDaytime, measured in whatever time zone dateTime carries.
        int mod = dateTime .minuteOfDay().get() ;

        return mod >=06 * 60 && mod < 18 * 60;
    }

    public static boolean isNotChineseLocale(){
        // Reads the system locale, not the app's configured one, so a language picked inside the
        // app does not change the result.
        String language = Resources.getSystem().getConfiguration().locale.getLanguage();
        return !language.equalsIgnoreCase(new Locale("zh").getLanguage()) &&
                !language.equalsIgnoreCase(new Locale("zh_TW").getLanguage()) &&
                !language.equalsIgnoreCase(new Locale("zh_CN").getLanguage());
    }

    public static boolean isLandscape(Context context){
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ;
    }

    public static boolean isPortrait(Context context){
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isTablet(Context context){
        // A smallest width of at least 600dp counts as a tablet in either orientation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static void loadCounties(Context context){
        if(SecurePrefs.hasValue(context, "all_county")){
            Gson gson = new Gson();
            String all = SecurePrefs.getPlainString(context, "all_county");

            County.Counties counties = GsonMapper.fromJson(gson, all, County.Counties.class);
            if((counties != null) && (counties.getCounties() != null) && (counties.getCounties().size() > 0)) {
                int cities = counties.getCounties().size();

                // Counties are appended before validation, which is why the asset fallback below
                // clears the list again.
                CWBApp.countyList.addAll(counties.getCounties());

                for (County county : CWBApp.countyList) {
                    if (county.isValid()) {
                        CWBApp.countiesByName.put(county.getId(), county);

                        // Each valid county needs its own cached "town_" + id entry, written by
                        // refreshLocalData.
                        Town.Towns towns =
                                GsonMapper.fromJson(gson, SecurePrefs.getPlainString(context, "town_" + county.getId()), Town.Towns.class);

                        if (towns != null && towns.allComplete())
                            CWBApp.townsByCounty.put(county.getId(), towns.getTowns());
                    }
                }
                //if all county and town data are loaded from prefs, the following loading will not be executed
                if(CWBApp.townsByCounty.size() == cities) {
                    // Returns only if every county got a complete town list. An invalid county
                    // never gets a town entry, so one invalid county makes the counts differ and
                    // forces the asset path.
                    return;
                }
            }
        }

        // Clearing all three collections drops whatever the cached path added, so the asset data
        // replaces it rather than merging.
        CWBApp.countyList.clear();
        CWBApp.countiesByName.clear();
        CWBApp.townsByCounty.clear();

        String countyResponse = IOUtils.readAssetText(context, "county.json");

        if(!TextUtils.isEmpty(countyResponse)){
            Gson gson = new Gson();

            // The asset holds a response wrapper whose data field is itself JSON text, hence the
            // second parse just below.
            County.Response countyObj =  GsonMapper.fromJson(gson, countyResponse, County.Response.class);
            if((countyObj != null) && (countyObj.getData() != null)) {
                County.Counties counties = GsonMapper.fromJson(gson, countyObj.getData(), County.Counties.class);
                if ((counties != null) && (counties.getCounties() != null) && (counties.getCounties().size() > 0)) {
                    for (County county : counties.getCounties()) {
                        if (county.isValid()) {
                            CWBApp.countiesByName.put(county.getId(), county);
                            // Town lists load per valid county before the county list is filled.
                            // The map holds only valid counties, while the list below receives all
                            // of them.
                            loadTowns(context, county.getId());
                        }
                    }

                    CWBApp.countyList.addAll(counties.getCounties());
                }
            }
        }
    }

    public static void loadTowns(Context context, String cityId){
        // Asset names are "t" plus the county id, so id "63" reads t63.json; a missing or empty
        // asset leaves that county without towns.
        String townResponse = IOUtils.readAssetText(context, "t" + cityId + ".json");
        if(!TextUtils.isEmpty(townResponse)){
            Gson gson = new Gson();

            Town.Response townObj =  GsonMapper.fromJson(gson, townResponse, Town.Response.class);
            if((townObj != null) && (townObj.getData() != null)) {
                Town.Towns towns = GsonMapper.fromJson(gson, townObj.getData(), Town.Towns.class);

                // An incomplete town list is dropped whole, not stored in part.
                if ((towns != null) && towns.allComplete())
                    CWBApp.townsByCounty.put(cityId, towns.getTowns());
            }
        }
    }

    public static boolean isUpdateDue(Context context) {
        // With no stored date an update is due at once.
        boolean result = !SecurePrefs.hasValue(context, "last_update_time");

        if (SecurePrefs.hasValue(context, "last_update_time")) {
            String lastUpdate = SecurePrefs.getPlainString(context, "last_update_time");
            if (!TextUtils.isEmpty(lastUpdate)) {
                DateTime dt = new DateTime();

                DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy/MM/dd");
                // The date must match yyyy/MM/dd; otherwise parseDateTime throws
                // IllegalArgumentException, which is not caught here.
                DateTime lastUpdateDt = fmt.parseDateTime(lastUpdate);
                // Due only once more than a month has passed. Stored five weeks ago gives true;
                // stored two weeks ago gives false.
                result = dt.minusMonths(1).isAfter(lastUpdateDt);
            }
        }

        return result;
    }

    public static AnimationDrawable createAnimation(Context context, int[] drawables,
                                            int durationInMs, boolean oneShot){
        AnimationDrawable animationDrawable = new AnimationDrawable();

        // Each frame is held for a fixed 100 ms.
        int perFrameMs = 100;

        // Integer division drops the remainder, so 1550 ms gives 15 frames and anything under 100
        // ms gives none. drawables must be non-empty whenever at least one frame is built, because
        // the index is taken modulo its length.
        int frameCount = durationInMs / perFrameMs;
        int pics = drawables.length;

        for (int i = 0; i < frameCount; i ++) {
            // Pictures repeat in order. With 1600 ms and 4 pictures there are 16 frames, and each
            // picture appears four times.
            animationDrawable.addFrame(ContextCompat.getDrawable(context, drawables[i%pics]), perFrameMs);
        }

        animationDrawable.setOneShot(oneShot);//if create a  single run, otherwise make it continuous

        return animationDrawable;
    }

    public static AnimationDrawable createPuffAnimation(Context context){
        int DURATION = 1600; //in ms

        return createAnimation(
                context, new int[]{ R.mipmap.obs_puff01,
                        R.mipmap.obs_puff02,
                        R.mipmap.obs_puff03,
                        R.mipmap.obs_puff04 } , DURATION, true);
    }

    public static AnimationDrawable createHpaAnimation(Context context){
        int DURATION = 1600; //in ms

        return createAnimation(
                context, new int[]{ R.mipmap.obs_hpa01,
                        R.mipmap.obs_hpa02,
                        R.mipmap.obs_hpa03,
                        R.mipmap.obs_hpa04 } , DURATION, true);
    }

    public static AnimationDrawable createRainAnimation(Context context){
        // 1500 ms gives 15 frames, so each of the three rain pictures shows five times.
        int DURATION = 1500; //in ms

        return createAnimation(
                context, new int[]{
                        R.mipmap.obs_rain01,
                        R.mipmap.obs_rain02,
                        R.mipmap.obs_rain03
                } , DURATION, true);
    }

    public static AnimationDrawable createVisibilityAnimation(Context context){
        int DURATION = 1500; //in ms

        return createAnimation(
                context, new int[]{
                        R.mipmap.obs_visi01,
                        R.mipmap.obs_visi02,
                        R.mipmap.obs_visi03
                } , DURATION, true);
    }

    public static AnimationDrawable createWindAnimation(Context context){
        // 16 frames over eight directions make two full turns from east round to northeast.
        int DURATION = 1600; //in ms

        return createAnimation(
                context, new int[]{
                        R.mipmap.big_wind_icon_e,
                        R.mipmap.big_wind_icon_se,
                        R.mipmap.big_wind_icon_s,
                        R.mipmap.big_wind_icon_sw,
                        R.mipmap.big_wind_icon_w,
                        R.mipmap.big_wind_icon_nw,
                        R.mipmap.big_wind_icon_n,
                        R.mipmap.big_wind_icon_ne
                } , DURATION, true);
    }

    public static int dpToPx(Context context, int dpValue) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncation rounds positive results to the nearest pixel: 3dp at
        // density 1.5 gives 4.5 + 0.5, which is 5.
        return (int) (dpValue * dm.density + 0.5f);
    }

    public static int getBackgroundIconId(Context context, String weatherId){
        if(ValueUtils.isEmptyValue(weatherId) )
            return  -1;

        // The suffix is added before getResourceId lowercases the name, so "01" in landscape looks
        // up mipmap bg01_landscape.
        if(isLandscape(context))
            weatherId += "_landscape";

        return getResourceId(context, "mipmap", "bg" + weatherId.toLowerCase());
    }

    public static int getBigWindIconId(Context context, String windDirect){
        // id becomes 1 only when the stored locale is 2, which getLocale maps to English. A
        // missing or unparseable value reads as 0, so CALM then picks the non-English icon.
        int id = 2 == SecurePrefs.getIntegerValue(context, "locale") ? 1: 0;
        if(ValueUtils.isEmptyValue(windDirect) )
            return  -1;

        // CALM and UNSTABLE get fixed icons; any other direction is lowercased into the name, so
        // "NE" looks up big_wind_icon_ne.
        String str = "CALM".equalsIgnoreCase(windDirect) ? (0 == id ? "blue_icon_calm": "blue_icon_calm_en"):
                "UNSTABLE".equalsIgnoreCase(windDirect) ? "blue_icon_unstable": "big_wind_icon_"+windDirect.toLowerCase();

        return getResourceId(context, "mipmap",  str);
    }

    public static int getBlueIconId(Context context, String blueIconId){
        if(ValueUtils.isEmptyValue(blueIconId) )
            return  -1;

        return getResourceId(context, "mipmap", "blue_icon" + "_" + blueIconId);
    }

    public static void refreshLocalData(Context context){
        try {
            Pair<String, String> countyMenu = CWBService.getCountyAndTownMenu(context);
            // A non-empty first element is treated as an error message, and second carries the
            // response body, so any error ends the refresh with nothing stored.
            if(countyMenu == null || !TextUtils.isEmpty(countyMenu.first))
                return;

            Gson gson = new Gson();
            County.Response countyResponse = GsonMapper.fromJson(gson, countyMenu.second, County.Response.class);
            if((countyResponse == null) || (countyResponse.getData() == null))
                return;

            County.Counties counties = GsonMapper.fromJson(gson, countyResponse.getData(), County.Counties.class);
            if((counties != null) && (counties.getCounties() != null) && (counties.getCounties().size() > 0)){
                int errorNum = 0;

                // A failing county raises errorNum but the loop goes on, so towns of the other
                // counties are still cached.
                for(County c : counties.getCounties()){
                    if(!c.isValid()){
                        errorNum++;
                        continue;
                    }

                    Pair<String, String> townMenu = CWBService.getTownMenu(context, c.getId());
                    if(townMenu == null || !TextUtils.isEmpty(townMenu.first)){
                        errorNum++;
                        continue;
                    }

                    Town.Response townResponse = GsonMapper.fromJson(gson, townMenu.second, Town.Response.class);
                    if((townResponse == null) || (townResponse.getData() == null)){
                        errorNum++;
                        continue;
                    }

                    Town.Towns towns = GsonMapper.fromJson(gson, townResponse.getData(), Town.Towns.class);
                    if((towns != null) && towns.allComplete()){
                        // Town lists are written as soon as each one succeeds, so a partly failed
                        // run can update some town_ keys without touching all_county.
                        SecurePrefs.putValue(context, "town_" + c.getId(), gson.toJson(towns));
                    }else{
                        errorNum ++;
                    }
                }

                // all related data are downloaded successfully
                if(errorNum == 0){
                    // all_county and the date are written only when errorNum is 0. After any
                    // failure the old date stays, and isUpdateDue keeps its earlier answer.
                    SecurePrefs.putValue(context, "all_county", gson.toJson(counties));

                    DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy/MM/dd");
                    SecurePrefs.putValue(context, "last_update_time", fmt.print(new DateTime()));
                }
            }

        } catch (JsonSyntaxException e) {
            // Only JSON syntax errors are caught here; any other exception from the service or the
            // prefs propagates.
            e.printStackTrace();
        }

    }

    public static Locale getLocale(Context context){
        Locale locale;

        if(SecurePrefs.hasValue(context, "use_statement_agreed")){
            // The stored choice is 1 for Traditional Chinese and 2 for English. It is consulted
            // and persisted only after use_statement_agreed has a value.
            int id = 2;

            if(!SecurePrefs.hasValue(context, "locale")) {
                String language = Resources.getSystem().getConfiguration().locale.getLanguage();
                if (language.equalsIgnoreCase(new Locale("zh").getLanguage()) ||
                        language.equalsIgnoreCase(new Locale("zh_TW").getLanguage()) ||
                        language.equalsIgnoreCase(new Locale("zh_CN").getLanguage())) {
                    id = 1;
                }

                // On first use after agreement the system language is saved, so later changes to
                // the system locale no longer affect the app.
                SecurePrefs.putValue(context, "locale", id);
            } else {
                id = SecurePrefs.getIntegerValue(context, "locale");
            }

            locale = 1 == id ? Locale.TRADITIONAL_CHINESE: Locale.ENGLISH;
        } else {
            // Before agreement the choice is recomputed from the system language on every call and
            // never stored.
            int id = 2;

            String language = Resources.getSystem().getConfiguration().locale.getLanguage();
            if (language.equalsIgnoreCase(new Locale("zh").getLanguage()) ||
                    language.equalsIgnoreCase(new Locale("zh_TW").getLanguage()) ||
                    language.equalsIgnoreCase(new Locale("zh_CN").getLanguage())) {
                id = 1;
            }

            locale = 1 == id ? Locale.TRADITIONAL_CHINESE: Locale.ENGLISH;
        }

        return locale;
    }

    public static int getNoticeLogoId(){
        return R.mipmap.notice_logo;
    }

    public static int getWindIconId(Context context, String windDirect){
        // Same locale and CALM/UNSTABLE handling as getBigWindIconId, but other directions map to
        // the small wind_icon_ set.
        int id = 2 == SecurePrefs.getIntegerValue(context, "locale") ? 1: 0;
        if(ValueUtils.isEmptyValue(windDirect) )
            return  -1;

        String str = "CALM".equalsIgnoreCase(windDirect) ? (0 == id ? "blue_icon_calm": "blue_icon_calm_en"):
                "UNSTABLE".equalsIgnoreCase(windDirect) ? "blue_icon_unstable": "wind_icon_"+windDirect.toLowerCase();

        return getResourceId(context, "mipmap",  str);
    }

    public static double getAndroidVersion(){
        String os = Build.VERSION.RELEASE;
        // Keeps the first digits.digits group, so "8.1.0" parses as 8.1. A release such as "11"
        // has no dot, the regex does not match, and it parses as 11.0.
        return Double.parseDouble(os.replaceAll("(\\d+[.]\\d+)(.*)", "$1"));
    }

    public static BitmapDrawable createScaledBackground(Context context, int id){
        BitmapDrawable backgroundDrawable = null;
        try {
            int REQ_WIDTH, REQ_HEIGHT;

            Point screenSize =  Unit.getScreenSize(context);
            int screenWidth = screenSize.x;
            int screenHeight = screenSize.y;

            REQ_WIDTH = screenWidth;
            REQ_HEIGHT = screenHeight;

            boolean isPortrait = ResourceMgr.isPortrait(context);

            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), id);
            // The bitmap is stretched to the exact screen size, ignoring its aspect ratio.
            Bitmap bitmap = Bitmap.createScaledBitmap(bm, REQ_WIDTH, REQ_HEIGHT, true);

            backgroundDrawable = new BitmapDrawable(context.getResources(), bitmap);
            // mutate gives this drawable its own state, so the tile and dither settings below do
            // not leak into other drawables from the same resource.
            backgroundDrawable.mutate();
            //TileModeX is only for landscape mode.
            if (!isPortrait)
                backgroundDrawable.setTileModeX(Shader.TileMode.REPEAT);
            backgroundDrawable.setTileModeY(Shader.TileMode.REPEAT);
            backgroundDrawable.setDither(true);

        } catch (Exception e) {
            // Any failure during decode or scaling leaves the result null, so callers must handle
            // a null drawable.
            e.printStackTrace();
        }

        return backgroundDrawable;
    }



    /**
     * Looks up a resource id by its lowercased name in this package.
     */
    public static int getResourceId(Context context, String defType, String resourceName) {
        // getIdentifier returns 0 when no resource of that name and type exists in the app
        // package.
        return context.getResources().getIdentifier(resourceName.toLowerCase(), defType, context.getPackageName());
    }

    public static int getTabletWeatherIconId(Context context, String weatherPhenomenon){
        boolean day = isDaytime();
        return getTabletWeatherIconByDaytime(context, day, weatherPhenomenon);
    }

    public static int getTabletWeatherIconByDaytime(Context context, boolean daytime, String weatherPhenomenon){
        // A daytime "03" becomes tablet_weather_day_03, and an empty or "-" value becomes
        // tablet_weather_day_no.
        weatherPhenomenon = (daytime ? "tablet_weather_day_": "tablet_weather_night_") + (ValueUtils.isEmptyValue(weatherPhenomenon) ? "no": weatherPhenomenon);
        return ResourceMgr.getResourceId(context, "mipmap", weatherPhenomenon);
    }

    public static URL getPlayStoreUrl(Context context) {
        String url = String.format("https://play.google.com/store/apps/details?id=%s", context.getPackageName());
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            // The URL is built from a fixed format plus the package name, so the checked exception
            // is only rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    public static String getAppVersionName(Context context) {
        String version = "";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    public static int getWeatherIconId(Context context, String weatherPhenomenon){
        boolean daytime = isDaytime();
        return getWeatherIconByDaytime(context, daytime, weatherPhenomenon);
    }

    public static int getWeatherIconAt(Context context, DateTime dateTime, String weatherPhenomenon){
        boolean daytime = isDaytimeAt(dateTime);
        return getWeatherIconByDaytime(context, daytime, weatherPhenomenon);
    }

    public static int getWeatherIconByDaytime(Context context, boolean daytime, String weatherPhenomenon){
        // At night an empty or "-" value resolves weather_night_no rather than returning -1.
        weatherPhenomenon = (daytime ? "weather_day_": "weather_night_") + (ValueUtils.isEmptyValue(weatherPhenomenon) ? "no": weatherPhenomenon);
        return ResourceMgr.getResourceId(context, "mipmap", weatherPhenomenon);
    }

    public static int getObservationIconId(Context context, String weatherId){
        int id = 2 == SecurePrefs.getIntegerValue(context, "locale") ? 1: 0;
        if(ValueUtils.isEmptyValue(weatherId) )
            return  -1;

        // The lookup matches getBlueIconId's naming for ordinary codes but adds the
        // locale-dependent CALM and UNSTABLE icons.
        String str = "CALM".equalsIgnoreCase(weatherId) ? (0 == id ? "blue_icon_calm": "blue_icon_calm_en"):
                "UNSTABLE".equalsIgnoreCase(weatherId) ? "blue_icon_unstable": "blue_icon" + "_" + weatherId.toLowerCase();

        return getResourceId(context, "mipmap", str);
    }

    public static Configuration getLocaleConfiguration(Context context) {
        Locale locale = getLocale(context);
        // Resolves the app locale through getLocale and hands it to LocaleManager, returning its
        // result.
        return LocaleManager.applyLocale(context, locale);
    }
}
