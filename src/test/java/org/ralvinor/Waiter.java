package org.ralvinor;

import android.content.Context;

import org.ralvinor.util.HttpClient;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

/**
 * Runs the main looper while the app works: HttpClient answers on the main thread.
 */
public class Waiter {

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            pause();
        }
    }

    /**
     * Returns once no request has been in flight for two seconds of the main looper's clock
     * (screens start some of their work after a delay).
     */
    public static void settle(Context context) {
        Dispatcher dispatcher = HttpClient.getOkHttpClient(context).dispatcher();
        int quiet = 0;
        long end = System.currentTimeMillis() + 60000;
        while (quiet < 20 && System.currentTimeMillis() < end) {
            pause();
            quiet = dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0 ? quiet + 1 : 0;
        }
    }

    private static void pause() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
