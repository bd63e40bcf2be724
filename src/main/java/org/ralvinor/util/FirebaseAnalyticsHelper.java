/*
 * Logs select_content analytics events with an item id through a process-wide FirebaseAnalytics
 * instance. init must run first, and until it does every log call is silently dropped.
 */
package org.ralvinor.util;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.StringRes;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsHelper {

    private static FirebaseAnalytics analytics;
    private static Context appContext;

    public static synchronized void init(Context context) {
        // The context is replaced on every call, but the analytics instance is created only on the
        // first.
        appContext = context;
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context);
        }
    }

    private static boolean isReady() {
        return (appContext != null && analytics != null);
    }

    public static void logSelectContentById(@StringRes int index) {
        if (isReady()) {
            // The string resource's text becomes the logged item id.
            String itemId = appContext.getString(index);
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }
    }

    public static void logSelectContent(String itemId) {
        if (isReady()) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }
    }
}
