/*
 * Tests the settings a user reaches from the side menu and the checks made at start-up. Most tests
 * start the main screen through main(), which clears any activity that the start opened, and then
 * drive menu rows with Screens.menu. They verify the results through SecurePrefs values, widget
 * broadcasts, the text on screen and the recorded intents. The tests cover cycling units,
 * switching the language with and without a push token, refreshing the town and web-page
 * catalogues by date, and the update prompt that stops once a version is skipped.
 */
package org.ralvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.junit.Test;
import org.ralvinor.fcm.FcmMessagingService;
import org.ralvinor.fcm.model.FcmSetting;
import org.ralvinor.ui.ListActivity;
import org.ralvinor.ui.MainActivity;
import org.ralvinor.ui.WebPageActivity;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.SecurePrefs;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Settings from the side menu and start-up: units, language, catalogues, the update prompt.
 */
public class SettingsTest extends AppTest {

    private MainActivity main() {
        // Records the agreement before each start, so the flag is already set whenever a test
        // starts the main screen through this helper.
        SecurePrefs.putValue(app, "use_statement_agreed", true);
        MainActivity main = Screens.start(new Intent(app, MainActivity.class));
        // Drains every intent the start recorded, so each later getNextStartedActivity call sees
        // only what the test itself triggered.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened is not under test here
        }
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the unit row; returns the index it stored and whether the widgets were told. */
    private int tap(MainActivity main, String row, String key, boolean widgets) {
        // Clears earlier broadcasts, so the widget check below sees only the broadcasts caused by
        // this one tap.
        shadowOf(app).clearBroadcastIntents();
        Screens.menu(main, "UNIT_SETTING/" + row);
        assertEquals(widgets, shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())));
        return SecurePrefs.getIntegerValue(app, key);
    }

    @Test
    public void unitsCycleOnTapAndChangeWhatTheHomeShows() {
        MainActivity main = main();
        String celsius = text(main, R.id.current_temp);
        int c = Integer.parseInt(celsius.replace("°C", ""));
        assertTrue(text(main, R.id.current_date_time).matches(".* [01]\\d:\\d\\d [AP]M"));

        // Temperature and time format toggle between 0 and 1, and each tap sends the widget update
        // broadcast. Wind and tide taps send none.
        assertEquals(1, tap(main, "TEMPERATURE_SETTING", "temperature_unit", true));
        assertEquals(1, tap(main, "TIME_FORMAT_SETTING", "time_system", true));
        // Goes back to the home row so the home screen redraws with the newly stored units.
        Screens.menu(main, "HOME");
        assertEquals((int) Math.rint(c * 9.0 / 5.0 + 32) + "°F", text(main, R.id.current_temp));
        assertTrue(text(main, R.id.current_date_time).matches(".* [0-2]\\d:\\d\\d"));

        assertEquals(0, tap(main, "TEMPERATURE_SETTING", "temperature_unit", true));
        assertEquals(0, tap(main, "TIME_FORMAT_SETTING", "time_system", true));
        Screens.menu(main, "HOME");
        assertEquals(celsius, text(main, R.id.current_temp));

        assertEquals(1, tap(main, "WIND_SETTING", "wind_unit", false));
        // Wind steps through 0, 1 and 2. Tide goes to 2 and then wraps back to 0.
        assertEquals(2, tap(main, "WIND_SETTING", "wind_unit", false));
        assertEquals(2, tap(main, "TIDAL_SETTING", "tidal_unit", false));
        assertEquals(0, tap(main, "TIDAL_SETTING", "tidal_unit", false));
    }

    @Test
    public void aLanguageIsAppliedToEveryRequestAndReRegistersPush() {
        MainActivity main = main();
        assertEquals("Zhongzheng District, Taipei City", text(main, R.id.title_text));
        Screens.menu(main, "LANGUAGE");
        ListActivity list = (ListActivity) Screens.next(main);

        // without a token only the language changes
        assertNull(NewsHelpAboutTest.tapRow(list, R.id.recycler_view, 0));
        assertEquals(1, (int) SecurePrefs.getIntegerValue(app, "locale"));
        assertEquals("C", CWBService.getLocaleCode(app));
        main = main();
        assertEquals("中正區, 臺北市", text(main, R.id.title_text));
        assertTrue(SecurePrefs.hasValue(app, "web_page"));

        // with one, push follows the language, then the main screen starts again
        Robolectric.setupService(FcmMessagingService.class).onNewToken("token-1");
        Waiter.settle(app);
        assertEquals("C", FcmSetting.loadFromPrefs(app).getLanguage());
        Intent relaunch = NewsHelpAboutTest.tapRow(list, R.id.recycler_view, 1);
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals("E", FcmSetting.loadFromPrefs(app).getLanguage());
        assertEquals("E", CWBService.getLocaleCode(app));
        main = Screens.start(relaunch);
        assertEquals("Zhongzheng District, Taipei City", text(main, R.id.title_text));
        // the toolbar's language button opens the same list
        Screens.click(main, R.id.btn_locale);
        // The toolbar button opens the language list, marked by type 3 in its extras.
        assertEquals(3, shadowOf(main).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void theTownCatalogueRefreshesWhenAMonthHasPassed() {
        String today = DateTimeFormat.forPattern("yyyy/MM/dd").print(new DateTime());
        String tenDaysAgo = DateTimeFormat.forPattern("yyyy/MM/dd").print(new DateTime().minusDays(10));
        // A date ten days back is not due for a refresh, so the date stays the same and no county
        // catalogue gets stored.
        SecurePrefs.putValue(app, "last_update_time", tenDaysAgo);
        main();
        assertEquals(tenDaysAgo, SecurePrefs.getPlainString(app, "last_update_time"));
        assertFalse(SecurePrefs.hasValue(app, "all_county"));

        // A date 40 days back is past a month, so the start stores today's date, the county list
        // and the town lists, for example town_65.
        SecurePrefs.putValue(app, "last_update_time", DateTimeFormat.forPattern("yyyy/MM/dd").print(new DateTime().minusDays(40)));
        MainActivity main = main();
        assertEquals(today, SecurePrefs.getPlainString(app, "last_update_time"));
        assertTrue(SecurePrefs.getPlainString(app, "all_county").contains("\"63\""));
        assertTrue(SecurePrefs.getPlainString(app, "town_65").contains("6501500"));

        // the web-page catalogue gives the pages the screens open
        assertTrue(SecurePrefs.hasValue(app, "web_page_en"));
        // the drawer, closed once on the home page, keeps it marked after a row that opens a screen
        DrawerLayout drawer = main.findViewById(R.id.drawer);
        // Opening and closing without animation leaves the drawer closed on the home page before a
        // row is tapped.
        drawer.openDrawer(GravityCompat.START, false);
        drawer.closeDrawer(GravityCompat.START, false);
        Screens.menu(main, "WEATHER_CHECK_IN/LATEST_CHECK_IN");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        // The page URL comes from the web-page catalogue stored during the refresh, which is why
        // it starts with the shared server's base URL.
        assertEquals(server.baseUrl() + "/page/checkin/latest", page.getDataString());
        // A row that opens another screen leaves the checked position at 0, the home row.
        assertEquals(0, ((ExpandableListView) main.findViewById(R.id.expandableListView)).getCheckedItemPosition());
    }

    @Test
    public void anUpdateIsDueOnTheSameDayOfTheNextMonth() {
        // If today is the 15th, a last update on the 16th of last month is not due yet, while one
        // on the 15th is.
        SecurePrefs.putValue(app, "last_update_time", DateTimeFormat.forPattern("yyyy/MM/dd").print(new DateTime().minusMonths(1).plusDays(1)));
        assertFalse(ResourceMgr.isUpdateDue(app));
        SecurePrefs.putValue(app, "last_update_time", DateTimeFormat.forPattern("yyyy/MM/dd").print(new DateTime().minusMonths(1)));
        assertTrue(ResourceMgr.isUpdateDue(app));
    }

    @Test
    public void anOlderVersionIsOfferedTheUpdateUntilItIsSkipped() {
        main();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Lowering the installed version below "1.0.0" is what makes the start show the update
        // dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
        main();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.0.0"));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Runs the main looper so the neutral button's handler finishes before the skipped version
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.0.0", SecurePrefs.getPlainString(app, "skip_version"));

        // Clears the recorded dialog, so the null check below shows that no new dialog opened for
        // the skipped version.
        ShadowAlertDialog.reset();
        main();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
