/*
 * Checks that a device fix becomes the stored "my location" town, and that saved locations can be
 * added, searched, reordered, removed and selected. fixAt writes a GPS last-known location into
 * Robolectric's LocationManager. The FusedHost proxies read that same fix whenever the app asks
 * and either return it or post it to an update callback. They count update requests in a static
 * field that device() zeroes before each test. The helpers startAt, tapRow, search and
 * returnResult drive the screens and settle them before the assertions read titles or the saved
 * list.
 */
package org.ralvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Tasks;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.ralvinor.model.PreferredLocation;
import org.ralvinor.ui.MainActivity;
import org.ralvinor.ui.MessageDialogFragment;
import org.ralvinor.ui.ReorderLocationAdapter;
import org.ralvinor.ui.widget.CWBPicker;
import org.ralvinor.util.SecurePrefs;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Device location to town (J4) and saved locations (J5). The host gives the fix: Robolectric's
 * LocationManager holds it, and Play services' fused provider, which does not run on this host, is
 * played by PlayServices and FusedHost, which hand over that fix.
 */
@Config(shadows = {LocationTest.PlayServices.class, LocationTest.FusedHost.class})
public class LocationTest extends AppTest {

    /**
     * The host has Play services.
     */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        /**
         * Reporting success lets the app take its fused-provider path, which FusedHost then
         * serves.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * The host's fused provider: the last fix is the LocationManager's; an update request gets it
     * delivered on the request's looper.
     */
    @Implements(LocationServices.class)
    public static class FusedHost {
        /**
         * Static because the shadow methods are static; every proxy they create counts into this
         * one field, and the tests compare it against 0 or 1.
         */
        static int updateRequests;

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
            // Delegates to the Context overload, so both entry points hand back the same kind of
            // proxy.
            return getFusedLocationProviderClient((Context) activity);
        }

