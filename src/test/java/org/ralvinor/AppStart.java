package org.ralvinor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvinor.stub.StubServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start, as the README runs it (not part of the test suite): the stand-in server comes
 * up, the manifest's launcher activity starts, and each screen it leads to is printed and saved
 * as a PNG under target/screens. On the statement screen OK is pressed; then the app is started
 * once more, as a second start. The system property "steps" then drives the last screen:
 * comma-separated "menu:ROW" or "menu:GROUP/ROW" (a side-menu row by its SideMenu name),
 * "click:view_id" (a view by its id name), "tab:N" (home tab N, from 0) and "back"; each step's
 * screen is shown too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    private final Application app = RuntimeEnvironment.getApplication();
    private int screens;

    @Test
    public void start() throws Exception {
        File[] old = new File("target/screens").listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
        StubServer server = StubServer.start(0);
        System.setProperty("cwb.server", server.baseUrl());
        AppTest.startProviders(app);
        AppTest.online(app);
        try {
            Activity current = null;
            for (int launch = 1; launch <= 2; launch++) {
                System.out.println("== start " + launch);
                Activity activity = show(Screens.start(launcherIntent()));
                while (activity != null) {
                    current = activity;
                    View ok = activity.findViewById(R.id.btn_ok);
                    if (activity.getClass().getSimpleName().equals("StatementActivity") && ok != null) {
                        System.out.println("-- pressing OK");
                        ok.performClick();
                    }
                    activity = show(Screens.next(activity));
                }
            }
            for (String step : System.getProperty("steps", "").split(",")) {
                if (step.isEmpty()) {
                    continue;
                }
                System.out.println("== " + step);
                if (step.startsWith("menu:")) {
                    Screens.menu(current, step.substring(5));
                } else if (step.startsWith("click:")) {
                    Screens.click(current, app.getResources().getIdentifier(step.substring(6), "id", app.getPackageName()));
                } else if (step.startsWith("tab:")) {
                    ((ViewPager) current.findViewById(R.id.home_view_pager)).setCurrentItem(Integer.parseInt(step.substring(4)));
                    Waiter.settle(app);
                } else if (step.equals("back")) {
                    current.onBackPressed();
                    Waiter.settle(app);
                }
                Activity next = Screens.next(current);
                current = show(next != null ? next : current);
            }
        } finally {
            System.clearProperty("cwb.server");
            server.stop();
        }
    }

    private Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        return intent.setClassName(app, found.get(0).activityInfo.name);
    }

    /**
     * Prints the screen's texts and saves its picture.
     */
    private Activity show(Activity activity) throws Exception {
        if (activity == null) {
            return null;
        }
        String name = activity.getClass().getSimpleName();
        View root = activity.getWindow().getDecorView();
        System.out.println("-- " + name + (activity.isFinishing() ? " (finished)" : ""));
        print(root);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            new File("target/screens").mkdirs();
            File file = new File("target/screens", String.format("%02d-%s.png", ++screens, name));
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   saved " + file);
        }
        return activity;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
