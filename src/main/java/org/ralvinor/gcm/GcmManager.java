/*
 * Starts RegistrationIntentService to obtain and deliver the push token, but only when the
 * "sentTokenToServer" preference is absent or false and Google Play services reports SUCCESS. In
 * every other case register does nothing.
 */
package org.ralvinor.gcm;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.ralvinor.util.Prefs;

public class GcmManager {
    private Activity activity;

    public GcmManager(Activity activity) {
        this.activity = activity;
    }

    public void register() {
        if (!needsTokenSync()) return;

        if (isPlayServicesAvailable(activity)) {
            Intent intent = new Intent(activity, RegistrationIntentService.class);
            activity.startService(intent);
        }
    }

    private boolean needsTokenSync() {
        // True when the flag was never written or is stored as false.
        return !Prefs.hasValue(activity, "sentTokenToServer") ||
            Prefs.hasValue(activity, "sentTokenToServer") && !Prefs.getBoolean(activity, "sentTokenToServer");
    }

    private boolean isPlayServicesAvailable(Activity activity) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        // Any result other than SUCCESS, such as missing, outdated or disabled services, skips
        // registration without notice to the user.
        return resultCode == ConnectionResult.SUCCESS;
    }
}
