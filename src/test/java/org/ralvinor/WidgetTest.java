/*
 * Robolectric tests of the home-screen weather widget. Each test places a widget through place(),
 * which creates it in the shadow AppWidgetManager, gives it a fixed height and walks the configure
 * activity's dialogs. The test then acts on the views the host holds for that widget through tap()
 * and reads them back through text(). place() leaves the configure activity in a field so a test
 * can check how it finished. Every tap, confirm and alarm firing is followed by Waiter.settle, so
 * the widget has been redrawn before anything is asserted.
 */
package org.ralvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.ralvinor.appwidget.AppWidgetConfigureActivity;
import org.ralvinor.appwidget.CWBAppWidgetProvider;
import org.ralvinor.model.County;
import org.ralvinor.model.PreferredLocation;
import org.ralvinor.model.Town;
import org.ralvinor.model.Unit;
import org.ralvinor.ui.AlarmAssistantActivity;
import org.ralvinor.ui.MainActivity;
import org.ralvinor.ui.WarningActivity;
import org.ralvinor.util.SecurePrefs;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home-screen widget: placed and configured, its buttons, its refresh alarm.
 */
public class WidgetTest extends AppTest {

    private ShadowAppWidgetManager host() {
        return shadowOf(AppWidgetManager.getInstance(app));
    }

    private static void choose(FragmentActivity activity, String tag, int index) {
        // Finds the dialog fragment by its tag and clicks row index of the list inside its dialog,
        // passing index as both position and id.
        ListView list = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(R.id.list);
        list.performItemClick(list.getChildAt(index), index, index);
        // The choice may start work off the main thread, so the activity is settled before the
        // next click.
        Waiter.settle(activity);
    }

    private String text(int widget, int id) {
        return ((TextView) host().getViewFor(widget).findViewById(id)).getText().toString();
    }

