/*
 * Fires alarms and handles their snooze action on the IntentService worker thread, one intent at a
 * time. AlarmScheduler's PendingIntents deliver an "alarm_instance" bundle. onHandleIntent
 * resolves the alarm id from it and looks the alarm up in AlarmScheduler's storage, doing nothing
 * if the alarm is gone. A plain intent goes to showAlarmNotification. That method reads the sound
 * and snooze preferences from SecurePrefs, posts an insistent alarm-sounding notification, and
 * then either deletes a one-off alarm or re-registers a weekly one. The snooze action cancels that
 * notification, schedules a new one-off alarm five minutes ahead and drops a one-off original.
 */
package org.ralvinor.alarm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.ralvinor.R;
import org.ralvinor.ui.MainActivity;
import org.ralvinor.ui.WeatherNotificationActivity;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.SecurePrefs;

public class AlarmIntentService extends IntentService {

    public AlarmIntentService() {
        super(AlarmIntentService.class.getName());
    }

    /**
     * Every snooze PendingIntent uses request code 153 with FLAG_CANCEL_CURRENT. Only the latest
     * one stays valid, so the snooze button on an older alarm notification stops working once a
     * newer alarm shows its own. The extras follow the same layout AlarmScheduler uses, so
     * onHandleIntent can read them.
     */
    public PendingIntent createSnoozePendingIntent(final Context context, final Alarm alarm) {
        Intent snoozeIntent = new Intent(context, AlarmIntentService.class);
        snoozeIntent.setAction("org.ralvinor.alarm.ACTION_SNOOZE");

        Bundle bundle = new Bundle();
        bundle.putParcelable("alarm_bundle", alarm);
        bundle.putInt("alarm_id", alarm.getAlarmId());
        snoozeIntent.putExtra("alarm_instance", bundle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getForegroundService(context, 153, snoozeIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, 153, snoozeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            return PendingIntent.getService(context, 153, snoozeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
    }

    public void showAlarmNotification(final Context context, final Alarm alarm) {
        ResourceMgr.getLocaleConfiguration(context);

        // Sound defaults to on when the preference was never written. When it is off the
        // notification is not posted, but the removal or rescheduling at the end still runs.
        boolean sound = true;
        if (SecurePrefs.hasValue(context, "alarm_enabled")) {
            sound = SecurePrefs.getBooleanValue(context, "alarm_enabled");
        }

        // Only the snooze flag of the stored AlarmSetting JSON is used here. With no stored
        // setting, snooze stays off and one-off alarms are deleted right after firing.
        boolean snooze = false;
        if (SecurePrefs.hasValue(context, "alarm_setting")) {
            String setting = SecurePrefs.getPlainString(context, "alarm_setting");
            snooze = GsonMapper.fromJson(new Gson(), setting, AlarmSetting.class).getSnooze();
        }

        Intent resultIntent = new Intent(context, WeatherNotificationActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // The stack builder object will contain an artificial back stack for the
        // main activity. This ensures that navigating backward from the weather notification activity returns to the main activity.
        stackBuilder.addParentStack(WeatherNotificationActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent;
        // Using the alarm id as request code keeps each alarm's content intent apart from the
        // others.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultPendingIntent = stackBuilder.getPendingIntent(alarm.getAlarmId(), PendingIntent.FLAG_IMMUTABLE);
        } else {
            resultPendingIntent = stackBuilder.getPendingIntent(alarm.getAlarmId(), PendingIntent.FLAG_ONE_SHOT);
        }

        // Builds an android.resource URI from the package name and the raw resource id, for use as
        // both the channel sound and the notification sound.
        Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + File.separator + R.raw.alarm_notification);
        String name = "鬧鐘小幫手服務";
        if (ResourceMgr.isNotChineseLocale()) {
            name = "Alarm Assistant";
        }
        String channelName = context.getString(R.string.alarm_notification_content);

        // A channel's sound and vibration cannot be changed once the channel exists, so these
        // settings live under this channel id. The two other ids below are deleted if present, so
        // only this channel remains.
        String channelId = context.getString(R.string.notification_channel_id) + "_alarm_539103525";

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        String oldChannelId = context.getString(R.string.notification_channel_id) + "_alarm";
        String oldChannelId2 = context.getString(R.string.notification_channel_id) + "_alarm_539103251";
        // Any exception from the channel lookups or deletions is only printed, so posting the
        // alarm still goes ahead.
        try {
            if (notificationManagerCompat.getNotificationChannel(oldChannelId) != null) {
                notificationManagerCompat.deleteNotificationChannel(oldChannelId);
            }
            if (notificationManagerCompat.getNotificationChannel(oldChannelId2) != null) {
                notificationManagerCompat.deleteNotificationChannel(oldChannelId2);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        NotificationCompat.Builder notificationBuilder;
        // From Android O the channel supplies importance, vibration and the alarm-usage sound.
        // Below O the builder has no channel, and the sound and attributes set on the built
        // notification further down apply instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{200, 500, 800});
            AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
            audioAttributesBuilder.setUsage(AudioAttributes.USAGE_ALARM);
            notificationChannel.setSound(alarmSound, audioAttributesBuilder.build());
            notificationManagerCompat.createNotificationChannel(notificationChannel);
            notificationBuilder = new NotificationCompat.Builder(context, channelId);
        } else {
            notificationBuilder = new NotificationCompat.Builder(context);
        }
        notificationBuilder
                .setSmallIcon(ResourceMgr.getNoticeLogoId())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_notify))
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(channelName)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(channelName))
                .setVibrate(new long[]{200, 500, 800})
                .setAutoCancel(true)
                .setOnlyAlertOnce(false)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(resultPendingIntent);

        if (snooze) {
            PendingIntent pendingIntent = createSnoozePendingIntent(context, alarm);
            try {
                // A failure while adding the action is only printed, so the alarm is still shown,
                // just without a snooze button.
                notificationBuilder.addAction(new NotificationCompat.Action.Builder(0, context.getString(R.string.snooze), pendingIntent).build());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        notificationBuilder.setColor(ContextCompat.getColor(context, R.color.colorAccent));

        Notification notification = notificationBuilder.build();
        // FLAG_INSISTENT makes the sound repeat until the notification is cancelled or opened. The
        // category, sound and audioAttributes fields set directly here take effect on devices that
        // ignore channels.
        notification.category = "alarm";
        notification.sound = alarmSound;
        AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
        audioAttributesBuilder.setUsage(AudioAttributes.USAGE_ALARM);
        notification.audioAttributes = audioAttributesBuilder.build();
        notification.flags |= Notification.FLAG_INSISTENT;

        if (sound) {
            notificationManagerCompat.notify(alarm.getAlarmId(), notification);
        }

        // A one-off alarm is deleted after it fires unless snooze is enabled; then it is deleted
        // when the snooze is taken. A weekly alarm must be registered again because
        // setExactAndAllowWhileIdle fires only once.
        if (alarm.getDayOfWeek() == 0) {
            // With snooze on, the one-off alarm is kept so the snooze action can still find it by
            // id. onHandleIntent deletes it when snooze is pressed.
            if (!snooze) {
                AlarmScheduler.removeAlarm(context, alarm);
            }
        } else {
            // Reschedule the weekly alarm for its next occurrence after a short delay
            new Runnable() {
                @Override
                public void run() {
                    try {
                        // run() is called directly, so this sleep blocks the worker thread for ten
                        // seconds. Afterwards the current time is past this week's slot, whose
                        // seconds are set to 0, so scheduleAlarm moves the alarm a week ahead
                        // instead of re-arming it for the same minute.
                        Thread.sleep(TimeUnit.SECONDS.toMillis(10));
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    } finally {
                        if (alarm != null) {
                            // The alarm is re-read from storage, so one deleted during the wait is
                            // not rescheduled.
                            Alarm alarmVal = AlarmScheduler.findById(context, alarm.getAlarmId());
                            if (alarmVal != null) {
                                AlarmScheduler.scheduleAlarm(context, alarmVal, true);
                            }
                        }
                    }
                }
            }.run();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The service is started through getForegroundService on Android O and later, so it must
        // call startForeground promptly with a notification of its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = ResourceMgr.isNotChineseLocale() ? "Background Services (widget, positioning, etc.)" : "其他背景服務(小工具、定位等)";
            String channelText = ResourceMgr.isNotChineseLocale() ? (getString(R.string.app_name) + " Background Services (widget, positioning, etc.)...") : (getString(R.string.app_name) + "背景服務(定位、桌面小工具等)運作中...");
            Notification notification = IntentBuilder.buildNotification(this, 1, channelName, channelText);
            startForeground(1, notification);
        }
        Context context = getApplicationContext();

        Bundle bundle = intent.getBundleExtra("alarm_instance");
        // The bundle is read without a null check, so every intent reaching this service must
        // carry "alarm_instance".
        int alarmId = bundle.getInt("alarm_id");
        // When the int extra is missing or 0, the id is taken from the parcelled Alarm instead.
        if (alarmId == 0 && bundle.containsKey("alarm_bundle")) {
            Alarm alm = bundle.getParcelable("alarm_bundle");
            if (alm != null) {
                alarmId = alm.getAlarmId();
            }
        }
        // Only alarms still in storage act. An alarm removed or cleared earlier whose
        // PendingIntent still fires is ignored here.
        Alarm alarmBundle = AlarmScheduler.findById(context, alarmId);
        if (alarmBundle != null) {
            if ("org.ralvinor.alarm.ACTION_SNOOZE".equals(intent.getAction())) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Dismisses the ringing notification, which was posted under the alarm id.
                notificationManager.cancel(alarmId);
                // The snooze becomes a new stored one-off alarm with its own id. When it fires it
                // follows the same path through showAlarmNotification.
                AlarmScheduler.scheduleSnooze(context);
                // A one-off original was kept by showAlarmNotification because snooze was on, so
                // it is removed now. A weekly original stays for its next week.
                if (alarmBundle.getDayOfWeek() == 0) {
                    AlarmScheduler.removeAlarm(context, alarmBundle);
                }
            } else {
                if (alarmBundle != null) {
                    showAlarmNotification(context, alarmBundle);
                }
            }
        }
    }
}
