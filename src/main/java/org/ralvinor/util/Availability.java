/*
 * Answers questions about the device and UI state: whether a home-screen widget instance exists
 * and still needs exact alarms, whether an activity or fragment is usable, and whether location,
 * network and notifications are on. It also gates actions on connectivity. The enforce methods all
 * rest on isNetworkAvailable: when it is true they show the relay view if one is given and call
 * available(). When it is false they may toast a message, and only the Callback2 variant reports
 * onUnavailable. The Default variants just supply the not-connected string resource.
 */
package org.ralvinor.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import org.ralvinor.R;
import org.ralvinor.appwidget.CWBAppWidgetProvider;

public class Availability {

    /**
     * True when at least one widget of CWBAppWidgetProvider is placed; an empty id array means
     * none.
     */
    public static boolean hasAppWidget(Context context) {
        Context appContext = context.getApplicationContext();
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(appContext);
        ComponentName componentName = new ComponentName(appContext, CWBAppWidgetProvider.class);
        int[] ids = widgetManager.getAppWidgetIds(componentName);
        return ids.length > 0;
    }

    /**
     * True when a placed widget needs exact alarms for its refresh and the app may not set them.
     */
    public static boolean needsExactAlarmPermission(Context context) {
        // Before Android 12 (S) exact alarms need no special grant, so this is false there. The &&
        // order also means the alarm service is queried only when a widget exists.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && hasAppWidget(context)
                && !((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms();
    }

    public static boolean isActivityAlive(Activity activity) {
        boolean alive = activity != null && !activity.isFinishing();
        // The && short-circuit keeps isDestroyed from running on a null activity, and finishing or
        // destroyed activities count as not alive.
        alive = alive && !activity.isDestroyed();
        return alive;
    }

    public static boolean isFragmentReady(Fragment fragment) {
        // All four must be non-null. getView stays null until the fragment's view is created, so a
        // fragment that is attached but has no view yet reports false.
        return fragment != null && fragment.getContext() != null && fragment.getActivity() != null && fragment.getView() != null;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Any one of the gps, network, fused or passive providers being enabled counts as location
        // on.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || locationManager.isProviderEnabled("fused") || locationManager.isProviderEnabled("passive")) {
            return true;
        }
        return false;
    }

    /**
     * Unlike enforceNetwork, the fallback toast here does not depend on viewRelay, and the
     * callback hears about both outcomes. The relay view is made visible when online but never
     * hidden when offline.
     */
    public static void enforceNetworkWithFallback(Context context, View viewRelay, String fallbackMessage, final Callback2 callback) {
        boolean available = Availability.isNetworkAvailable(context);
        if (available) {
            if (viewRelay != null) {
                viewRelay.setVisibility(View.VISIBLE);
            }
            if (callback != null) {
                callback.available();
            }
        } else {
            if (!TextUtils.isEmpty(fallbackMessage)) {
                Toast.makeText(context, fallbackMessage, Toast.LENGTH_SHORT).show();
            }
            if (callback != null) {
                callback.onUnavailable();
            }
        }
    }

    public static void enforceNetwork(Context context, View viewRelay, String fallbackMessage, final Callback callback) {
        boolean available = Availability.isNetworkAvailable(context);
        if (available) {
            if (viewRelay != null) {
                viewRelay.setVisibility(View.VISIBLE);
            }
            if (callback != null) {
                callback.available();
            }
        } else {
            // Offline, the toast appears only when a relay view was passed and the message is
            // non-empty; the callback is not called at all.
            if (viewRelay != null) {
                if (!TextUtils.isEmpty(fallbackMessage)) {
                    Toast.makeText(context, fallbackMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public static void enforceNetworkWithFallbackDefault(Context context, View viewRelay, Callback2 callback) {
        String message = context.getString(R.string.alert_network_is_not_connected);
        Availability.enforceNetworkWithFallback(context, viewRelay, message, callback);
    }

    public static void enforceNetworkDefault(Context context, View viewRelay, Callback callback) {
        String message = context.getString(R.string.alert_network_is_not_connected);
        Availability.enforceNetwork(context, viewRelay, message, callback);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // From Android 10 (Q) the active network must report both INTERNET and VALIDATED. A
        // network that has INTERNET but has not passed the system's connectivity check therefore
        // yields false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Network nw = manager.getActiveNetwork();
            if (nw != null) {
                NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(nw);
                if (networkCapabilities != null) {
                    return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) &&
                            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                }
            }
        } else {
            // Older versions only check that an active network exists and reports itself
            // available, with no validation step.
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isAvailable();
        }
        // Reached on Q and later when there is no active network or no capabilities are returned
        // for it.
        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isNotificationEnabled(Context context) {
        // Checks the app-level notifications switch through the compat library rather than any
        // single channel.
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        return manager.areNotificationsEnabled();
    }

    public interface Callback {
        void available();
    }

    /**
     * Differs from Callback by adding onUnavailable, which only enforceNetworkWithFallback calls.
     */
    public interface Callback2 {
        void available();

        void onUnavailable();
    }
}
