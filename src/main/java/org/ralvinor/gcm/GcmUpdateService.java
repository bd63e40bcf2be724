/*
 * Pushes a notification setting to the backend in two chained requests, and saves it on the device
 * only after both succeed. onHandleIntent reads the parcelable "setting" extra and calls
 * sendSetting, which asks CWBService to check the setting's token. A result of 1 leads to
 * applySetting, which sends the setting itself and, on a second result of 1, stores it through
 * GcmSetting.save. Network failures and malformed replies are dropped without retry, so the saved
 * setting changes only when the server has accepted it.
 */
package org.ralvinor.gcm;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.gcm.model.GcmResponse;
import org.ralvinor.gcm.model.GcmSetting;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.ResourceMgr;

public class GcmUpdateService extends IntentService {

    public GcmUpdateService() {
        super("GcmUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without a "setting" extra are ignored entirely, including the foreground start
        // below.
        if (intent.getExtras() != null
                && intent.getExtras().containsKey("setting")) {
            // From Android O on, this service runs in the foreground under notification id 1, with
            // text chosen by ResourceMgr.isEnglish().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(1, IntentBuilder.buildNotification(this, 1,
                        ResourceMgr.isEnglish() ? "Background Services (widget, positioning, etc.)" : "其他背景服務(小工具、定位等)",
                        ResourceMgr.isEnglish() ? getString(R.string.service_on) + " Background Services (widget, positioning, etc.)..." : getString(R.string.service_on) + "背景服務(定位、桌面小工具等)運作中...",
                        true));
            }
            sendSetting(this, (GcmSetting) intent.getExtras().getParcelable(
                    "setting"));
        }
    }

    public static void sendSetting(final Context context,
                                   final GcmSetting setting) {

        // The token check must succeed before the setting is applied; onFailure does nothing, so a
        // failed check leaves the stored setting untouched.
        CWBService.checkGcmToken(context, setting.getToken(), new HttpClient.HttpResponse() {

            @Override
            public void onFailure(String str) {
            }

            @Override
            public void onSuccess(String str) {
                try {
                    GcmResponse gcmResponse = GsonMapper.fromJson(
                            new Gson(), str,
                            GcmResponse.class);
                    // Only a parsed reply whose result equals 1 counts as success; a null parse or
                    // any other result value ends the chain here.
                    if (gcmResponse != null
                            && 1 == gcmResponse.getResult()) {
                        applySetting(context, setting);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public static void applySetting(final Context context,
                                    final GcmSetting setting) {
        // The local save happens only inside this success callback, after the server has returned
        // result 1 for the update.
        CWBService.updateGcmSetting(context, setting,
                new HttpClient.HttpResponse() {

                    @Override
                    public void onFailure(String str) {

                    }

                    @Override
                    public void onSuccess(String str) {
                        try {
                            GcmResponse gcmResponse = GsonMapper
                                    .fromJson(new Gson(), str,
                                            GcmResponse.class);
                            if (gcmResponse != null
                                    && 1 == gcmResponse.getResult()) {
                                GcmSetting.save(context, setting);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Check if GcmUpdateService running
     *
     * @param context
     * @return true if GcmUpdateService service is running
     */
    public static boolean isGcmServiceRunning(final Context context) {
        return isServiceRunning(context, GcmUpdateService.class);
    }

    private static boolean isServiceRunning(Context context,
                                            Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the fully qualified class name of each running service; Integer.MAX_VALUE asks
        // for the list with no practical limit.
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
