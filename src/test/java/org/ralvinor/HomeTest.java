/*
 * Robolectric tests for the home screen's current, forecast and observation tabs, its shortcut
 * sheet, section reordering and screenshot sharing, with native graphics so charts and screenshots
 * really draw. home writes the agreement flag and an optional preferred town, builds MainActivity
 * through an ActivityController kept in a field, and waits with Waiter.settle. fragment selects a
 * tab and finds its fragment by class-name suffix. Most checks compare view text with the same
 * query read from the feed, and intents are read back through the activity's Robolectric shadow.
 */
package org.ralvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkManager;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.ralvinor.model.PreferredLocation;
import org.ralvinor.ui.CardActivity;
import org.ralvinor.ui.ForecastOneWeekDetailActivity;
import org.ralvinor.ui.ForecastThreeHourDetailActivity;
import org.ralvinor.ui.LifeWeatherDetailActivity;
import org.ralvinor.ui.ListActivity;
import org.ralvinor.ui.MainActivity;
import org.ralvinor.ui.MarineThreeHourForecastDetailActivity;
import org.ralvinor.ui.ReorderSequenceAdapter;
import org.ralvinor.ui.TabletHomeCurrentFragment;
import org.ralvinor.ui.TownTidalDetailActivity;
import org.ralvinor.ui.WarningDetailActivity;
import org.ralvinor.ui.recyclerview.ListItem;
import org.ralvinor.util.SecurePrefs;
import org.ralvinor.worker.LocationUpdateWorker;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Home (J2): the current, forecast and observation tabs of the preferred town; reorder (J21) and share (J20).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTest {

    /**
     * Set by every home call, so reorderIsStoredAndTabsFollowIt can pause and resume the same
     * activity it is checking.
     */
    private ActivityController<MainActivity> controller;

    /**
     * A null town leaves the saved preferred location as it is; otherwise the id is saved as both
     * PreferredLocation arguments. The prefs are written before setup() takes the activity through
     * create, start and resume, and settle then lets pending loads finish.
     */
    private MainActivity home(String town) {
        SecurePrefs.putValue(app, "use_statement_agreed", true);
        if (town != null) {
            PreferredLocation.saveSelectedLocation(app, new PreferredLocation(town, town));
        }
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        Waiter.settle(app);
        return controller.get();
    }

    private View tab(MainActivity main, int index) {
        return fragment(main, index).getView();
    }

    /**
     * Selecting the tab and settling lets its fragment be attached. The index picks a suffix from
     * Current, Forecast and Observe, so index 2 matches any class ending in ObserveFragment, and a
     * tablet class such as TabletHomeCurrentFragment still matches index 0.
     */
    private Fragment fragment(MainActivity main, int index) {
        ((TabLayout) main.findViewById(R.id.home_tabs)).getTabAt(index).select();
        Waiter.settle(app);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass().getSimpleName().endsWith(new String[]{"Current", "Forecast", "Observe"}[index] + "Fragment")) {
                return fragment;
            }
        }
        // An index with no matching fragment fails the test here instead of returning null.
        throw new AssertionError("no tab " + index);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Unwraps the feed response as an object; tests call feed directly where the response is an
     * array, as with type=I.
     */
    private static JsonObject data(String query) throws Exception {
        return feed(query).getAsJsonObject();
    }

    @Test
    public void tabsShowEachTownsWeather() throws Exception {
        // The whole check runs for two towns, building a fresh activity for each.
        for (String town : new String[]{"6300500", "6501500"}) {
            MainActivity main = home(town);
            JsonObject now = data("type=N&townid=" + town);
            View current = tab(main, 0);
            // startsWith allows text after the feed value, such as the unit letter checked in the
            // pull-to-refresh test.
            assertTrue(text(current, R.id.current_temp).startsWith(now.getAsJsonObject("current").get("Temp").getAsString()));
            assertEquals(now.getAsJsonObject("current").get("Wx").getAsString(), text(current, R.id.current_wx));
            assertNotNull(((ImageView) current.findViewById(R.id.weather_icon)).getDrawable());
            // One warning icon per warn entry, and one earthquake button per btn entry.
            assertEquals(now.getAsJsonArray("warn").size(), ((ViewGroup) current.findViewById(R.id.warn_icon_container)).getChildCount());
            assertEquals(now.getAsJsonArray("btn").size(), ((ViewGroup) current.findViewById(R.id.earthquake_btn_container)).getChildCount());
            assertNotNull(main.findViewById(R.id.root_container).getBackground());
            assertEquals(now.getAsJsonObject("info").get("Name").getAsString(), text(main.getWindow().getDecorView(), R.id.title_text));

            View forecast = tab(main, 1);
            JsonArray hours = data("type=F&townid=" + town).getAsJsonArray("3hr");
            LineChart chart = forecast.findViewById(R.id.three_hour_forecast_chart);
            // Each point in the first data set must equal the T of the 3hr entry at the same
            // index, with zero tolerance.
            for (int i = 0; i < hours.size(); i++) {
                assertEquals(hours.get(i).getAsJsonObject().get("T").getAsFloat(), chart.getData().getDataSetByIndex(0).getEntryForIndex(i).getVal(), 0f);
            }
            // Drawing into a bitmap of the chart's size runs its render path under native
            // graphics; any exception there fails the test.
            chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
            assertNotNull(((ImageView) forecast.findViewById(R.id.moon_image)).getDrawable());

            View observe = tab(main, 2);
            JsonObject real = data("type=O&townid=" + town).getAsJsonObject("real");
            assertTrue(text(observe, R.id.station_text).contains(real.get("Stname").getAsString()));
            assertEquals(real.get("Humidity").getAsString(), text(observe, R.id.relative_humidity_text));
            assertNotNull(((ImageView) observe.findViewById(R.id.radar_image)).getDrawable());
        }
    }

    @Test
    public void observationTabShowsAStationsStatusMessage() throws Exception {
        View observe = tab(home("6500100"), 2);
        String status = data("type=O&townid=6500100").getAsJsonObject("real").get("Station_Status").getAsString();
        // The message resource is found by the name observation_status_ plus the station status,
        // and both the humidity-unavailable and pressure texts must show it.
        String message = app.getString(app.getResources().getIdentifier("observation_status_" + status, "string", app.getPackageName()));
        assertEquals(message, text(observe, R.id.relative_humidity_unavailable_text));
        assertEquals(message, text(observe, R.id.pressure_text));
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void shortcutSheetStartsItsScreens() throws Exception {
        MainActivity main = home(null);
        Fragment current = fragment(main, 0);
        // The sheet is opened afresh for each tap and must hold four rows under zh-rTW; row 0 and
        // row 3 are tapped in turn.
        for (int row : new int[]{0, 3}) {
            current.getView().findViewById(R.id.btn_speaker).performClick();
            Waiter.settle(app);
            DialogFragment sheet = (DialogFragment) current.getChildFragmentManager().findFragmentByTag("SHORTCUT_DIALOG");
            RecyclerView list = sheet.getDialog().findViewById(R.id.recycler_view);
            assertEquals(4, list.getAdapter().getItemCount());
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
            Waiter.settle(app);
        }
        Activity cards = Screens.next(main);
        assertEquals(CardActivity.class, cards.getClass());
        assertEquals(feed("type=I").getAsJsonArray().size(), ((RecyclerView) cards.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void forecastButtonsOpenTheirScreensForTheTown() {
        MainActivity main = home("6501500");
        View forecast = tab(main, 1);
        // The two arrays are paired by index; the first four screens get the town id in their
        // extras and the life-weather screen gets the name Tamsui, hence i < 4.
        Class<?>[] screens = {ForecastThreeHourDetailActivity.class, ForecastOneWeekDetailActivity.class, TownTidalDetailActivity.class,
                MarineThreeHourForecastDetailActivity.class, LifeWeatherDetailActivity.class};
        int[] buttons = {R.id.btn_more_three_hour_forecast_data, R.id.btn_more_one_week_forecast_data, R.id.btn_more_town_tidal_data,
                R.id.btn_three_hour_coastal_forecast, R.id.btn_more_life_weather};
        for (int i = 0; i < buttons.length; i++) {
            forecast.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertTrue(next.getExtras().toString(), next.getExtras().toString().contains(i < 4 ? "6501500" : "Tamsui"));
        }
        // Temperature on, body temperature on, then temperature off must leave one data set, the
        // feel-temperature line in colorThreeHourChartFeel.
        CheckBox temperature = forecast.findViewById(R.id.checkbox_temperature);
        temperature.performClick();
        assertTrue(temperature.isChecked());
        forecast.findViewById(R.id.checkbox_body_temperature).performClick();
        temperature.performClick();
        LineChart chart = forecast.findViewById(R.id.three_hour_forecast_chart);
        assertEquals(app.getColor(R.color.colorThreeHourChartFeel), chart.getData().getDataSetByIndex(0).getColor());
        assertEquals(1, chart.getData().getDataSetCount());
    }

    @Test
    public void reorderIsStoredAndTabsFollowIt() {
        MainActivity main = home(null);
        // Index 1 edits the forecast sections, saved under preferred_forecast_order; index 2 edits
        // the observation sections, saved under preferred_observation_order.
        for (int index : new int[]{1, 2}) {
            tab(main, index).findViewById(R.id.btn_edit_order).performClick();
            ListActivity list = (ListActivity) Screens.next(main);
            RecyclerView rows = list.findViewById(R.id.recycler_view);
            ReorderSequenceAdapter adapter = (ReorderSequenceAdapter) rows.getAdapter();
            String moved = ((ListItem) adapter.getItems().get(2)).getName();
            // The adapter refuses moving row 0 but accepts moving row 2 to position 1, so after
            // Done the moved item's name must be stored at position 1.
            assertFalse(adapter.onItemMove(0, 1));
            assertTrue(adapter.onItemMove(2, 1));
            shadowOf(list).clickMenuItem(R.id.action_done);
            assertTrue(list.isFinishing());
            String key = index == 1 ? "preferred_forecast_order" : "preferred_observation_order";
            assertEquals(moved, ListItem.loadItems(app, key).get(1).getName());

            // Pausing and resuming the same activity makes the tab rebuild its sections; child 1
            // must use the layout stored as the value of saved item 1, compared by entry name.
            controller.pause().resume();
            Waiter.settle(app);
            ViewGroup sections = tab(main, index).findViewById(R.id.content_container);
            int layout = ListItem.loadItems(app, key).get(1).getValue();
            assertEquals(app.getResources().getResourceEntryName(layout), app.getResources().getResourceEntryName(sections.getChildAt(1).getSourceLayoutResId()));
        }
    }

    @Test
    public void shareHandsAScreenshotToTheShareIntent() throws Exception {
        MainActivity main = home(null);
        // Sharing starts a chooser whose EXTRA_INTENT is an ACTION_SEND with a stream URI; its
        // last path segment must name a non-empty file in the app's external files directory.
        main.findViewById(R.id.btn_share).performClick();
        Waiter.settle(app);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File file = new File(main.getExternalFilesDir(null), uri.getLastPathSegment());
        assertTrue(file.length() > 0);
    }

    /**
     * Calls the SwipeRefreshLayout's private mListener through reflection, so the refresh runs as
     * a pull gesture would start it, then settles before returning the layout.
     */
    private SwipeRefreshLayout pull(View tab) throws Exception {
        SwipeRefreshLayout swipe = tab.findViewById(R.id.swipe_refresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Waiter.settle(app);
        return swipe;
    }

    /**
     * Counts WorkManager entries tagged with LocationUpdateWorker's class name; tests compare
     * counts before and after a pull, so each new enqueue shows as one more entry.
     */
    private int locationWorks() throws Exception {
        return WorkManager.getInstance(app).getWorkInfosByTag(LocationUpdateWorker.class.getName()).get().size();
    }

    @Test
    public void pullToRefreshLoadsAgainWithoutDismissedEarthquakesAndAnUnknownTownShowsNothing() throws Exception {
        MainActivity main = home(null);
        View current = tab(main, 0);
        ViewGroup earthquakes = current.findViewById(R.id.earthquake_btn_container);
        // Tapping the first earthquake button opens WarningDetailActivity; after the later pull,
        // the earthquake row must be hidden.
        earthquakes.getChildAt(0).performClick();
        assertEquals(WarningDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // With temperature_unit set to 1 before the pull, the reloaded temperature must end in F
        // and the spinner must stop.
        SecurePrefs.putValue(app, "temperature_unit", 1);
        int works = locationWorks();
        SwipeRefreshLayout swipe = pull(current);
        assertTrue(text(current, R.id.current_temp), text(current, R.id.current_temp).endsWith("F"));
        assertFalse(swipe.isRefreshing());
        assertEquals(View.GONE, earthquakes.getVisibility());
        // With no saved town, each tab's pull starts the location work and stays in the app.
        assertEquals(works + 1, locationWorks());
        pull(tab(main, 2));
        assertEquals(works + 2, locationWorks());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Town 9999999 has no data: visiting all three tabs must not fail, and the station text
        // must stay empty.
        main = home("9999999");
        for (int index = 0; index < 3; index++) {
            tab(main, index);
        }
        assertEquals("", text(tab(main, 2), R.id.station_text));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletTabsShowTheTownsWeather() throws Exception {
        MainActivity main = home("6501500");
        assertTrue(fragment(main, 0) instanceof TabletHomeCurrentFragment);
        View current = tab(main, 0);
        assertTrue(text(current, R.id.current_temp).startsWith(data("type=N&townid=6501500").getAsJsonObject("current").get("Temp").getAsString()));
        LineChart chart = tab(main, 1).findViewById(R.id.three_hour_forecast_chart);
        assertEquals(data("type=F&townid=6501500").getAsJsonArray("3hr").size(), chart.getData().getDataSetByIndex(0).getEntryCount());
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(text(tab(main, 2), R.id.station_text).contains(data("type=O&townid=6501500").getAsJsonObject("real").get("Stname").getAsString()));
    }
}
