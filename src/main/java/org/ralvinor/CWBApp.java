/*
 * Sets up process-wide services when the app starts: session recording, analytics and crash
 * reporting, a Picasso singleton over the shared OkHttp client, a one-time move of preferences
 * into SecurePrefs, and the Play Services security provider. It then loads locale and county data
 * and registers never-removed LiveData observers that refresh or redraw app widgets when location
 * or connectivity changes. Public static fields hold the county and town collections and the area
 * and zip names that the static lookup helpers read. Those helpers give false or true respectively
 * while the collections are empty.
 */
package org.ralvinor;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.multidex.MultiDex;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.Gson;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.clarity.Clarity;
import com.microsoft.clarity.ClarityConfig;
import com.microsoft.clarity.models.ApplicationFramework;
import com.microsoft.clarity.models.LogLevel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoHelper;

import java.security.Security;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.ralvinor.appwidget.ConnectivityLiveData;
import org.ralvinor.appwidget.LocationLiveData;
import org.ralvinor.model.County;
import org.ralvinor.model.PreferredLocation;
import org.ralvinor.model.Town;
import org.ralvinor.util.FirebaseAnalyticsHelper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.LOG;
import org.ralvinor.util.Prefs;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.SecurePrefs;
import org.spongycastle.jce.provider.BouncyCastleProvider;

public class CWBApp extends Application {

    static {
        // Running in a static initializer installs SpongyCastle as the first-priority JCE provider
        // before any instance code, including attachBaseContext and onCreate.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
    }

