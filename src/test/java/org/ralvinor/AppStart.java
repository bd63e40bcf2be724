package org.ralvinor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvinor.stub.StubServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start, as the README runs it (not part of the test suite): the stand-in server comes
 * up, the manifest's launcher activity starts, and each screen it leads to is printed and saved
 * as a PNG under target/screens. On the statement screen OK is pressed; then the app is started
 * once more, as a second start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final Application app = RuntimeEnvironment.getApplication();
    private int screens;

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("cwb.server", server.baseUrl());
        AppTest.startProviders(app);
        try {
            for (int launch = 1; launch <= 2; launch++) {
                System.out.println("== start " + launch);
                Activity activity = show(launcherIntent());
                while ((activity = next(activity)) != null) {
                    View ok = activity.findViewById(R.id.btn_ok);
                    if (activity.getClass().getSimpleName().equals("StatementActivity") && ok != null) {
                        System.out.println("-- pressing OK");
                        ok.performClick();
                    }
                }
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
     * The screen the given one started, shown; null when it started none.
     */
    private Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : show(intent);
    }

    @SuppressWarnings("unchecked")
    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        Activity activity = controller.get();
        // as on a device, a screen that finishes while it is created is never shown
        if (!activity.isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        Waiter.settle(app);
        View root = activity.getWindow().getDecorView();
        System.out.println("-- " + type.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        print(root);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            File dir = new File("target/screens");
            dir.mkdirs();
            File file = new File(dir, String.format("%02d-%s.png", ++screens, type.getSimpleName()));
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
