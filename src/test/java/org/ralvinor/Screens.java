package org.ralvinor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.ralvinor.ui.sidemenu.MenuItem;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Drives screens as a user and the system would: starts the activity an intent names, taps
 * views, picks side-menu rows.
 */
public class Screens {

    /**
     * Creates the activity and, unless it finished while being created (as a device would
     * never show it then), makes it visible; then lets its requests finish.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
            if (!controller.get().isFinishing()) {
                controller.start().postCreate(null).resume().visible();
                drawFrames(controller.get());
            }
            Waiter.settle(controller.get());
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Robolectric draws a window once. A device draws the next frame when a pre-draw listener
     * cancels one (as the launcher does while its splash waits), so frames are drawn here until
     * none is cancelled.
     */
    private static void drawFrames(Activity activity) {
        for (int frame = 0; frame < 600 && activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw(); frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The screen this one started, shown; null when it started none, or handed the intent to
     * another app (a chooser, a browser), which is then printed.
     */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent != null && intent.getComponent() == null) {
            System.out.println("-- to another app: " + intent);
            return null;
        }
        return intent == null ? null : start(intent);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Waiter.settle(activity);
    }

    /**
     * Taps the side-menu row of the given SideMenu name; "GROUP/CHILD" opens the group first.
     */
    public static void menu(Activity main, String path) {
        ExpandableListView list = main.findViewById(R.id.expandableListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        String[] names = path.split("/");
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (((MenuItem) adapter.getGroup(g)).getMenu().name().equals(names[0])) {
                if (names.length == 1) {
                    tap(list, ExpandableListView.getPackedPositionForGroup(g));
                } else {
                    list.expandGroup(g);
                    for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                        if (((MenuItem) adapter.getChild(g, c)).getMenu().name().equals(names[1])) {
                            tap(list, ExpandableListView.getPackedPositionForChild(g, c));
                        }
                    }
                }
                Waiter.settle(main);
                return;
            }
        }
        throw new AssertionError("no menu row " + path);
    }

    private static void tap(ExpandableListView list, long packed) {
        int flat = list.getFlatListPosition(packed);
        list.performItemClick(new View(list.getContext()), flat, list.getItemIdAtPosition(flat));
    }
}
