/*
 * Opens each forecast and observation detail screen from the home tabs and checks what it shows
 * against the JSON the server returns for the same query, read through AppTest.feed. Shared
 * helpers do the navigation: home stores consent and an optional town before starting
 * MainActivity, open selects a tab and taps a button, and pick drives the spinner selector that
 * the others button opens to switch town or station. Most tests end by sharing a screenshot. Unit
 * preferences are checked both in formatted values and in the cookies set for web pages. Ids the
 * server does not know must leave the screens empty with the progress indicator hidden.
 */
package org.ralvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.ralvinor.model.PreferredLocation;
import org.ralvinor.ui.ListActivity;
import org.ralvinor.ui.MainActivity;
import org.ralvinor.ui.WebPageActivity;
import org.ralvinor.util.SecurePrefs;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The forecast and observation detail screens, each opened by its home-tab button.
 */
public class DetailScreensTest extends AppTest {

    /**
     * Stores the agreement so home opens directly. A non-null town id is saved as the selected
     * location, using the id as its name too; with null, the default town 6300500 is used, as the
     * tests that pass null read its data.
     */
    static MainActivity home(Context app, String town) {
        SecurePrefs.putValue(app, "use_statement_agreed", true);
        if (town != null) {
            PreferredLocation.saveSelectedLocation(app, new PreferredLocation(town, town));
        }
        return Screens.start(new Intent(app, MainActivity.class));
    }

    /**
     * Shows the home tab and taps its button; returns the screen it starts.
     */
    static Activity open(MainActivity main, int tab, int button) {
        ((TabLayout) main.findViewById(R.id.home_tabs)).getTabAt(tab).select();
        // Selecting a tab scrolls the pager, and settling lets that tab's page and its button
        // exist before the click.
        Waiter.settle(main);
        Screens.click(main, button);
        return Screens.next(main);
    }