    /**
     * Iteration order of this list decides which county wins when several hold a match in the
     * lookup helpers.
     */
    public static LinkedList<County> countyList = new LinkedList<>();
    public static Map<String, County> countiesByName = new HashMap<>();
    /**
     * Keyed by county id, matching the County.getId() lookups below.
     */
    public static Map<String, List<Town>> townsByCounty = new HashMap<>();
    /**
     * townName is matched against a town's zip code, while areaName and alternateAreaName are
     * matched as substrings of town names.
     */
    public static String alternateAreaName, areaName, townName;
    public static Location deviceLocation;
    public static Location userLocation;

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes from secondary dex files
        // can load during startup.
        MultiDex.install(this);
    }

    void initFirebase() {
        FirebaseAnalyticsHelper.init(getApplicationContext());
    }

    void initAppCenter() {
        AppCenter.start(this, "<APPCENTER_APP_SECRET>", Analytics.class, Crashes.class);
    }

    void initClarity() {
        final ClarityConfig config = new ClarityConfig("<CLARITY_PROJECT_ID>", null, LogLevel.None, false,
                true, Collections.singletonList("*"), ApplicationFramework.Native,
                Collections.emptyList(), Collections.emptyList(), false);
        Clarity.initialize(getApplicationContext(), config);
    }

    void initPicasso() {
        final Picasso.Builder builder = new Picasso.Builder(getApplicationContext());
        builder.downloader(new OkHttp3Downloader(HttpClient.getOkHttpClient(getApplicationContext())));
        final Picasso picasso = builder.build();
        // setSingletonInstance throws IllegalStateException once a singleton exists. Catching it
        // keeps the existing instance and lets startup continue.
        try {
            Picasso.setSingletonInstance(picasso);
        } catch (IllegalStateException e) {
            // singleton instance was already set
        }
    }

    /**
     * The "pref_version" marker is written only after every listed key is copied, and the plain
     * preferences are cleared last. If the process dies midway, the copy reruns on the next launch
     * from still-intact data.
     */
    void migratePreferences() {
        if (!SecurePrefs.hasValue(this, "pref_version")) {
            final SharedPreferences prefs = Prefs.getPreferences(this);
            for (String key : Constants.prefKeys) {
                if (prefs.contains(key)) {
                    SecurePrefs.putValue(this, key, Prefs.get2(this, key));
                }
            }
            SecurePrefs.putValue(this, "pref_version", 1);
            // commit() writes synchronously, so the old preferences are gone before any later
            // startup step reads them.
            prefs.edit().clear().commit();
        }
    }

    /**
     * Both Play Services failures are only printed, so startup continues with whatever provider is
     * already installed.
     */
    void initSecurityProvider() {
        try {
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initClarity();
        initFirebase();
        initAppCenter();
        initPicasso();

        migratePreferences();

        initSecurityProvider();

        // Locale setup precedes loadCounties and the widget observers, which may trigger
        // locale-dependent work.
        ResourceMgr.getLocaleConfiguration(getApplicationContext());

        ResourceMgr.loadCounties(getApplicationContext());

        final boolean hasCoarseLocationPermission =
                ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED;
        final boolean hasFineLocationPermission =
                ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED;

        // The location observer is registered only when at least one location permission is
        // granted. observeForever has no lifecycle owner, so it lives for the whole process.
        if (hasCoarseLocationPermission || hasFineLocationPermission) {
            LocationLiveData locationLiveData = new LocationLiveData(getApplicationContext());
            locationLiveData.observeForever(new Observer<Boolean>() {
                @Override
                public void onChanged(final Boolean result) {
                    // A true result sends the REFRESH widget action. A false result only redraws
                    // the widgets with their current data.
                    if (result) {
                        IntentBuilder.sendAppWidgetAction(getApplicationContext(), "org.ralvinor.appwidget" +
                                ".action.REFRESH");
                    } else {
                        IntentBuilder.updateAppWidgets(getApplicationContext());
                    }
                }
            });
        }

        ConnectivityLiveData connectivityLiveData = new ConnectivityLiveData(getApplicationContext());
        connectivityLiveData.observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean result) {
                IntentBuilder.updateAppWidgets(getApplicationContext());
            }
        });
    }

    /**
     * Scans counties in list order for the first town whose zip equals townName and whose name
     * contains areaName or alternateAreaName. The match is saved as the preferred location and the
     * method returns true. Example: with townName "100" and areaName "East", the first town in
     * that order with zip "100" and "East" in its name is saved. It returns false when either
     * collection is empty or nothing matches.
     */
    public static boolean selectPreferredLocation(final Context context) {
        if (countyList.size() > 0 && townsByCounty.size() > 0) {
            Town town = null;
            for (County county : countyList) {
                if (townsByCounty.containsKey(county.getId())) {
                    if (town == null) {
                        for (Town possibleArea : townsByCounty.get(county.getId())) {
                            // A zip match alone is not enough. The name check below must also
                            // pass, or the scan moves on to the next town.
                            if (!TextUtils.isEmpty(townName) && townName.equals(possibleArea.getZipCode())) {
                                LOG.logDebug("possible Area: " + new Gson().toJson(possibleArea));
                                if ((!TextUtils.isEmpty(areaName) && possibleArea.getName().contains(areaName))
                                        || (!TextUtils.isEmpty(alternateAreaName) && possibleArea.getName().contains(alternateAreaName))) {
                                    LOG.logDebug("hasMatchArea: " + new Gson().toJson(possibleArea));
                                    town = possibleArea;
                                    break;
                                }
                            }
                        }
                    }
                    if (town != null) {
                        PreferredLocation.saveMyLocation(context, new PreferredLocation(county, town));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A stored "locale" value takes precedence over the system locale and counts as English only
     * when it equals 2. The fallback compares with == against Locale.ENGLISH, so it is true only
     * when getLocale returns that same constant.
     */
    public static boolean isEnglishLanguage(final Context context) {
        if (SecurePrefs.hasValue(context, "locale")) {
            return 2 == SecurePrefs.getIntegerValue(context, "locale").intValue();
        } else {
            return Locale.ENGLISH == ResourceMgr.getLocale(context);
        }
    }

    public static boolean isPlayServicesAvailable(final Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Returns true when the collections are empty or when no town in any listed county has an id
     * equal to townId. Because townId is the argument to equals, a null townId simply matches
     * nothing.
     */
    public static boolean isTownUnlisted(final String townId) {
        if (countyList.size() > 0 && townsByCounty.size() > 0) {
            boolean hasCounty = false;
            for (County county : countyList) {
                // Stops the county scan once a match is found in the previous county.
                if (hasCounty) break;
                if (townsByCounty.containsKey(county.getId())) {
                    for (Town town : townsByCounty.get(county.getId())) {
                        if (town.getId().equals(townId)) {
                            hasCounty = true;
                            break;
                        }
                    }
                }
            }
            return !hasCounty;
        } else {
            return true;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops Picasso's memory cache; Picasso.with returns the singleton configured in
        // initPicasso.
        PicassoHelper.clearCache(Picasso.with(getApplicationContext()));
    }
}
