/*
 * Produces a device identifier. A non-empty caller-supplied id is returned unchanged. Otherwise
 * API levels above 28 get the Android ID, and older levels try the hardware serial. The serial
 * path falls back to the Android ID when the serial is empty, is not permitted, or reading it
 * throws.
 */
package com.securepreferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import org.ralvinor.permission.PermissionManager;

public class Utils {

    @SuppressLint("MissingPermission")
    static String getDeviceId(final Context context, final String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        if (Build.VERSION.SDK_INT > 28) {
            return getAndroidId(context);
        } else {
            return getSerial(context);
        }
    }

    @SuppressLint("MissingPermission")
    private static String getSerial(final Context context) {
        try {
            String serial;
            // From API 26 the serial comes from Build.getSerial(), which needs READ_PHONE_STATE.
            // Without that permission the Android ID is used instead of calling it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (PermissionManager.isPermissionGranted(context, android.Manifest.permission.READ_PHONE_STATE)) {
                    serial = Build.getSerial();
                } else {
                    serial = getAndroidId(context);
                }
            } else {
                serial = Build.SERIAL;
            }
            if (TextUtils.isEmpty(serial)) {
                return getAndroidId(context);
            } else {
                return serial;
            }
        } catch (Exception e) {
            return getAndroidId(context);
        }
    }

    @SuppressLint("HardwareIds")
    private static String getAndroidId(final Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
