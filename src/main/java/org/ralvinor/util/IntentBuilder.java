/*
 * Gathers the app's outgoing intents. It starts the app's screens with the extras they receive,
 * opens system settings pages, sends local broadcasts to MainActivity and broadcasts to the widget
 * provider, queues location work and builds service notifications. Screen starts that may come
 * from a non-activity context go through startIntent, which adds the new-task flag Android
 * requires there. createNotificationSettingsIntent can return null and ensureExactAlarmPermission
 * can return false, so callers must check both.
 */
package org.ralvinor.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.ralvinor.R;
import org.ralvinor.appwidget.CWBAppWidgetProvider;
import org.ralvinor.model.Warning;
import org.ralvinor.ui.ListActivity;
import org.ralvinor.ui.LocationPreferenceActivity;
import org.ralvinor.ui.MainActivity;
import org.ralvinor.ui.WarningActivity;
import org.ralvinor.ui.WeatherCheckInActivity;
import org.ralvinor.ui.WebPageActivity;
import org.ralvinor.ui.recyclerview.ListItem;
import org.ralvinor.worker.WorkRepository;

/**
 * Opens the app's screens and the system settings, sends the app's broadcasts and builds the
 * foreground-service notification.
 */
public class IntentBuilder {

    /* ===== Screens ===== */

    public static Intent createNewTaskIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createNewTaskClearTaskIntent(Context context, Class<?> cls) {
        // Built on createNewTaskIntent because FLAG_ACTIVITY_CLEAR_TASK only takes effect together
        // with FLAG_ACTIVITY_NEW_TASK. Together they empty the target's task before the activity
        // starts in it.
        Intent intent = createNewTaskIntent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Outside an activity the screen needs a task of its own.
     */
    public static void startIntent(Context context, Intent intent) {
        // Android throws when a service or the application context starts an activity without
        // FLAG_ACTIVITY_NEW_TASK. From an activity, the new screen joins that activity's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The in-app web page: the page as data, "title", and "share" for its share action.
     */
    public static Intent buildWebPageIntent(Context context, String title, String url, boolean share) {
        Intent intent = new Intent(context, WebPageActivity.class);
        // The URL travels as the intent's data, while the title and the share switch go as extras
        // under those keys.
        intent.setData(Uri.parse(url));
        intent.putExtra("title", title);
        intent.putExtra("share", share);
        return intent;
    }

    /**
     * Goes through startIntent, so unlike openWebPage it may be called from a non-activity
     * context.
     */
    public static void openWebPageWithShare(Context context, String title, String url, boolean share) {
        startIntent(context, buildWebPageIntent(context, title, url, share));
    }

    public static void openWebPage(Activity activity, String title, String url) {
        openWebPageWithShare(activity, title, url, false);
    }

    /**
     * Hands the address to whatever app views it, usually the browser.
     */
    public static void openUri(Activity activity, String uri) {
        // startActivity throws ActivityNotFoundException when no installed app can view the
        // address.
        startIntent(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    public static void relaunchMainActivity(Activity activity) {
        // CLEAR_TOP finishes every activity above an existing MainActivity in this task and brings
        // that MainActivity forward. This activity then finishes itself as well.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void relaunchMainActivityClearTask(Activity activity) {
        // Unlike relaunchMainActivity, the whole task is emptied, so MainActivity starts as its
        // only activity.
        activity.startActivity(createNewTaskClearTaskIntent(activity, MainActivity.class));
        activity.finish();
    }

    /**
     * ListActivity type 3: value 1 is Traditional Chinese, 2 English.
     */
    public static void openLanguageList(Activity activity, String title) {
        ArrayList<ListItem> items = new ArrayList<>();
        // The labels are hard-coded, so they stay the same whatever language the app uses. Only
        // the numbers 1 and 2 are passed on as values.
        items.add(new ListItem("繁體中文", 1));
        items.add(new ListItem("English", 2));
        Intent intent = new Intent(activity, ListActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("title", title);
        intent.putParcelableArrayListExtra("items", items);
        activity.startActivity(intent);
    }

    /**
     * ListActivity type 4: a drag list whose order is saved under prefKey.
     */
    public static void openListActivity(Activity activity, List<ListItem> items, String title, String prefKey) {
        Intent intent = new Intent(activity, ListActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("title", title);
        intent.putExtra("tag", prefKey);
        // putParcelableArrayListExtra accepts only an ArrayList, so the list is copied into one.
        // The warning lists below are copied for the same reason.
        intent.putParcelableArrayListExtra("items", new ArrayList<>(items));
        activity.startActivity(intent);
    }

    public static void showWarningList(Activity activity, List<Warning> warnings) {
        Intent intent = new Intent(activity, WarningActivity.class);
        intent.putParcelableArrayListExtra("items", new ArrayList<>(warnings));
        activity.startActivity(intent);
    }

    public static void openWeatherCheckIn(Activity activity) {
        activity.startActivity(new Intent(activity, WeatherCheckInActivity.class));
    }

    public static void openLocationPreferences(Activity activity) {
        activity.startActivity(new Intent(activity, LocationPreferenceActivity.class));
    }

    /**
     * Shares the file with text through the app's FileProvider.
     */
    public static void shareFiles(Activity activity, String text, File file) {
        // The authority must equal the one declared by the app's FileProvider, and the file must
        // lie in a path that provider shares; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The MIME type is fixed to JPEG, whatever the file holds.
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI, which it could not open without this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null title leaves the system's default chooser heading.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /* ===== System settings ===== */

    /**
     * The app's notification settings; null when no screen can show them.
     */
    public static Intent createNotificationSettingsIntent(Activity activity) {
        Intent intent;
        // Android 8.0 and later open the app's own notification page. Older versions only have the
        // app details page, reached through its package URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        }
        // Returning null spares callers an ActivityNotFoundException on devices that have no such
        // screen.
        return intent.resolveActivity(activity.getPackageManager()) != null ? intent : null;
    }

    public static void openLocationSettings(Context context) {
        startIntent(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * From Android 12 exact alarms need the user's leave: when it is missing this asks for it and
     * returns false.
     */
    public static boolean ensureExactAlarmPermission(Activity activity) {
        // Below Android 12 exact alarms need no grant, so the method falls through to true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            if (!alarmManager.canScheduleExactAlarms()) {
                // The settings page opens, but its answer is not awaited. The caller gets false
                // now and must check again later, for example on a second save.
                activity.startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + activity.getPackageName())));
                return false;
            }
        }
        return true;
    }

    public static void ensureIgnoringBatteryOptimizations(Activity activity) {
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // The version test comes first, and && stops there on older systems, because
        // isIgnoringBatteryOptimizations exists only from Android 6.0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !powerManager.isIgnoringBatteryOptimizations(activity.getPackageName())) {
            // Opens the system request to exempt this package; nothing is returned to the caller.
            activity.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + activity.getPackageName())));
        }
    }

