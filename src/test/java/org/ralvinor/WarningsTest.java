/*
 * Tests the warning screens against the served feed of warnings. A phone test follows the path
 * from the toolbar badge to the list, then to one warning's page and its share chooser. It then
 * sends an empty local broadcast and checks that both the badge and the button respond to it.
 * Other tests cover the tablet popup list, a list started with no items handed to it, and a detail
 * screen that keeps its measured width and URL when it is recreated.
 */
package org.ralvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.ralvinor.model.Warning;
import org.ralvinor.ui.MainActivity;
import org.ralvinor.ui.WarningActivity;
import org.ralvinor.ui.WarningDetailActivity;
import org.ralvinor.util.SecurePrefs;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Warnings: the toolbar count, the list and a warning's page.
 */
public class WarningsTest extends AppTest {

    private static TextView row(Activity list, int position) {
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        // Only holders that have been laid out are found, so this is used for rows already on
        // screen and returns null for any other row.
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title_text);
    }

    @Test
    public void badgeCountsWarningsAndOpensListThenPage() throws Exception {
        // The served array is the expected source both for the badge count and for the first row's
        // title and URL.
        JsonArray served = feed("type=0").getAsJsonArray();
        SecurePrefs.putValue(app, "use_statement_agreed", true);
        MainActivity main = Screens.start(new Intent(app, MainActivity.class));
        TextView badge = main.findViewById(R.id.warning_text);
        assertEquals(String.valueOf(served.size()), badge.getText().toString());

        Screens.click(main, R.id.btn_warning);
        Activity list = Screens.next(main);
        assertEquals(WarningActivity.class, list.getClass());
        assertEquals(served.size(), ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        String first = served.get(0).getAsJsonObject().get("Title").getAsString();
        assertEquals(first, row(list, 0).getText().toString());

        ((RecyclerView) list.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = Screens.next(list);
        assertEquals(WarningDetailActivity.class, detail.getClass());
        assertEquals(first, ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
        assertEquals(served.get(0).getAsJsonObject().get("URL").getAsString(),
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
        // Sharing hands the warning to another app through a chooser intent rather than to a
        // screen in this app.
        shadowOf(detail).clickMenuItem(R.id.action_share);
        Waiter.settle(app);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());

        // a moment with none: the count follows, and the button opens nothing
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("org.ralvinor.action.UPDATE_WARNING")
                .putParcelableArrayListExtra("WARNING", new ArrayList<>()));
        Waiter.settle(main);
        assertEquals("0", badge.getText().toString());
        Screens.click(main, R.id.btn_warning);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * A wide landscape tablet shows the list as a popup window instead of starting a list screen.
     */
    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletShowsThePopupList() throws Exception {
        SecurePrefs.putValue(app, "use_statement_agreed", true);
        MainActivity main = Screens.start(new Intent(app, MainActivity.class));
        Screens.click(main, R.id.btn_warning);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView recycler = popup.getContentView().findViewById(R.id.recycler_view);
        // Waits for the popup's items to arrive before looking up the second row's holder.
        Waiter.settle(app);
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping a row closes the popup and starts the detail screen, passing the warning as a
        // parcelable "warning" extra.
        assertFalse(popup.isShowing());
        Warning second = new Gson().fromJson(feed("type=0").getAsJsonArray().get(1), Warning.class);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(second.getTitle(), ((Warning) detail.getParcelableExtra("warning")).getTitle());
    }

    @Test
    public void listStartedWithoutItemsFetchesThem() throws Exception {
        JsonArray served = feed("type=0").getAsJsonArray();
        // Started with no items in its extras, the list fetches the feed itself and ends up with
        // the same count.
        Activity list = Screens.start(new Intent(app, WarningActivity.class));
        assertEquals(served.size(), ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void detailKeepsItsStateAcrossRecreation() throws Exception {
        Warning warning = new Gson().fromJson(feed("type=0").getAsJsonArray().get(1), Warning.class);
        ActivityController<WarningDetailActivity> detail = Robolectric.buildActivity(WarningDetailActivity.class,
                new Intent(app, WarningDetailActivity.class).putExtra("warning", warning)).setup();
        // the page's size as measured at its first full load (a WebView here measures 0)
        Field width = WarningDetailActivity.class.getDeclaredField("mWidth");
        width.setAccessible(true);
        width.setInt(detail.get(), 720);

        detail.recreate();
        assertEquals(720, width.getInt(detail.get()));
        WebView web = detail.get().findViewById(R.id.webview);
        // After recreation the page shows the warning's link again.
        assertEquals(warning.getLink(), shadowOf(web).getLastLoadedUrl());
    }
}