    /**
     * Places a widget of the given height (dp) and configures it as its host starts the
     * configure screen: interval (0: 5 minutes, 1: 10), a chosen town of New Taipei City.
     */
    private int place(int heightDp, int interval, String town) {
        int widget = host().createWidget(CWBAppWidgetProvider.class, R.layout.appwidget);
        Bundle options = new Bundle();
        // Minimum and maximum heights are set to the same value, so the widget sees exactly one
        // size (110 dp in most tests, 230 dp for the medium layout).
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightDp);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, heightDp);
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(widget, options);
        // Starts the configure screen with the widget id, as a host does when the widget is
        // placed.
        configured = Screens.start(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, AppWidgetConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget));
        Screens.click(configured, R.id.btn_select_update_interval);
        choose(configured, "SELECT_UPDATE_INTERVAL_DIALOG", interval);
        Screens.click(configured, R.id.btn_select_locate_method);
        choose(configured, "SELECT_LOCALE_METHOD_DIALOG", 1);
        Screens.click(configured, R.id.btn_select_location);
        AlarmTest.pickTown(configured, "SELECT_TOWN_DIALOG", "New Taipei City", town);
        ((SeekBar) configured.findViewById(R.id.seekbar)).setProgress(20);
        Screens.click(configured, R.id.btn_confirm);
        // The whole app is settled, not just the activity, because confirming triggers the
        // widget's first update.
        Waiter.settle(app);
        return widget;
    }

    /**
     * Set by place() so a test can check how the last configure screen finished.
     */
    private AppWidgetConfigureActivity configured;

    /**
     * Taps a view of the widget as shown by its host.
     */
    private void tap(int widget, int id) {
        host().getViewFor(widget).findViewById(id).performClick();
        Waiter.settle(app);
    }

    @Test
    public void placingConfiguresThenShowsTheTown() throws Exception {
        int widget = place(110, 1, "Banqiao District");
        // A configure activity must finish with RESULT_OK and the widget id, or the host drops the
        // widget.
        assertTrue(configured.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(configured).getResultCode());
        assertEquals(widget, shadowOf(configured).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // Interval index 1 is stored as 10 minutes.
        assertEquals(10, (int) SecurePrefs.getIntegerValue(app, "appwidget_update_interval"));
        assertEquals(20, (int) SecurePrefs.getIntegerValue(app, "appwidget_transparency"));
        // The town place() picked, Banqiao District, is saved as id 6500100.
        assertEquals("6500100", PreferredLocation.loadAppWidgetLocation(app).getTownId());
        JsonObject served = feed("type=X&townid=6500100").getAsJsonObject();
        // The widget puts each comma-separated part of the served name on its own line, as the
        // Tamsui check below shows.
        assertEquals(served.getAsJsonObject("info").get("Name").getAsString().replace(", ", "\n"), text(widget, R.id.location_text));
        assertEquals(served.getAsJsonObject("current").get("Temp").getAsString(), text(widget, R.id.temperature_text));
        assertEquals(served.get("warn").getAsString(), text(widget, R.id.warning_text));

        // its configure button opens the same screen, which shows what was saved; a second town,
        // 97 % transparency: an alpha of 3 % of 255
        tap(widget, R.id.btn_configure);
        // The configure button only records an intent in Robolectric, so the test starts that
        // activity itself.
        AppWidgetConfigureActivity again = (AppWidgetConfigureActivity) Screens.start(shadowOf(app).getNextStartedActivity());
        assertEquals(20, ((SeekBar) again.findViewById(R.id.seekbar)).getProgress());
        Screens.click(again, R.id.btn_select_location);
        AlarmTest.pickTown(again, "SELECT_TOWN_DIALOG", "New Taipei City", "Tamsui District");
        ((SeekBar) again.findViewById(R.id.seekbar)).setProgress(97);
        Screens.click(again, R.id.btn_confirm);
        Waiter.settle(app);
        assertEquals("Tamsui District\nNew Taipei City", text(widget, R.id.location_text));
        View shown = host().getViewFor(widget);
        // 255 × 3 / 100 is 7.65, and the expected 7 shows the fraction is dropped rather than
        // rounded; the background colour and the image alpha must agree.
        assertEquals(7, Color.alpha(((ColorDrawable) shown.findViewById(R.id.click_container).getBackground()).getColor()));
        assertEquals(7, ((ImageView) shown.findViewById(R.id.appwidget_background)).getImageAlpha());
    }

    @Test
    public void refreshWhileTheServerIsDownKeepsTheCachedDataTillTheNetworkIsBack() {
        int widget = place(110, 0, "Banqiao District");
        String shown = text(widget, R.id.location_text);
        try {
            // Points the app's server address at a loopback port expected to refuse connections,
            // so the refresh fails.
            System.setProperty("cwb.server", "http://127.0.0.1:1");
            tap(widget, R.id.btn_refresh);
            // A failed refresh keeps the cached data on screen and only shows the error indicator.
            assertEquals(shown, text(widget, R.id.location_text));
            assertEquals(View.VISIBLE, host().getViewFor(widget).findViewById(R.id.error_indicator).getVisibility());
        } finally {
            // Restored in finally, so the network-back refresh below and later tests reach the
            // test server again.
            System.setProperty("cwb.server", server.baseUrl());
        }
        // CWBApp's observer redraws the widgets when a network comes up
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        // Robolectric does not report a network coming up on its own, so every registered callback
        // is called by hand.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(manager.getActiveNetwork());
        }
        Waiter.settle(app);
        // The error indicator hides once the redraw triggered by the network coming back succeeds.
        assertEquals(View.GONE, host().getViewFor(widget).findViewById(R.id.error_indicator).getVisibility());
    }

    @Test
    public void forecastButtonsSwitchTheMediumWidget() throws Exception {
        // 230 dp selects the medium layout; its fourth-day view shows that the weekly forecast is
        // shown first.
        int widget = place(230, 0, "Banqiao District");
        assertNotNull(host().getViewFor(widget).findViewById(R.id.day4_text));
        tap(widget, R.id.btn_three_hour);
        // Reads the first three-hour entry's hour from the same feed and formats it as the widget
        // should.
        String hour = feed("type=X&townid=6500100").getAsJsonObject().getAsJsonArray("3hr").get(0).getAsJsonObject().get("Hour").getAsString();
        assertEquals(Unit.formatHour(app, Integer.parseInt(hour)), text(widget, R.id.hour1_text));
        // Switching forecasts swaps the views themselves, so the other forecast's ids disappear
        // rather than being hidden.
        assertNull(host().getViewFor(widget).findViewById(R.id.day4_text));
        tap(widget, R.id.btn_one_week);
        assertNull(host().getViewFor(widget).findViewById(R.id.hour1_text));
    }

    @Test
    public void widgetAreasOpenTheirScreens() {
        int widget = place(110, 0, "Banqiao District");
        // areas[i] must open screens[i]; getNextStartedActivity consumes each intent, so every
        // pass sees only its own tap.
        int[] areas = {R.id.btn_warning, R.id.click_container, R.id.date_time_container};
        Class<?>[] screens = {WarningActivity.class, MainActivity.class, AlarmAssistantActivity.class};
        for (int i = 0; i < areas.length; i++) {
            tap(widget, areas[i]);
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void alarmChainRefreshesAtTheChosenInterval() {
        // the app's clock (Joda's) stands still but where the test moves it
        long now = System.currentTimeMillis();
        // Scheduled trigger times are computed from this frozen instant, so the 4 to 5 minute
        // bound below can be checked exactly.
        DateTimeUtils.setCurrentMillisFixed(now);
        int widget = place(110, 1, "Banqiao District");
        ShadowAlarmManager alarms = AlarmTest.alarms(app);
        // Placing the widget starts one alarm, not one per setting saved.
        assertEquals(1, alarms.getScheduledAlarms().size());
        // the widget's town changes without an update: only a refresh shows it
        County county = CWBApp.countiesByName.get("65");
        for (Town town : CWBApp.townsByCounty.get("65")) {
            if (town.getId().equals("6501500")) {
                // Saves town 6501500 of county 65 (Tamsui District, per the later assertion) for
                // the widget without sending an update.
                PreferredLocation.saveAppWidgetLocation(app, new PreferredLocation(county, town));
            }
        }
        // with 10 minutes chosen an alarm comes every 5 minutes, and the second sends REFRESH
        for (String expected : new String[]{"Banqiao District", "Tamsui District"}) {
            ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
            long in = next.triggerAtTime - now;
            assertTrue(in > 4 * 60 * 1000 && in <= 5 * 60 * 1000);
            // The clock is moved to the alarm's time before firing it, so the app sees that time
            // as having passed.
            now = next.triggerAtTime;
            DateTimeUtils.setCurrentMillisFixed(now);
            alarms.fireAlarm(next);
            Waiter.settle(app);
            // Each firing schedules the next alarm, so exactly one stays pending; the chain never
            // stops and never doubles.
            assertEquals(1, alarms.getScheduledAlarms().size());
            // The first firing still shows Banqiao and only the second, the refresh, shows the
            // newly saved town.
            assertEquals(expected + "\nNew Taipei City", text(widget, R.id.location_text));
        }
    }
}
