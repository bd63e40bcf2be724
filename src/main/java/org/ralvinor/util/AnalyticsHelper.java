/*
 * Holds one application-wide Analytics tracker and forwards screen views and activity start and
 * stop reports to it. init must run first; until both the context and the tracker exist, the
 * tracking and report methods return without doing anything.
 */
package org.ralvinor.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.ralvinor.R;

public class AnalyticsHelper {

	private static Context context = null;
	private static Tracker tracker;

	public static void trackScreenResource(int resourceId) {
		if (!isReady()) {
			return;
		}
		// Resolving the resource needs the stored context, which is why readiness is checked
		// first.
		String screenName = context.getString(resourceId);
		track(screenName);
	}

	public static void trackScreen(String screenName) {
		track(screenName);
	}

	private static void track(String screenName) {
		if (!isReady()) {
			return;
		}

		tracker.setScreenName(screenName);

		// Send a screen view.
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

	}

	public static void init(Context applicationContext) {
		context = applicationContext;
		initTracker(context);
	}

	private static synchronized void initTracker(Context context) {
		AnalyticsHelper.context = context;

		// The tracker is created once, and later init calls only replace the stored context. If
		// creation throws, the tracker stays null and tracking stays disabled.
		if( tracker == null) {

			try {
				GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
				tracker = analytics.newTracker(R.xml.app_tracker);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean isReady() {
		return context != null  && tracker != null;
	}

	public static void reportActivityStart(Activity activity) {
		if(!isReady()){
			return;
		}
		GoogleAnalytics.getInstance(context).reportActivityStart(activity);
	}

	public static void reportActivityStop(Activity activity) {
		if(!isReady()){
			return;
		}
		GoogleAnalytics.getInstance(context).reportActivityStop(activity);
	}

}
