/*
 * Keeps the app's home-screen widgets current while it runs. It registers a runtime receiver for
 * connectivity, location-provider, per-minute time-tick and screen-on broadcasts, and turns each
 * one into an action broadcast aimed at CWBAppWidgetProvider. A tick that arrives while the screen
 * is interactive sends TIME_TICK and advances updateCounter. Once the counter reaches the stored
 * interval, a full APPWIDGET_UPDATE is sent and, if enabled, the location service is started.
 * onCreate registers the receiver and, on Android O and later, puts the service in the foreground;
 * onDestroy unregisters it; sendWidgetAction sends nothing when no widget instance exists.
 */
package org.ralvinor.appwidget;

import android.app.ActivityManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import org.ralvinor.R;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.Prefs;
import org.ralvinor.util.ResourceMgr;

public class CWBAppWidgetUpdateService extends Service {
    /**
     * Records whether eventReceiver is registered so onCreate and onDestroy can pair register and
     * unregister calls.
     */
    private boolean receiverRegistered = false;
    /**
     * Counts the screen-on minute ticks since the last full update. It is reduced by the interval
     * rather than reset to zero, so any overshoot carries into the next period.
     */
    private int updateCounter = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction("android.location.PROVIDERS_CHANGED");
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);

            if (receiverRegistered) {
                unregisterReceiver(eventReceiver);
            }
            // ACTION_TIME_TICK is delivered only to receivers registered at runtime, which is why
            // the filter is registered here and not in a manifest.
            registerReceiver(eventReceiver, intentFilter);
            receiverRegistered = true;

            // On O and later the service runs in the foreground with notification id 1. Title and
            // text come in one of two language variants chosen by ResourceMgr.isNotChineseLocale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(
                    1,
                    IntentBuilder.buildNotification(
                        this, 1,
                        ResourceMgr.isNotChineseLocale() ? "Background Services (widget, positioning, etc.)" : "其他背景服務(小工具、定位等)",
                        ResourceMgr.isNotChineseLocale() ? getString(R.string.app_name) +  " Background Services (widget, positioning, etc.)..." : getString(R.string.app_name) + "背景服務(定位、桌面小工具等)運作中...",
                        true
                    )
                );
            }
        } catch (RuntimeException e) {
            // A RuntimeException from registration or startForeground is printed, and the service
            // keeps running without it.
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request, including a restart after the system kills the service, triggers an
        // immediate full widget refresh. The intent is not read, so a null intent on restart is
        // harmless.
        sendWidgetAction("org.ralvinor.appwidget.action.APPWIDGET_UPDATE");

        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (eventReceiver != null) {
            unregisterReceiver(eventReceiver);
            receiverRegistered = false;
        }
    }

    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                // isInteractive is used from Lollipop and isScreenOn below it. Ticks while the
                // screen is off are ignored and do not advance the counter.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && pm.isInteractive())
                    || (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && pm.isScreenOn())) {
                    sendWidgetAction("org.ralvinor.appwidget.action.TIME_TICK");
                    updateCounter++;

                    int updateInterval = Prefs.getInteger(context, "appwidget_update_interval");
                    // Example: with an interval of 30, the 30th screen-on tick makes the counter
                    // 30, a full update is sent, and the counter drops to 0. If the interval falls
                    // from 30 to 10 while the counter is at 25, the next tick gives 26, which
                    // becomes 16, then 17, which becomes 7, so a full update runs on each of those
                    // two ticks.
                    if (updateCounter >= updateInterval) {
                        updateCounter -= updateInterval;

                        // Location is refreshed only when the auto-update preference exists and is
                        // true; the widget update below is sent either way.
                        if (Prefs.hasValue(getApplicationContext(), "appwidget_auto_update") && Prefs.getBoolean(getApplicationContext(), "appwidget_auto_update")) {
                            IntentBuilder.startLocationService(getApplicationContext());
                        }
                        sendWidgetAction("org.ralvinor.appwidget.action.APPWIDGET_UPDATE");
                    }
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                // Screen-on refreshes at once without waiting for the counter, and leaves the
                // counter unchanged.
                if (Prefs.hasValue(getApplicationContext(), "appwidget_auto_update") && Prefs.getBoolean(getApplicationContext(), "appwidget_auto_update")) {
                    IntentBuilder.startLocationService(getApplicationContext());
                }

                sendWidgetAction("org.ralvinor.appwidget.action.APPWIDGET_UPDATE");
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                || "android.location.PROVIDERS_CHANGED".equals(intent.getAction())) {
                // Network connected or positioning enabled/disabled
                sendWidgetAction("org.ralvinor.appwidget.action.APPWIDGET_UPDATE");
            }
        }
    };

    /**
     * Looks up the installed widget ids of CWBAppWidgetProvider and sends the action as an
     * explicit broadcast only if at least one id exists. Any exception from the widget manager,
     * such as a failed call into the system, is logged instead of propagating.
     */
    private void sendWidgetAction(String action) {
        try {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(getApplicationContext());
            ComponentName widget = new ComponentName(getApplicationContext(), CWBAppWidgetProvider.class);

            int[] widgetIds = widgetManager.getAppWidgetIds(widget);
            if (widgetIds.length > 0) {
                Intent actionIntent = new Intent(this, CWBAppWidgetProvider.class);
                actionIntent.setAction(action);
                IntentBuilder.sendBroadcast(this, actionIntent);
            }
        }
        catch (Exception e) {
            Log.e("CWB", "system server dead?", e);
        }
    }

    public static boolean isRunning(Context context) {
        return isServiceRunning(context, CWBAppWidgetUpdateService.class);
    }

    /**
     * Matches running services by fully qualified class name against the list returned by
     * ActivityManager, returning true on the first match.
     */
    private static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }
}