    /**
     * Searches depth-first for the first showing dialog. A DialogFragment whose dialog is missing
     * or hidden, and any other fragment, is searched through its child fragments. Returns null
     * when no fragment at any depth has a showing dialog.
     */
    static Dialog dialog(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
            if (dialog == null || !dialog.isShowing()) {
                dialog = dialog(fragment.getChildFragmentManager());
            }
            if (dialog != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Collects spinners in layout order, depth-first, and does not look inside a Spinner.
     */
    private static void spinners(View view, List<Spinner> found) {
        if (view instanceof Spinner) {
            found.add((Spinner) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                spinners(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * Picks the given row of each spinner in the open selector dialog, then confirms.
     */
    static void pick(FragmentActivity activity, int... rows) {
        // Row i goes to the i-th spinner found, so pick(activity, 0, 1) sets row 0 in the first
        // spinner and row 1 in the second. Passing more rows than there are spinners throws.
        // Settling after each selection lets its listeners run before the next one.
        Dialog dialog = dialog(activity.getSupportFragmentManager());
        List<Spinner> found = new ArrayList<>();
        spinners(dialog.getWindow().getDecorView(), found);
        for (int i = 0; i < rows.length; i++) {
            found.get(i).setSelection(rows[i]);
            Waiter.settle(activity);
        }
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Waiter.settle(activity);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static JsonObject data(String query) throws Exception {
        return feed(query).getAsJsonObject();
    }

    /**
     * The share action prepares the screenshot asynchronously, so the test waits for the chooser.
     * The wrapped intent must be a JPEG send that carries a stream.
     */
    private static void assertSharesScreenshot(Activity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Waiter.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Throws if the position has no bound holder, meaning the row is not laid out.
     */
    private static View row(Activity activity, int recycler, int position) {
        return ((RecyclerView) activity.findViewById(recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void threeHourListsPeriodsAndPickedTown() throws Exception {
        Activity detail = open(home(app, null), 1, R.id.btn_more_three_hour_forecast_data);
        // The pick at the end of each pass, rows 1 and 1, switches to the next town. The pick
        // after the last pass is not checked.
        for (String town : new String[]{"6300500", "6501500"}) {
            JsonObject served = data("type=H&townid=" + town);
            JsonArray days = served.getAsJsonArray("town_3hr");
            // The served name's ", " separator becomes a line break in the title.
            assertEquals(served.getAsJsonObject("info").get("Name").getAsString().replace(", ", "\n"), text(detail, R.id.title_text));
            ViewGroup dates = detail.findViewById(R.id.date_container);
            // There is one date label per served day. The first day's list has one row per period,
            // shown in °C by default.
            assertEquals(days.size(), dates.getChildCount());
            assertEquals(days.get(0).getAsJsonObject().get("Day").getAsString(), ((TextView) dates.getChildAt(0)).getText().toString());
            RecyclerView first = (RecyclerView) ((ViewGroup) detail.findViewById(R.id.content_container)).getChildAt(0);
            JsonArray periods = days.get(0).getAsJsonObject().getAsJsonArray("Data");
            assertEquals(periods.size(), first.getAdapter().getItemCount());
            assertEquals(periods.get(0).getAsJsonObject().get("T").getAsString() + "°C",
                    text(first.findViewHolderForAdapterPosition(0).itemView, R.id.temperature_text));
            Screens.click(detail, R.id.btn_others);
            pick((FragmentActivity) detail, 1, 1);
        }
        assertSharesScreenshot(detail);
    }

    @Test
    public void oneWeekShowsDaysNightsAndChart() throws Exception {
        Activity detail = open(home(app, null), 1, R.id.btn_more_one_week_forecast_data);
        JsonArray served = data("type=W&townid=6300500").getAsJsonArray("7day_more");
        // Each of the seven rows pairs a day entry with the night entry after it, so served
        // entries 0 and 1 fill row 0.
        assertEquals(7, ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        JsonObject day = served.get(0).getAsJsonObject(), night = served.get(1).getAsJsonObject();
        View first = row(detail, R.id.recycler_view, 0);
        assertEquals(day.get("DN").getAsString(), text(first, R.id.time_text));
        assertEquals(night.get("DN").getAsString(), text(first, R.id.time2_text));
        assertEquals(night.get("Wx").getAsString(), text(first, R.id.weather2_text));

        // The chart's low line takes the lower of day and night, by temperature or by feels-like.
        LineChart chart = detail.findViewById(R.id.forecast_chart);
        assertEquals(7, chart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(Math.min(day.get("MinT").getAsInt(), night.get("MinT").getAsInt()),
                chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getVal(), 0f);
        // Switching to feels-like deselects the temperature button, and data set 1 then holds the
        // higher of day and night MaxAT.
        Screens.click(detail, R.id.btn_body_temperature);
        assertFalse(detail.findViewById(R.id.btn_temperature).isSelected());
        assertEquals(Math.max(day.get("MaxAT").getAsInt(), night.get("MaxAT").getAsInt()),
                chart.getData().getDataSetByIndex(1).getEntryForIndex(0).getVal(), 0f);
        // Another town keeps the chosen feels-like chart.
        Screens.click(detail, R.id.btn_others);
        // Rows 0 and 1 select town 6300300, whose feels-like maximum must appear without pressing
        // the button again.
        pick((FragmentActivity) detail, 0, 1);
        served = data("type=W&townid=6300300").getAsJsonArray("7day_more");
        assertEquals(Math.max(served.get(0).getAsJsonObject().get("MaxAT").getAsInt(), served.get(1).getAsJsonObject().get("MaxAT").getAsInt()),
                chart.getData().getDataSetByIndex(1).getEntryForIndex(0).getVal(), 0f);
        assertSharesScreenshot(detail);
    }

    @Test
    public void lifeWeatherShowsItemsAndPickedTown() throws Exception {
        Activity detail = open(home(app, null), 1, R.id.btn_more_life_weather);
        for (String town : new String[]{"6300500", "6300300"}) {
            JsonObject served = data("type=F&townid=" + town);
            JsonObject life = served.getAsJsonArray("life").get(0).getAsJsonObject();
            assertEquals(served.getAsJsonObject("info").get("Name").getAsString(), text(detail, R.id.title_text));
            RecyclerView items = ((ViewPager) detail.findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.recycler_view);
            // The first pager page lists seven life items, and the first item shows the served
            // Dressing_text.
            assertEquals(7, items.getAdapter().getItemCount());
            assertEquals(life.get("Dressing_text").getAsString(), text(items.findViewHolderForAdapterPosition(0).itemView, R.id.content));
            Screens.click(detail, R.id.btn_others);
            pick((FragmentActivity) detail, 0, 1);
        }
        assertSharesScreenshot(detail);
    }

    @Test
    public void townTidalShowsTheTownsTides() throws Exception {
        // Tides are checked for the saved town 6501500 rather than the default.
        Activity detail = open(home(app, "6501500"), 1, R.id.btn_more_town_tidal_data);
        JsonObject served = data("type=T&townid=6501500");
        assertEquals(served.getAsJsonObject("info").get("Name").getAsString(), text(detail, R.id.title_text));
        JsonObject today = served.getAsJsonArray("tide").get(0).getAsJsonObject();
        // The first pager page is the first served day. It has one row per tide entry, and the
        // first row's unit_text shows its Height_L.
        View page = ((ViewPager) detail.findViewById(R.id.forecast_tidal_view_pager)).getChildAt(0);
        assertEquals(today.getAsJsonObject("day").get("FcstDate").getAsString(), text(page, R.id.date_text));
        ViewGroup rows = page.findViewById(R.id.detail_container);
        assertEquals(today.getAsJsonArray("data").size(), rows.getChildCount());
        assertEquals(today.getAsJsonArray("data").get(0).getAsJsonObject().get("Height_L").getAsString(), text(rows.getChildAt(0), R.id.unit_text));
        assertSharesScreenshot(detail);
    }

    @Test
    public void marineThreeHourShowsTheAreasList() throws Exception {
        Activity detail = open(home(app, "6501500"), 1, R.id.btn_three_hour_coastal_forecast);
        JsonObject served = data("type=R&townid=6501500");
        // This feed uses the capitalised keys Info and Forecasts, unlike the other feeds.
        assertEquals(served.getAsJsonObject("Info").get("Name").getAsString(), text(detail, R.id.current_text));
        assertEquals(served.getAsJsonArray("Forecasts").get(0).getAsJsonObject().get("WaveHeight").getAsString(),
                text(detail, R.id.wave_height_text));
        assertSharesScreenshot(detail);
    }

    @Test
    public void observationShowsStationAndSwitchesStation() throws Exception {
        Activity detail = open(home(app, null), 2, R.id.btn_more_observation_data);
        // Observation starts on S6301, and rows 1 and 1 at the end of that pass select S6502. Each
        // station shows 24 rows.
        for (String station : new String[]{"S6301", "S6502"}) {
            JsonObject served = data("type=S&stid=" + station);
            assertEquals(served.getAsJsonObject("station").get("Name").getAsString(), text(detail, R.id.title_text));
            assertEquals(served.getAsJsonObject("current").get("Temperature").getAsString() + "°C", text(detail, R.id.temperature_text));
            assertEquals(24, ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
            Screens.click(detail, R.id.btn_others);
            pick((FragmentActivity) detail, 1, 1);
        }
        // A station with a listed status shows its message.
        Screens.click(detail, R.id.btn_others);
        // Rows 1 and 0 select S6501, whose Station_Status names the string resource
        // observation_status_<status> shown in the unavailable container.
        pick((FragmentActivity) detail, 1, 0);
        String status = data("type=S&stid=S6501").getAsJsonObject("current").get("Station_Status").getAsString();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.unavailable_container).getVisibility());
        assertEquals(app.getString(app.getResources().getIdentifier("observation_status_" + status, "string", app.getPackageName())),
                text(detail, R.id.unavailable_text));
        assertSharesScreenshot(detail);
    }

    /**
     * Checks that the list carries the expected type extra, that row 1 opens a web page loading
     * entry 3 of the served URLS.O list, with that entry's name as title, and that the default
     * unit cookies, C and BF, are set for the URL.
     */
    private Activity assertLinkListOpensPage(Activity list, int type) throws Exception {
        assertEquals(ListActivity.class, list.getClass());
        assertEquals(type, list.getIntent().getIntExtra("type", 1));
        row(list, R.id.recycler_view, 1).performClick();
        Activity page = Screens.next(list);
        assertEquals(WebPageActivity.class, page.getClass());
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        JsonObject served = data("type=U").getAsJsonObject("URLS").getAsJsonArray("O").get(3).getAsJsonObject();
        assertEquals(served.get("URL").getAsString(), url);
        assertEquals(served.get("Name").getAsString(), text(page, R.id.title_text));
        String cookies = CookieManager.getInstance().getCookie(url);
        assertTrue(cookies, cookies.contains("V8_Temp_Unit=C") && cookies.contains("V8_Wind_Unit=BF"));
        return page;
    }

    @Test
    public void linkListOpensTheServedPageWithUnitCookies() throws Exception {
        // On the phone layout the rain list has type 1; the tablet test below expects type 6 for
        // the same button.
        Activity page = assertLinkListOpensPage(open(home(app, null), 2, R.id.btn_more_rain_accumulated_data), 1);
        assertSharesScreenshot(page);
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void tabletLinkListIsTypeSix() throws Exception {
        assertLinkListOpensPage(open(home(app, null), 2, R.id.btn_more_rain_accumulated_data), 6);
    }

    @Test
    public void unitPreferencesFormatValuesAndCookies() throws Exception {
        // Fahrenheit, time system 1 and wind unit 2 should appear as the F and MS cookies below.
        SecurePrefs.putValue(app, "temperature_unit", 1);
        SecurePrefs.putValue(app, "time_system", 1);
        SecurePrefs.putValue(app, "wind_unit", 2);
        MainActivity main = home(app, null);
        Activity detail = open(main, 1, R.id.btn_more_three_hour_forecast_data);
        JsonObject period = data("type=H&townid=6300500").getAsJsonArray("town_3hr").get(0).getAsJsonObject()
                .getAsJsonArray("Data").get(0).getAsJsonObject();
        View first = ((RecyclerView) ((ViewGroup) detail.findViewById(R.id.content_container)).getChildAt(0))
                .findViewHolderForAdapterPosition(0).itemView;
        // Fahrenheit is rounded from the Celsius value: T 27 gives 27 * 9 / 5.0 + 32 = 80.6, shown
        // as 81°F.
        assertEquals(Math.round(period.get("T").getAsInt() * 9 / 5.0 + 32) + "°F", text(first, R.id.temperature_text));
        assertEquals(period.get("Hour").getAsString(), text(first, R.id.time_text));

        // The radar page carries cookies for the chosen units.
        Activity page = open(main, 2, R.id.btn_more_radar_data);
        String cookies = CookieManager.getInstance().getCookie(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(cookies, cookies.contains("V8_Temp_Unit=F") && cookies.contains("V8_Wind_Unit=MS"));
    }

    @Test
    public void idsTheStandInDoesNotKnowShowNothing() {
        // An id the server does not serve leaves the title empty and no date labels, and the load
        // still ends with the progress indicator hidden.
        Activity forecast = Screens.start(new Intent(app, org.ralvinor.ui.ForecastThreeHourDetailActivity.class).putExtra("town_id", "6399999"));
        assertEquals("", text(forecast, R.id.title_text));
        assertEquals(0, ((ViewGroup) forecast.findViewById(R.id.date_container)).getChildCount());
        assertEquals(View.GONE, forecast.findViewById(R.id.progress).getVisibility());
        Activity station = Screens.start(new Intent(app, org.ralvinor.ui.ObservationDetailActivity.class).putExtra("station_id", "S9999"));
        assertEquals("", text(station, R.id.title_text));
        assertEquals(View.GONE, station.findViewById(R.id.progress).getVisibility());
    }
}