        @Implementation
        protected static SettingsClient getSettingsClient(Context context) {
            // Every call on this client completes at once with a null result, so any settings
            // request the app makes resolves successfully.
            return (SettingsClient) Proxy.newProxyInstance(FusedHost.class.getClassLoader(),
                    new Class<?>[]{SettingsClient.class}, (proxy, method, args) -> Tasks.forResult(null));
        }

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            // Taken from the application context, the same service that fixAt writes into when it
            // is called with app.
            LocationManager manager = context.getApplicationContext().getSystemService(LocationManager.class);
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedHost.class.getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                        // Read on every call, so a fix set after the client was created is still
                        // the one returned.
                        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (method.getName().equals("getLastLocation")) {
                            return Tasks.forResult(fix);
                        }
                        // Only the overload whose second argument is a LocationCallback is
                        // answered and counted; for that overload the third argument is the Looper
                        // to deliver on.
                        if (method.getName().equals("requestLocationUpdates") && args[1] instanceof LocationCallback) {
                            updateRequests++;
                            // Posted rather than called directly, so the result arrives when that
                            // looper next runs, as a real update would; it holds just the current
                            // fix.
                            new Handler((Looper) args[2]).post(() -> ((LocationCallback) args[1]).onLocationResult(LocationResult.create(List.of(fix))));
                        }
                        // Any other method, such as removing updates, gets a completed task with a
                        // null result.
                        return Tasks.forResult(null);
                    });
        }
    }

    @Before
    public void device() throws Exception {
        // Because the counter is static it would carry over between tests, so it is zeroed here
        // along with granting both location permissions.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        SecurePrefs.putValue(app, "use_statement_agreed", true);
        FusedHost.updateRequests = 0;
    }

    /**
     * Gives the host a fix taken the given minutes ago.
     */
    static void fixAt(Context context, double lat, double lon, int minutesAgo) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // The long multiplication keeps large ages from overflowing int; for example, 4 minutes
        // gives a fix time 240000 ms before now.
        fix.setTime(System.currentTimeMillis() - minutesAgo * 60000L);
        shadowOf(context.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private MainActivity startAt(double lat, double lon) {
        // An age of 0 makes the fix fresh, so the start resolves the town from it.
        fixAt(app, lat, lon, 0);
        return Screens.start(new Intent(app, MainActivity.class));
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_text)).getText().toString();
    }

    private static String myTown(Context context) {
        PreferredLocation my = PreferredLocation.loadMyLocation(context);
        // Null when no my-location has been stored yet.
        return my == null ? null : my.getTownId();
    }

    @Test
    public void fixInTwoTownsThroughLandSurveyAndOutsideAllTowns() {
        MainActivity main = startAt(25.0264, 121.5434);
        assertEquals("6300300", myTown(app));
        assertEquals("Da'an District, Taipei City", title(main));

        main = startAt(25.1697, 121.4405);
        assertEquals("6501500", myTown(app));
        assertEquals("Tamsui District, New Taipei City", title(main));

        // A fix outside every town shows the error toast and keeps the town found before.
        main = startAt(22.6, 120.3);
        assertEquals(app.getString(R.string.setting_location_error), ShadowToast.getTextOfLatestToast());
        assertEquals("6501500", myTown(app));
    }

    @Test
    public void freshFixIsReusedStaleFixIsRenewed() {
        // A 4-minute-old fix is used as is, with no update request, while a 6-minute-old one
        // triggers exactly one. The app's freshness cut-off therefore lies somewhere between those
        // two ages.
        fixAt(app, 25.0324, 121.5199, 4);
        Screens.start(new Intent(app, MainActivity.class));
        assertEquals("6300500", myTown(app));
        assertEquals(0, FusedHost.updateRequests);

        fixAt(app, 25.0264, 121.5434, 6);
        Screens.start(new Intent(app, MainActivity.class));
        assertEquals("6300300", myTown(app));
        assertEquals(1, FusedHost.updateRequests);
    }

    @Test
    public void withoutPermissionOrLocationTheAppAsks() {
        // Without location permissions, the start opens Dexter's permission screen.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Screens.start(new Intent(app, MainActivity.class));
        assertEquals(DexterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The second start also has location switched off and must show the dialog tagged
        // LOCATION_DIALOG.
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        MainActivity main = Screens.start(new Intent(app, MainActivity.class));
        MessageDialogFragment dialog = (MessageDialogFragment) main.getSupportFragmentManager().findFragmentByTag("LOCATION_DIALOG");
        assertTrue(dialog.isShowing2());
    }

    @Test
    public void aSelectedTownKeepsMyLocationFreshInTheBackground() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // With a selected town saved, home shows that town, yet the device's own town must still
        // be updated in the background; the poll keeps settling the app until it is.
        PreferredLocation.saveSelectedLocation(app, new PreferredLocation("6500100"));
        fixAt(app, 25.0264, 121.5434, 0);
        Screens.start(new Intent(app, MainActivity.class));
        Waiter.until(() -> {
            Waiter.settle(app);
            return "6300300".equals(myTown(app));
        });
    }

    /**
     * The host's geocoder (Robolectric's keeps its answers per instance; the app makes its own).
     */
    @Implements(Geocoder.class)
    public static class TownGeocoder {
        /**
         * Static because the app builds its own Geocoder instances; each instance answers with
         * this one list, whatever coordinates or maximum it is asked for.
         */
        static final List<Address> addresses = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            return addresses;
        }
    }

    @Test
    @Config(shadows = TownGeocoder.class)
    public void geocoderComesFirstAndMatchesZipAndName() {
        // The postal code and locality name belong to a different district than the fix; the app
        // must match on them and prefer this answer over its own lookup.
        Address address = new Address(Locale.TRADITIONAL_CHINESE);
        address.setCountryCode("TW");
        address.setPostalCode("22041");
        address.setLocality("板橋區");
        TownGeocoder.addresses.add(address);
        // The fix lies in Tamsui; the geocoder's answer wins.
        MainActivity main = startAt(25.1697, 121.4405);
        assertEquals("6500100", myTown(app));
        assertEquals("Banqiao District, New Taipei City", title(main));
    }

    // Clicks the row's item view, then settles the activity so the click's effects are visible to
    // the next assertion.
    private static void tapRow(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Waiter.settle(activity);
    }

    /**
     * Hands the result of a screen started for a result back to its caller.
     */
    private static void returnResult(Activity caller, Activity callee) {
        // The callee must already be finishing, which means it has set its result. Its starting
        // intent, result code and result data are then delivered to the caller as an activity
        // result.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        Waiter.settle(caller);
    }

    /**
     * Searches and waits for the search's background task (it re-enables the button at the end).
     */
    private static void search(Activity prefs, String text) {
        ((EditText) prefs.findViewById(R.id.search_text)).setText(text);
        // The button stays disabled while the search runs, so polling until it is enabled again
        // waits for the search to finish.
        Screens.click(prefs, R.id.btn_search);
        Waiter.until(() -> {
            Waiter.settle(prefs);
            return prefs.findViewById(R.id.btn_search).isEnabled();
        });
    }

    private List<String> saved() {
        // Builds the saved town ids in stored order, read fresh on each call so assertions see the
        // latest state.
        List<String> ids = new ArrayList<>();
        for (PreferredLocation location : PreferredLocation.loadPreferredList(app)) {
            ids.add(location.getTownId());
        }
        return ids;
    }

    @Test
    public void savedLocationsAddSearchReorderRemoveSelectAndRelocate() {
        MainActivity main = startAt(25.0264, 121.5434);
        Screens.click(main, R.id.btn_location_preference);
        Activity prefs = Screens.next(main);

        // Two towns of the first county from the county/town sheet.
        Screens.click(prefs, R.id.btn_select_county_and_town);
        // The first select adds the picker's initial town; moving picker2 to index 1 and selecting
        // again adds a second one, giving 2 saved.
        CWBPicker towns = prefs.findViewById(R.id.picker2);
        assertEquals(2, towns.getDisplayedValues().length);
        Screens.click(prefs, R.id.btn_select);
        towns.setValue(1);
        Screens.click(prefs, R.id.btn_select);
        assertEquals(2, saved().size());

        // A search lists matching towns and recreation points; the pick (an island point) is added.
        search(prefs, "");
        // An empty search starts no results screen.
        assertNull(shadowOf(prefs).peekNextStartedActivity());
        search(prefs, "Nowhere");
        assertEquals(app.getString(R.string.no_result), ShadowToast.getTextOfLatestToast());
        search(prefs, "banqiao");
        Activity results = Screens.next(prefs);
        // "banqiao" matches two items, shown in a results screen with type extra 5; tapping row 1
        // there adds P005 as the third saved id.
        assertEquals(5, results.getIntent().getIntExtra("type", 0));
        assertEquals(2, results.getIntent().getParcelableArrayListExtra("items").size());
        tapRow(results, 1);
        returnResult(prefs, results);
        assertEquals("P005", saved().get(2));

        // A recreation point from its type's county and point pickers.
        Screens.click(prefs, R.id.btn_select_recreation);
        Activity recreation = Screens.next(prefs);
        // Row 1 picks a recreation type, and the county picker then opens on its first county.
        tapRow(recreation, 1);
        // counties in their order, though the feed lists a New Taipei park first
        assertEquals("Taipei City", ((CWBPicker) recreation.findViewById(R.id.picker1)).getDisplayedValues()[0]);
        Screens.click(recreation, R.id.btn_select);
        returnResult(prefs, recreation);
        // Selecting adds the fourth saved entry, whose id starts with P like the other recreation
        // points.
        assertEquals(4, saved().size());
        assertTrue(saved().get(3).startsWith("P"));

        // Drag the first saved row below the second, then remove the (new) first one.
        List<String> before = saved();
        Screens.click(prefs, R.id.btn_edit);
        RecyclerView list = prefs.findViewById(R.id.recycler_view);
        ReorderLocationAdapter adapter = (ReorderLocationAdapter) list.getAdapter();
        // Adapter position 0 is the current-location row, so moving 1 to 2 swaps the first two
        // saved entries. For example, [a,b,c,d] becomes [b,a,c,d] once edit mode is left and the
        // order is saved.
        assertTrue(adapter.onItemMove(1, 2));
        Screens.click(prefs, R.id.btn_edit);
        assertEquals(List.of(before.get(1), before.get(0), before.get(2), before.get(3)), saved());
        Screens.click(prefs, R.id.btn_edit);
        // Position 1 now holds b, so removing it leaves [a,c,d].
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_remove).performClick();
        assertEquals(List.of(before.get(0), before.get(2), before.get(3)), saved());
        Screens.click(prefs, R.id.btn_edit);

        // Tapping a saved row selects it and relaunches the home screen on it.
        tapRow(prefs, 2);
        main = (MainActivity) Screens.next(prefs);
        assertEquals("Fuzhou Islet, New Taipei City", title(main));

        // The current-location row drops the selection: home returns to the device's town.
        Screens.click(main, R.id.btn_location_preference);
        prefs = Screens.next(main);
        // Position 0 is the current-location row.
        tapRow(prefs, 0);
        main = (MainActivity) Screens.next(prefs);
        assertEquals("Da'an District, Taipei City", title(main));
    }
}
