/*
 * Robolectric tests that open each fishery screen through its side-menu key and compare what it
 * shows against the same query read with DetailScreensTest.data. Each test builds the main
 * activity and switches screens with Screens.menu. It drives pickers with Screens.click and
 * DetailScreensTest.pick, then checks titles, first-row text, loaded WebView URLs and the picks
 * saved in SecurePrefs. Several tests leave a screen and come back to show that the saved pick is
 * read again on reopening.
 */
package org.ralvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.junit.Test;
import org.ralvinor.ui.BlueHighwayRouteActivity;
import org.ralvinor.ui.MainActivity;
import org.ralvinor.ui.WebPageActivity;
import org.ralvinor.util.SecurePrefs;

/**
 * The fishery and marine pages, the sea-surface page and the world cities, each opened from its
 * side-menu row.
 */
public class FisheryTest extends AppTest {

    private MainActivity main() {
        return DetailScreensTest.home(app, null);
    }

    private static String title(MainActivity main) {
        return DetailScreensTest.text(main, R.id.title_text);
    }

    private static JsonObject data(String query) throws Exception {
        return DetailScreensTest.data(query);
    }

    /**
     * Reads the URL that the WebView with id webview last loaded, through its Robolectric shadow,
     * so page tests compare URLs rather than rendered content.
     */
    private static String loaded(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * Returns the text of view id in the row at adapter position 0;
     * findViewHolderForAdapterPosition gives null for a row not laid out, so callers need the list
     * already bound.
     */
    private static String firstRow(Activity activity, int recycler, int id) {
        RecyclerView list = activity.findViewById(recycler);
        return DetailScreensTest.text(list.findViewHolderForAdapterPosition(0).itemView, id);
    }

    @Test
    public void inshoreShowsFiveDaysAndRemembersTheArea() throws Exception {
        MainActivity main = main();
        Screens.menu(main, "FISHERY/FORECAST_INSHORE");
        // Each pass checks the title and the first page's wave height against the day-1 query for
        // the area, then picks entry 1 in the others dialog; after the F1 pass that pick must lead
        // to F2.
        for (String area : new String[]{"F1", "F2"}) {
            JsonObject day1 = data("type=M&day=1&area=" + area).getAsJsonObject("nsea");
            assertEquals(day1.get("Cname").getAsString(), title(main));
            // Five tabs, one for each forecast day.
            assertEquals(5, ((TabLayout) main.findViewById(R.id.forecast_inshore_tabs)).getTabCount());
            View page = ((ViewPager) main.findViewById(R.id.forecast_inshore_view_pager)).getChildAt(0);
            assertEquals(day1.get("WaveHeight").getAsString(), DetailScreensTest.text(page, R.id.wave_height_text));
            Screens.click(main, R.id.btn_others);
            DetailScreensTest.pick(main, 1);
        }
        // Leaving for the tidal screen and returning makes the inshore screen reopen on the
        // remembered area, so the title proves the last pick from the loop was kept.
        Screens.menu(main, "FISHERY/FORECAST_TIDAL");
        Screens.menu(main, "FISHERY/FORECAST_INSHORE");
        assertEquals("Northern Coast", title(main));
    }

    @Test
    public void inshorePickerAsksForAnAreaUntilOneIsChosen() {
        MainActivity main = main();
        // the area list can't load: the picker loads it when asked
        System.setProperty("cwb.server", "http://127.0.0.1:1");
        Screens.menu(main, "FISHERY/FORECAST_INSHORE");
        System.setProperty("cwb.server", server.baseUrl());
        // With no area chosen yet, the dialog must be titled with the select-area string; after
        // entry 1 is picked, the next opening uses the select-other-area string.
        for (int title : new int[]{R.string.inshore_select_sea_area, R.string.inshore_select_other_sea_area}) {
            Screens.click(main, R.id.btn_others);
            Dialog dialog = DetailScreensTest.dialog(main.getSupportFragmentManager());
            assertEquals(app.getString(title), DetailScreensTest.text(dialog.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
            DetailScreensTest.pick(main, 1);
        }
    }

    @Test
    public void tidalShowsPickedTownAndItsThirtyDayPage() throws Exception {
        MainActivity main = main();
        Screens.menu(main, "FISHERY/FORECAST_TIDAL");
        // The screen opens here on town 6501500, so the title must match that town's name in the
        // feed.
        assertEquals(data("type=T&townid=6501500").getAsJsonObject("info").get("Name").getAsString(), title(main));
        Screens.click(main, R.id.btn_others);
        // The two-level pick (0, then 1) selects town 6500100, which is stored as plain text under
        // last_tidal_location.
        DetailScreensTest.pick(main, 0, 1);
        assertEquals("6500100", SecurePrefs.getPlainString(app, "last_tidal_location"));
        JsonObject tidal = data("type=T&townid=6500100");
        assertEquals(tidal.getAsJsonObject("info").get("Name").getAsString(), title(main));

        // Going away and back must restore the saved town, not the starting one.
        Screens.menu(main, "FISHERY/FORECAST_INSHORE");
        Screens.menu(main, "FISHERY/FORECAST_TIDAL");
        assertEquals(tidal.getAsJsonObject("info").get("Name").getAsString(), title(main));
        // The thirty-day button must open a WebPageActivity loading the url_30day of the first
        // tide entry.
        Screens.click(main, R.id.btn_30day_tidal_forecast);
        Activity page = Screens.next(main);
        assertEquals(WebPageActivity.class, page.getClass());
        assertEquals(tidal.getAsJsonArray("tide").get(0).getAsJsonObject().get("url_30day").getAsString(), loaded(page));
    }

    @Test
    public void blueHighwayFollowsDirectionTimeAndLine() throws Exception {
        MainActivity main = main();
        Screens.menu(main, "FISHERY/BLUE_HIGHWAY");
        // The first forecast is for the current hour in Taipei, going ("G").
        DateTime now = new DateTime(DateTimeZone.forID("Asia/Taipei"));
        // MMddHH prints month, day and hour as two digits each, the same form as the mmddhh query
        // value.
        String hour = DateTimeFormat.forPattern("MMddHH").print(now);
        JsonObject going = data("type=B&townid=L1&turn=G&mmddhh=" + hour);
        assertEquals(going.getAsJsonArray("Forecasts").get(0).getAsJsonObject().get("WaveHeight").getAsString(),
                firstRow(main, R.id.recycler_view3, R.id.wave_height_text));
        // btn_back switches to the return direction, which the later turn=B query depends on; the
        // first row and title then read Section 2 and Bali-Tamsui.
        Screens.click(main, R.id.btn_back);
        assertEquals("Section 2", firstRow(main, R.id.recycler_view3, R.id.line_text));
        assertEquals("Bali-Tamsui", title(main));

        // Times are offered from the current Taipei hour on; a pick keeps the direction.
        Screens.click(main, R.id.btn_select_time);
        Spinner times = DetailScreensTest.dialog(main.getSupportFragmentManager()).findViewById(R.id.selector);
        // The spinner lists hours in MM-dd HH form starting at the current Taipei hour, so
        // position 3 is three hours later, hence now.plusHours(3).
        assertEquals(DateTimeFormat.forPattern("MM-dd HH").print(now), times.getItemAtPosition(0));
        DetailScreensTest.pick(main, 3);
        JsonObject later = data("type=B&townid=L1&turn=B&mmddhh=" + DateTimeFormat.forPattern("MMddHH").print(now.plusHours(3)));
        assertEquals(later.getAsJsonArray("Forecasts").get(0).getAsJsonObject().get("WaveHeight").getAsString(),
                firstRow(main, R.id.recycler_view3, R.id.wave_height_text));

        // The first route row of the map dialog must open BlueHighwayRouteActivity on the Go URL
        // of the later query's Route.
        Screens.click(main, R.id.btn_show_map);
        ListView routes = DetailScreensTest.dialog(main.getSupportFragmentManager()).findViewById(R.id.list);
        routes.performItemClick(null, 0, 0);
        Activity map = Screens.next(main);
        assertEquals(BlueHighwayRouteActivity.class, map.getClass());
        assertEquals(later.getAsJsonObject("Route").get("Go").getAsString(), loaded(map));

        // Entry 1 switches the line to L2, saved as JSON text containing "L2" under
        // last_blue_highway_location.
        Screens.click(main, R.id.btn_others);
        DetailScreensTest.pick(main, 1);
        assertTrue(SecurePrefs.getPlainString(app, "last_blue_highway_location").contains("\"L2\""));
        assertEquals("Keelung-Tamsui", title(main));
    }

    @Test
    public void coastalShowsPickedCoastAndItsMap() throws Exception {
        MainActivity main = main();
        Screens.menu(main, "FISHERY/TOWNSHIP_COASTAL");
        // The coast text is the city and coast name joined by a newline.
        assertEquals("New Taipei City\nTamsui Coast", DetailScreensTest.text(main, R.id.current_text));
        Screens.click(main, R.id.btn_others);
        // The pick 0, then 1 selects coast K2, whose Map value the map activity must load.
        DetailScreensTest.pick(main, 0, 1);
        JsonObject coast = data("type=L&townid=K2");
        assertEquals("New Taipei City\nShalun Beach", DetailScreensTest.text(main, R.id.current_text));
        assertTrue(SecurePrefs.getPlainString(app, "last_coast_location").contains("\"K2\""));
        Screens.click(main, R.id.btn_show_map);
        Activity map = Screens.next(main);
        assertEquals(BlueHighwayRouteActivity.class, map.getClass());
        assertEquals(coast.get("Map").getAsString(), loaded(map));
    }

    @Test
    public void seaSurfaceAndWorldCitiesPages() throws Exception {
        MainActivity main = main();
        Screens.menu(main, "FISHERY/SEA_SURFACE_CONDITION");
        // The page must load the URL of the first M entry in the type=U feed.
        String served = data("type=U").getAsJsonObject("URLS").getAsJsonArray("M").get(0).getAsJsonObject().get("URL").getAsString();
        assertEquals(served, loaded(main));
        // After web_page_en is rewritten and the page reopened through the GLOBAL_CITY detour, it
        // must load the OBS_MARINE_URL resource instead.
        SecurePrefs.putValue(app, "web_page_en", "");
        Screens.menu(main, "GLOBAL_CITY");
        Screens.menu(main, "FISHERY/SEA_SURFACE_CONDITION");
        assertEquals(app.getString(R.string.OBS_MARINE_URL), loaded(main));

        Screens.menu(main, "GLOBAL_CITY");
        // The unit is a query parameter: C at first, then F once temperature_unit is 1 and refresh
        // is pressed; the loaded URL doubles as the failure message.
        assertTrue(loaded(main), loaded(main).endsWith(app.getString(R.string.global_city_url) + "?temp=C"));
        SecurePrefs.putValue(app, "temperature_unit", 1);
        Screens.click(main, R.id.btn_refresh);
        assertTrue(loaded(main), loaded(main).endsWith("?temp=F"));
    }

    @Test
    public void savedPicksTheStandInDoesNotKnowShowNothing() {
        // The saved tidal town and inshore area F9 have no forecast, so both screens must end with
        // zero tabs and the tidal progress view hidden, while the inshore title still comes from
        // the saved NameE.
        SecurePrefs.putValue(app, "last_tidal_location", "6399999");
        SecurePrefs.putValue(app, "last_inshore_location", "{\"ID\":\"F9\",\"NameE\":\"Nowhere\"}");
        MainActivity main = main();
        Screens.menu(main, "FISHERY/FORECAST_TIDAL");
        assertEquals(0, ((TabLayout) main.findViewById(R.id.forecast_tidal_tabs)).getTabCount());
        assertEquals(View.GONE, main.findViewById(R.id.content).findViewById(R.id.progress).getVisibility());
        Screens.menu(main, "FISHERY/FORECAST_INSHORE");
        assertEquals("Nowhere", title(main));
        assertEquals(0, ((TabLayout) main.findViewById(R.id.forecast_inshore_tabs)).getTabCount());
    }
}
