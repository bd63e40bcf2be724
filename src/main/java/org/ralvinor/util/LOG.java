/*
 * Writes messages to Android's log at debug, info or warning level, all under the tag CWB.
 * String.valueOf turns a null message into the text "null".
 */
package org.ralvinor.util;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class LOG {

    private static final String TAG = "CWB";

    public static void logDebug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logInfo(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logWarning(String message) {
        Log.w(TAG, String.valueOf(message));
    }
}
