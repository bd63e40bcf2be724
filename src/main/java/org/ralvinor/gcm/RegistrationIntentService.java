/*
 * Obtains a GCM registration token, keeps it in Prefs and registers it with the backend. Success
 * then starts GcmUpdateService with a setting built from the token and the app's language. The
 * "sentTokenToServer" preference records whether the last registration attempt was accepted.
 */
package org.ralvinor.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.ralvinor.CWBApp;
import org.ralvinor.CWBService;
import org.ralvinor.R;
import org.ralvinor.gcm.model.GcmResponse;
import org.ralvinor.gcm.model.GcmSetting;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.Prefs;

public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // getToken does network work, which runs here on the IntentService worker thread; any
            // exception is caught below, and then neither the token nor the flag is written.
            final InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    "GCM", null);

            // Store the token locally and register it with the server.
            Prefs.put(this, "gcm_registration_id", token);
            // The alias sent to the server is empty on this path.
            sendTokenToServer(this, token, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendTokenToServer(final Context context, final String token, String alias_id) {
        CWBService.registerGcmToken(context, token, alias_id, new HttpClient.HttpResponse() {
            @Override
            public void onFailure(String str) {
                Prefs.put(context, "sentTokenToServer", false);
            }

            @Override
            public void onSuccess(String str) {
                try {
                    GcmResponse gcmResponse = GsonMapper.fromJson(new Gson(), str, GcmResponse.class);
                    // A result of 1 marks the token as sent and hands off to GcmUpdateService,
                    // with language "E" for English or "C" otherwise. Any other result marks it
                    // unsent, while a JSON syntax error leaves the flag unchanged.
                    if (gcmResponse != null && 1 == gcmResponse.getResult()) {
                        Prefs.put(context, "sentTokenToServer", true);
                        IntentBuilder.startGcmUpdateService(context, new GcmSetting(token, CWBApp.isEnglish(context) ? "E" : "C"));
                    } else {
                        Prefs.put(context, "sentTokenToServer", false);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
