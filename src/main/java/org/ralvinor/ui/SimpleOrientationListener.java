/*
 * Turns raw sensor angles from OrientationEventListener into four orientation bands and reports a
 * portrait or landscape Configuration value to subclasses through onRotationChanged.
 * onOrientationChanged maps the degrees to a band and calls updateOrientation only when the band
 * changes. updateOrientation compares the band with the device's natural orientation, which
 * computeOrientation works out once and which is then cached.
 */
package org.ralvinor.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import java.util.concurrent.locks.ReentrantLock;

public abstract class SimpleOrientationListener extends OrientationEventListener {

    private Context context;

    public SimpleOrientationListener(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * A fair lock guards the one-time computation, and volatile makes the cached value visible
     * across threads.
     */
    private ReentrantLock lock = new ReentrantLock(true);
    private volatile int cachedOrientation;

    private int getCachedOrientation() {
        // 0 is Configuration.ORIENTATION_UNDEFINED and stands for not yet computed here; after the
        // first computation, the value is reused and never recomputed.
        if (cachedOrientation == 0) {
            lock.lock();
            cachedOrientation = computeOrientation(context);
            lock.unlock();
        }

        return cachedOrientation;
    }

    private int computeOrientation(Context context) {

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Configuration configuration = context.getResources().getConfiguration();

        int rotation = windowManager.getDefaultDisplay().getRotation();
        boolean landscapeDevice = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean rotationsNatural = (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180);
        int orientation;
        // Finds the device's natural orientation: landscape at rotation 0 or 180, or portrait at
        // rotation 90 or 270, both mean a landscape-natural device. Example: a phone held upright
        // at rotation 0 with a portrait configuration gives PORTRAIT.
        if ((rotationsNatural && landscapeDevice) || (!rotationsNatural && !landscapeDevice)) {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }
        return orientation;

    }

    public abstract void onRotationChanged(int orientation);


    private void updateOrientation(int degrees) {
        int orientation_ = degrees;

        int cachedOrientation = getCachedOrientation();

        // Bands 0 and 2 equal Surface.ROTATION_0 and ROTATION_180, so they report the natural
        // orientation, and bands 1 and 3 report the other one. Example: a portrait-natural phone
        // turned to 90 degrees is in band 1 and reports LANDSCAPE.
        onRotationChanged((orientation_ == Surface.ROTATION_0 || orientation_ == Surface.ROTATION_180)
                ? cachedOrientation
                : cachedOrientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT
                : Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * The last band seen; it is -1 until the first reading and while the angle sits in a gap
     * between bands.
     */
    public int orientation = -1;

    @Override
    public void onOrientationChanged(int degrees) {
        int tempState = 0;
        // Each band spans 60 degrees around 0, 90, 180 or 270, and angles in the 30-degree gaps
        // give -1, so small wobbles near a boundary do not flip the result.
        if (degrees >= 330 || degrees < 30) {
            tempState = 0;// portrait
        } else if (degrees >= 60 && degrees < 120) {
            tempState = 1;// landscape
        } else if (degrees >= 150 && degrees < 210) {
            tempState = 2;// reverse portrait
        } else if (degrees >= 240 && degrees < 300) {
            tempState = 3;// revers landscape
        } else {
            tempState = -1;
        }

        if (orientation != tempState) {
            // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device lies
            // flat, and such readings leave the stored band untouched. A reading in a gap sets the
            // band to -1 without a callback, so coming back to the same band reports it again.
            if (degrees != -1) {
                orientation = tempState;
                if (orientation != -1)
                    updateOrientation(orientation);
            }
        }
    }

}
