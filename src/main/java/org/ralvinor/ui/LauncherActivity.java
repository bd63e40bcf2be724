/*
 * Shows the launch screen, then opens MainActivity if the stored "use_statement_agreed" flag is
 * true, and StatementActivity otherwise. On API 31 and above, the system splash screen stays up
 * because a pre-draw listener blocks drawing until LauncherViewModel reports its timer finished.
 * Below API 31, a runnable posted with a two-second delay opens the next screen instead.
 */
package org.ralvinor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.splashscreen.SplashScreen;

import com.badoo.mobile.util.WeakHandler;

import org.ralvinor.model.LauncherViewModel;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.SecurePrefs;

public class LauncherActivity extends BaseActivity {

    private Activity activity = this;
    private WeakHandler handler = new WeakHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The androidx splash screen API needs installSplashScreen before super.onCreate, which is
        // why this runs first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            SplashScreen.installSplashScreen(this);
        }

        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            final View content = findViewById(android.R.id.content);
            // createPreDrawListener returns null when ResourceMgr.getAndroidVersion() is below
            // 12.0.
            ViewTreeObserver.OnPreDrawListener listen = createPreDrawListener(content);
            content.getViewTreeObserver().addOnPreDrawListener(listen);
        } else {
            // This waits 2000 ms, then launchRunnable calls openNextScreen.
            handler.postDelayed(launchRunnable, 2000L);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 避免memory leak 需自行清除
        if (handler != null) {
            // Removing the pending runnable stops openNextScreen from running after the activity
            // is destroyed, for example when it closes within the two seconds.
            handler.removeCallbacks(launchRunnable);
        }
    }

    /**
     * The listener holds drawing of the given view until the launcher timer ends, then opens the
     * next screen.
     */
    ViewTreeObserver.OnPreDrawListener createPreDrawListener(View view) {
        if (ResourceMgr.getAndroidVersion() < 12.0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return null;
        }

        // Set up an OnPreDrawListener to the root view.
        return new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Keep the splash screen until the launcher wait is over.
                if (LauncherViewModel.isTimerFinished()) {
                    // The content is ready. Start drawing.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    // The listener is removed before navigating, so later frames do not call
                    // openNextScreen again.
                    openNextScreen();

                    return true;
                } else {
                    // Returning false cancels this frame, so the splash stays visible and the
                    // check runs again on the next draw attempt.
                    return false;
                }
            }
        };
    }

    Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            openNextScreen();
        }
    };

    void openNextScreen() {
        boolean add = false;
        // If the key was never stored, add stays false and the user is sent to StatementActivity.
        if (SecurePrefs.hasValue(activity, "use_statement_agreed")) {
            add = SecurePrefs.getBooleanValue(activity, "use_statement_agreed");
        }
        Intent i = new Intent(activity, (add)? MainActivity.class : StatementActivity.class);
        startActivity(i);
        // finish removes the launcher from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
