/*
 * Opens the news, help and about sections from the side menu and checks what their rows and links
 * start. main() starts the home screen with the agreement set and drains every activity that start
 * launched. As a result, each later getNextStartedActivity returns only what the test's own tap
 * started. tapRow and tapLink perform a tap and return that intent, or null when nothing was
 * started.
 */
package org.ralvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.ralvinor.ui.HelpActivity;
import org.ralvinor.ui.HelpDetailActivity;
import org.ralvinor.ui.IntroActivity;
import org.ralvinor.ui.MainActivity;
import org.ralvinor.ui.WeatherIconActivity;
import org.ralvinor.ui.WebPageActivity;
import org.ralvinor.util.SecurePrefs;
import org.robolectric.shadows.ShadowToast;

/**
 * News, help and about, each from its side-menu row.
 */
public class NewsHelpAboutTest extends AppTest {

    private MainActivity main() {
        SecurePrefs.putValue(app, "use_statement_agreed", true);
        MainActivity main = Screens.start(new Intent(app, MainActivity.class));
        // Each call pops one started intent; the loop ends once the queue is empty.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened is not under test here
        }
        return main;
    }

    /** Taps the row at position of the list with the given id and returns what it started. */
    static Intent tapRow(Activity activity, int listId, int position) {
        // findViewById returns the first view with that id in the activity's hierarchy, so the id
        // alone picks the list.
        RecyclerView list = activity.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Waiter.settle(activity);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newsListsTheStandInsNewsAndOpensTheirLinks() {
        MainActivity main = main();
        Screens.menu(main, "NEWS");
        RecyclerView list = main.findViewById(R.id.news_container).findViewById(R.id.recycler_view);
        // The news list from the test server holds two items.
        assertEquals(2, list.getAdapter().getItemCount());

        Intent view = tapRow(main, R.id.recycler_view, 0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.baseUrl() + "/page/news/1", view.getDataString());
        // the second item has no link
        assertNull(tapRow(main, R.id.recycler_view, 1));
    }

    @Test
    public void helpOpensItsTopicsTheIconLegendAndTheIntro() {
        MainActivity main = main();
        Screens.menu(main, "HELP");
        HelpActivity help = (HelpActivity) Screens.next(main);

        // Each row is {list id, position, expected type extra}; for example, position 1 of
        // recycler_view1 must open HelpDetailActivity with type 2.
        int[][] rows = {{R.id.recycler_view1, 0, 1}, {R.id.recycler_view1, 1, 2}, {R.id.recycler_view2, 2, 3}};
        for (int[] row : rows) {
            Intent detail = tapRow(help, row[0], row[1]);
            assertEquals(HelpDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(row[2], detail.getIntExtra("type", 0));
            HelpDetailActivity screen = Screens.start(detail);
            // The detail screen's title must equal the intent's title extra, and its pager must
            // have at least one page.
            assertEquals(detail.getStringExtra("title"), ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
            assertTrue(((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter().getCount() > 0);
        }

        // Position 0 of the second list opens the weather icon legend, and position 1 opens the
        // intro.
        Intent icons = tapRow(help, R.id.recycler_view2, 0);
        RecyclerView legend = Screens.<WeatherIconActivity>start(icons).findViewById(R.id.recycler_view);
        assertTrue(legend.getAdapter().getItemCount() > 0);

        IntroActivity intro = Screens.start(tapRow(help, R.id.recycler_view2, 1));
        // Skipping finishes the intro and records app_intro as true.
        assertEquals(6, ((ViewPager) intro.findViewById(R.id.view_pager)).getAdapter().getCount());
        Screens.click(intro, R.id.btn_skip);
        assertTrue(intro.isFinishing());
        assertTrue(SecurePrefs.getBooleanValue(app, "app_intro"));
    }

    @Test
    public void aboutShowsTheVersionCopiesTheClientIdAndOpensItsLinks() {
        MainActivity main = main();
        Screens.menu(main, "ABOUT");
        TextView version = main.findViewById(R.id.version);
        assertEquals("1.0.0", version.getText().toString());

        // Long-pressing the version copies the client id; with none stored, it shows a toast
        // instead.
        version.performLongClick();
        assertEquals("No Client ID available", ShadowToast.getTextOfLatestToast());
        SecurePrefs.putValue(app, "fcm_client_id", "7");
        version.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Contact opens an external VIEW intent, while privacy opens the in-app WebPageActivity
        // with the page URL as data.
        Intent contact = tapLink(main, R.id.contact_us);
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals(server.baseUrl() + "/page/ebox", contact.getDataString());
        Intent privacy = tapLink(main, R.id.privacy);
        assertEquals(WebPageActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/page/policy", privacy.getDataString());
    }

    private static Intent tapLink(Activity activity, int id) {
        TextView text = activity.findViewById(id);
        // The text must be a Spannable carrying a ClickableSpan. The first span's onClick is
        // invoked directly rather than through a touch on the view.
        Spannable span = (Spannable) text.getText();
        span.getSpans(0, span.length(), ClickableSpan.class)[0].onClick(text);
        return shadowOf(activity).getNextStartedActivity();
    }
}
