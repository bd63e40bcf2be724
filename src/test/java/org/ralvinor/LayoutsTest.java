/*
 * Inflates every layout file in the app's own res/layout folder under the app theme and collects
 * each RuntimeException as "name: exception", so one run reports every broken layout at once. The
 * two tests run the same pass with default resources and with sw600dp-land resources.
 */
package org.ralvinor;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Every layout of the app (not the libraries') inflates with the app's theme; the widget layouts as RemoteViews.
 */
public class LayoutsTest extends AppTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        inflateAll();
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void everyTabletLayoutInflates() throws Exception {
        inflateAll();
    }

    private void inflateAll() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        String[] own = new File("src/main/res/layout").list();
        for (String file : own) {
            // A file with no matching R.layout field throws NoSuchFieldException outside the try,
            // which fails the test at once instead of being collected.
            Field field = R.layout.class.getField(file.replace(".xml", ""));
            int id = field.getInt(null);
            try {
                if (field.getName().startsWith("appwidget")) {
                    // Widget layouts are built as RemoteViews against the application context and
                    // applied into a fresh parent, the way a widget host applies them.
                    new RemoteViews(app.getPackageName(), id).apply(app, new FrameLayout(app));
                } else {
                    // attachToRoot is false, so the FrameLayout only supplies layout params.
                    inflater.inflate(id, new FrameLayout(activity), false);
                }
            } catch (RuntimeException e) {
                failed.add(field.getName() + ": " + e);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
