/*
 * Receives Firebase messages and turns them into system notifications, filtered by the user's
 * saved FcmSetting and order data and shaped by a quiet-hours window. onMessageReceived pulls the
 * title, body, warning id and a JSON list of counties from the data payload. It then decides
 * whether the message matches the user's language and subscriptions, and computes whether the
 * notification should be silent. notifyWithQuietHours applies the same quiet-hours rule to text
 * supplied by other callers. Both end in buildAndShowNotification, which picks one of two
 * notification channels by that silent flag, while onNewToken stores each new token and hands it
 * on for server registration.
 */
package org.ralvinor.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.ralvinor.R;
import org.ralvinor.fcm.model.FcmSetting;
import org.ralvinor.model.Order;
import org.ralvinor.ui.MainActivity;
import org.ralvinor.util.NotificationId;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.SecurePrefs;
import org.joda.time.DateTime;

public class FcmMessagingService extends FirebaseMessagingService {
    /**
     * mute stays true when there is no usable quiet-hours setting and turns false only inside the
     * window; silent is derived from it below.
     */
    public static void notifyWithQuietHours(Context context, String title, String message) {
        boolean mute = true;

        FcmSetting fcmSetting = FcmSetting.loadFromPrefs(context.getApplicationContext());
        if (fcmSetting != null && fcmSetting.isMute() && fcmSetting.parseMuteStartTime() != null && fcmSetting.parseMuteEndTime() != null) {
            DateTime now = DateTime.now();
            // Times are packed as HHMM integers, where getMinuteOfDay minus hours times 60 gives
            // the minute within the hour. At 23:15 this is 23*100 + (1395-1380) = 2315.
            int currentTime = (now.getHourOfDay() * 100) + (now.getMinuteOfDay() - (now.getHourOfDay() * 60));
            int startTime = (fcmSetting.parseMuteStartTime().first * 100) + fcmSetting.parseMuteStartTime().second;
            int endTime = (fcmSetting.parseMuteEndTime().first * 100) + fcmSetting.parseMuteEndTime().second;

            // An end after the start means a same-day range; an end before the start wraps past
            // midnight. For a 22:00 to 07:00 window, start is 2200 and end is 700, so both 2315
            // (2315 >= 2200) and 630 (630 <= 700) count as quiet. When start equals end, neither
            // branch matches, so it is never quiet.
            boolean inQuietHours = (endTime > startTime && currentTime >= startTime && currentTime <= endTime)
                    || (endTime < startTime && (currentTime >= startTime || currentTime <= endTime));
            mute = !inQuietHours;
        }

        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // The notification is silent inside quiet hours, and also whenever the ringer is set to
        // silent or vibrate.
        boolean silent = !mute || audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT
                || audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;

        buildAndShowNotification(context, title, message, silent, 0);
    }