    /* ===== Broadcasts to MainActivity (local) ===== */

    /**
     * The title is applied only while the page of side-menu ordinal menuIndex is showing.
     */
    public static void sendTitleUpdate(Context context, String title, int menuIndex) {
        // Reaches only receivers registered with LocalBroadcastManager in this process for this
        // exact action string. The extra keys must match what that receiver reads.
        Intent intent = new Intent("org.ralvinor.action.UPDATE_TITLE");
        intent.putExtra("TITLE", title);
        intent.putExtra("MENU_INDEX", menuIndex);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * background is the mipmap name of the home background.
     */
    public static void sendBackgroundUpdate(Context context, String background) {
        Intent intent = new Intent("org.ralvinor.action.UPDATE_BACKGROUND");
        intent.putExtra("BACKGROUND", background);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendWarningsUpdate(Context context, List<Warning> warnings) {
        Intent intent = new Intent("org.ralvinor.action.UPDATE_WARNING");
        // An empty list still sends a broadcast carrying an empty WARNING list.
        intent.putParcelableArrayListExtra("WARNING", new ArrayList<>(warnings));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /* ===== Home-screen widget ===== */

    /**
     * Has the provider fetch and redraw every placed widget.
     */
    public static void updateAppWidgets(Context context) {
        // Collects the ids of every placed widget of this provider; with none placed, the array is
        // empty.
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, CWBAppWidgetProvider.class));
        // An explicit intent carrying the standard update action, so the provider handles the
        // update for exactly these ids.
        Intent intent = new Intent(context, CWBAppWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }

    /**
     * One of the provider's own actions, e.g. "org.ralvinor.appwidget.action.REFRESH".
     */
    public static void sendAppWidgetAction(Context context, String action) {
        // The explicit component lets the broadcast reach the manifest receiver even on Android
        // 8.0 and later, which do not deliver implicit broadcasts to such receivers.
        Intent intent = new Intent(context, CWBAppWidgetProvider.class);
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    public static void sendBroadcast(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }

    /* ===== Background work ===== */

    /**
     * One background location fix, looked up to the current town. Runs as expedited work, which
     * may start from the background (the widget provider) where a foreground service may not.
     */
    public static void startLocationService(Context context) {
        WorkRepository.enqueueLocationWork(context);
    }
    /**
     * Notification for the app's foreground services and work, in a quiet channel of its own.
     */
    public static Notification buildNotification(Context context, int id, String title, String text, boolean ongoing) {
        // One channel per id: for id 3 the channel id is the resource string followed by
        // "_service3", so each service's notification can be muted separately.
        String channelId = context.getString(R.string.notification_channel_id) + "_service" + id;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist from Android 8.0 on. Creating a channel whose id already exists keeps
            // the user's settings, so calling this for every notification only refreshes the name.
            // IMPORTANCE_LOW shows the notification without sound.
            manager.createNotificationChannel(new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(ResourceMgr.getNoticeLogoId())
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(ongoing)
                .build();
    }

    public static Notification buildNotification(Context context, int id, String title, String text) {
        // Defaults to a notification that is not ongoing.
        return buildNotification(context, id, title, text, false);
    }
}
