/*
 * Runs a task on the main thread: directly when the caller is already on it, otherwise posted to a
 * main-looper handler to run later.
 */
package org.ralvinor.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.VisibleForTesting;

public class HandlerMgr {

    @VisibleForTesting
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable task) {
        if (Thread.currentThread() == mainHandler.getLooper().getThread()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