    /**
     * The id from NotificationId.nextId is used both as the PendingIntent request code and as the
     * notification id. Each notification therefore gets its own intent and does not replace an
     * earlier one.
     */
    private static void buildAndShowNotification(Context context, String title, String message, boolean silent, int senderId) {
        int id = NotificationId.nextId();

        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used
        // there; older versions get a one-shot intent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String CHANNEL_NAME = null;

        // The channel name shown in system settings follows the locale: English unless ResourceMgr
        // reports a Chinese locale.
        if (silent)
            CHANNEL_NAME = ResourceMgr.isNotChineseLocale() ? "Notifications(Silent)" : "通知服務(無聲)";
        else
            CHANNEL_NAME = ResourceMgr.isNotChineseLocale() ? "Notifications(Sound)" : "通知服務(有聲)";

        // Silent and sound notifications use separate channel ids, because a channel's importance
        // and sound are fixed once it is created; a shared id would keep whichever settings came
        // first.
        final String CHANNEL_ID;
        if (!silent)
            CHANNEL_ID = context.getString(R.string.notification_channel_id) + "_normal";
        else
            CHANNEL_ID = context.getString(R.string.notification_channel_id) + "_silent";
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Since android Oreo notification channel is needed.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME,
                    silent ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_DEFAULT);
            // The sound channel plays the default notification sound with notification usage. The
            // silent channel clears its sound and, above, gets low importance.
            if (!silent) {
                AudioAttributes.Builder audioAttributeBuilder = new AudioAttributes.Builder();
                audioAttributeBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
                audioAttributeBuilder.setUsage(AudioAttributes.USAGE_NOTIFICATION);
                AudioAttributes audioAttributes = audioAttributeBuilder.build();
                channel.setSound(defaultSoundUri, audioAttributes);
            } else {
                channel.setSound(null, null);
            }
            // Creating a channel that already exists does not fail, so this runs on every
            // notification.
            manager.createNotificationChannel(channel);
            notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        } else {
            notificationBuilder = new NotificationCompat.Builder(context);
        }

        // An empty or null title falls back to the app name, and BigTextStyle lets a long message
        // expand past one line.
        notificationBuilder.setSmallIcon(ResourceMgr.getNoticeLogoId())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_notify))
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        Notification notification = notificationBuilder.build();
        // Before Oreo no channel carries the sound, so the category, sound and audio attributes
        // are also set on the notification itself.
        if (!silent) {
            notification.category = NotificationCompat.CATEGORY_MESSAGE;
            notification.sound = defaultSoundUri;

            AudioAttributes.Builder audioAttributeBuilder = new AudioAttributes.Builder();
            audioAttributeBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
            audioAttributeBuilder.setUsage(AudioAttributes.USAGE_NOTIFICATION);
            notification.audioAttributes = audioAttributeBuilder.build();
        }

        manager.notify(id, notification);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Every flag starts false and every field empty, so a message that lacks data keys or
        // fails any check below shows nothing.
        String bodyTitle = "";
        String bodyContent = "";
        String warnId = "";
        List<String> countyIds = new ArrayList<String>();
        boolean mute = true;
        boolean matchLanguage = false;
        boolean visible = false;

        // The body from the notification payload is only a fallback; a "body" key in the data
        // payload overrides it.
        if (message.getNotification() != null)
            bodyContent = message.getNotification().getBody();

        if (message.getData().size() > 0) {
            Map<String, String> bodyData = message.getData();
            if (bodyData.size() > 0) {
                if (bodyData.containsKey("title"))
                    bodyTitle = bodyData.get("title");
                if (bodyData.containsKey("body"))
                    bodyContent = bodyData.get("body");
                if (bodyData.containsKey("warnid"))
                    warnId = bodyData.get("warnid");
                // "county" holds a JSON array of strings. If it fails to parse, countyIds stays
                // empty and only an "ALL" selection can match.
                if (bodyData.containsKey("county")) {
                    String strCounties = bodyData.get("county");
                    try {
                        countyIds.addAll(Arrays.asList(new Gson().fromJson(strCounties, String[].class)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                FcmSetting fcmSetting = FcmSetting.loadFromPrefs(getApplicationContext());
                if (fcmSetting != null) {
                    // A message without a warnid keeps matchLanguage false and is never shown.
                    if (!TextUtils.isEmpty(warnId)) {
                        try {
                            // warnid is split as type, underscore, language. Without an
                            // underscore, index 1 throws, the catch below absorbs it, and the
                            // message is dropped.
                            String warnType = warnId.split("_")[0];
                            String warnLanguage = warnId.split("_")[1];
                            // News items skip the subscription and county checks and are shown
                            // whenever their language equals the saved one.
                            if ("News".equals(warnType)) {
                                matchLanguage = fcmSetting.getLanguage().equals(warnLanguage);
                                visible = true;
                            } else {
                                // Any other type is shown only if it appears in the user's warn
                                // list and its language also matches.
                                for (String warn : fcmSetting.getWarnList()) {
                                    if (warn.equals(warnType)) {
                                        matchLanguage = true;
                                        break;
                                    }
                                }

                                matchLanguage = fcmSetting.getLanguage().equals(warnLanguage) && matchLanguage;

                                if (matchLanguage) {
                                    Order.Data data = Order.Data.load(getApplicationContext());

                                    // Warnings not listed in any order group are filtered by county.
                                    boolean countyCondition = true;

                                    // Each group's warn id is compared with the saved language
                                    // appended after an underscore, and nested groups are searched
                                    // one level down. A match in either the overall list or the
                                    // watershed list turns county filtering off.
                                    for (Order.OrderGroup og : data.getOverall().getGroups()) {
                                        if (og.isGroup()) {
                                            for (Order.OrderGroup ogSub : og.getGroups()) {
                                                if (warnId.equals(ogSub.getWarnId() + "_" + fcmSetting.getLanguage()))
                                                    countyCondition = false;
                                            }
                                        } else {
                                            if (warnId.equals(og.getWarnId() + "_" + fcmSetting.getLanguage()))
                                                countyCondition = false;
                                        }
                                    }

                                    for (Order.OrderGroup og : data.getWatershed().getGroups()) {
                                        if (og.isGroup()) {
                                            for (Order.OrderGroup ogSub : og.getGroups()) {
                                                if (warnId.equals(ogSub.getWarnId() + "_" + fcmSetting.getLanguage()))
                                                    countyCondition = false;
                                            }
                                        } else {
                                            if (warnId.equals(og.getWarnId() + "_" + fcmSetting.getLanguage()))
                                                countyCondition = false;
                                        }
                                    }

                                    if (countyCondition) {
                                        visible = false;
                                        // Saved counties are comma-separated, "ALL" for every county. One
                                        // overlap with the message's counties is enough to show it.
                                        String[] selectedCountyIds = fcmSetting.getCountyIds().split(",");
                                        for (String countyId : selectedCountyIds) {
                                            if ("ALL".equals(countyId) || countyIds.contains(countyId)) {
                                                visible = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        visible = true;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Quiet hours are evaluated whenever a saved setting exists, even for a
                    // message already filtered out, using the same HHMM rule as
                    // notifyWithQuietHours.
                    if (fcmSetting.isMute() && fcmSetting.parseMuteStartTime() != null && fcmSetting.parseMuteEndTime() != null) {
                        DateTime now = DateTime.now();
                        int currentTime = (now.getHourOfDay() * 100) + (now.getMinuteOfDay() - (now.getHourOfDay() * 60));
                        int startTime = (fcmSetting.parseMuteStartTime().first * 100) + fcmSetting.parseMuteStartTime().second;
                        int endTime = (fcmSetting.parseMuteEndTime().first * 100) + fcmSetting.parseMuteEndTime().second;

                        boolean inQuietHours = (endTime > startTime && currentTime >= startTime && currentTime <= endTime)
                                || (endTime < startTime && (currentTime >= startTime || currentTime <= endTime));
                        mute = !inQuietHours;
                    }
                }
            }
        }

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // silent is computed for every message but only matters for choosing the channel when a
        // notification is actually shown.
        boolean silent = !mute || audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT
                || audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;

        // A message is shown only when its language matches, it is visible, and its body is
        // non-empty.
        if (matchLanguage && visible) {
            if (!TextUtils.isEmpty(bodyContent))
                buildAndShowNotification(this, bodyTitle, bodyContent, silent, 0);
        }
    }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        // The token is stored before registration starts, so a later forced update can reuse it
        // even if this registration fails.
        SecurePrefs.putValue(this, "fcm_registration_id_v3", s);
        FcmInstanceIdService.onTokenRefreshed(this, s);
    }
}
