/*
 * Registers this device's Firebase token with the CWBService backend so that it receives the
 * pushes matching the user's saved order. A token is either read from "fcm_registration_id_v3" or
 * fetched from Firebase, then passed to registerFcmWithOrder. That method uses the order data
 * cached under "fcm_order", or first downloads and caches it, then builds an FcmSetting and sends
 * it through signupFcm followed by updateFcm. Every step is asynchronous and callback-driven:
 * failures are printed or dropped, and the optional OnNextListener fires only after both server
 * calls report success. Each online registration also asks the server to drop ids kept under older
 * preference keys.
 */
package org.ralvinor.fcm;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.ralvinor.CWBService;
import org.ralvinor.fcm.model.FcmResponse;
import org.ralvinor.fcm.model.FcmSetting;
import org.ralvinor.gcm.model.GcmResponse;
import org.ralvinor.model.CWBResponse3;
import org.ralvinor.model.Order;
import org.ralvinor.ui.OnNextListener;
import org.ralvinor.util.Availability;
import org.ralvinor.util.GsonMapper;
import org.ralvinor.util.HttpClient;
import org.ralvinor.util.SecurePrefs;

public class FcmInstanceIdService {
    /**
     * Fire-and-forget variant: no caller is told when registration finishes.
     */
    public static void forceUpdateFcm(Context context) {
        forceUpdateFcmWithListener(context, null);
    }

    /**
     * Work starts on a background task. The listener is invoked later from the updateFcm success
     * callback, or never if any step fails.
     */
    public static void forceUpdateFcmWithListener(Context context, OnNextListener listener) {
        new FcmInstanceIdService.ForceUpdateFcmAsyncTask(context, listener).execute();
    }

    /**
     * Only the current key is checked; ids stored under older keys do not count.
     */
    public static boolean hasFcmRegistrationId(Context context) {
        return SecurePrefs.hasValue(context, "fcm_registration_id_v3");
    }

    /**
     * Does nothing, and never calls the listener, when Order.Data.load returns null.
     */
    private static void registerFcmForOrder(Context context, String token, OnNextListener listener) {
        Order.Data data = Order.Data.load(context);
        if (data != null)
            registerFcmSettingWithListener(context, FcmSetting.fromOrderData(context, token, data), listener);
    }

    /**
     * Stores the token before registering so that a later forced update can reuse it without
     * asking Firebase again. Only synchronous exceptions from getInstance or getToken are caught
     * here. A token task that fails has no failure listener, so prefs stay unchanged and nothing
     * is registered.
     */
    public static void fetchFcmToken(Context context) {
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String token) {
                            SecurePrefs.putValue(context, "fcm_registration_id_v3", token);
                            FcmInstanceIdService.onTokenRefreshed(context, token);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves more than one legacy key, so the caller passes the preference to clear. The key is
     * emptied only when the server answers with result 1. An error, a parse failure or any other
     * result keeps the key, so removal is tried again on the next registration.
     */
    private static void unregisterFcmRegistration(final Context context, final String prefKey, final String registrationId) {
        CWBService.removeFcmClient(context, registrationId, new HttpClient.HttpResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    GcmResponse gcmResponse = GsonMapper.fromJson(new Gson(), response, GcmResponse.class);
                    if (gcmResponse != null && 1 == gcmResponse.getResult())
                        SecurePrefs.putValue(context, prefKey, "");
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Works like unregisterFcmRegistration, but for the single GCM key and the GCM removal
     * endpoint.
     */
    private static void unregisterGcmRegistration(final Context context, final String gcmRegistrationId) {
        CWBService.removeGcmClient(context, gcmRegistrationId, new HttpClient.HttpResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    GcmResponse gcmResponse = GsonMapper.fromJson(new Gson(), response, GcmResponse.class);
                    if (gcmResponse != null && 1 == gcmResponse.getResult())
                        SecurePrefs.putValue(context, "gcm_registration_id", "");
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Entry point both for a fresh token from Firebase and for fetchFcmToken; no caller waits on
     * the result.
     */
    public static void onTokenRefreshed(Context context, String token) {
        registerFcmWithOrder(context, token, null);
    }

    public static void registerFcmWithOrder(final Context context, final String token, final OnNextListener listener) {
        // Cached order data skips the network fetch. With no cache and no connectivity, nothing
        // happens and the listener is never called.
        if (SecurePrefs.hasValue(context, "fcm_order")) {
            registerFcmForOrder(context, token, listener);
        } else if (Availability.isNetworkAvailable(context)) {
            CWBService.fetchOrders(context, new HttpClient.HttpResponse() {
                @Override
                public void onSuccess(String response) {
                    try {
                        // The order response is an envelope whose result is parsed a second time
                        // into Order.Result.
                        CWBResponse3 cwbResponse = (Order.Response) GsonMapper.fromJson(new Gson(), response, Order.Response.class);
                        if (cwbResponse != null && cwbResponse.getResult() != null) {
                            Order.Result cwbResult = GsonMapper.fromJson(new Gson(), cwbResponse.getResult(), Order.Result.class);
                            if (cwbResult != null && cwbResult.getData() != null) {
                                // Caches the order data as JSON before registering, so the next
                                // call takes the cached branch above.
                                SecurePrefs.putValue(context, "fcm_order", new Gson().toJson(cwbResult.getData()));
                                registerFcmForOrder(context, token, listener);
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                }
            });
        }
    }

    public static void registerFcmSetting(Context context, FcmSetting setting) {
        registerFcmSettingWithListener(context, setting, null);
    }

    /**
     * When offline, the whole method is skipped, including removal of legacy ids. When online,
     * signup and legacy removal start together; the removals do not wait for signup to succeed.
     */
    public static void registerFcmSettingWithListener(final Context context, final FcmSetting setting, final OnNextListener listener) {
        if (Availability.isNetworkAvailable(context)) {
            CWBService.signupFcm(context, setting, new HttpClient.HttpResponse() {
                @Override
                public void onSuccess(String response) {
                    try {
                        FcmResponse.Response cwbResponse = GsonMapper.fromJson(new Gson(), response, FcmResponse.Response.class);
                        if (cwbResponse != null && cwbResponse.getResult() != null) {
                            FcmResponse fcmResponse = GsonMapper.fromJson(new Gson(), cwbResponse.getResult(), FcmResponse.class);
                            // getData acts as a success flag here. The client id is saved and the
                            // topics are updated only when it is true.
                            if (fcmResponse != null && fcmResponse.getData()) {
                                SecurePrefs.putValue(context, "fcm_client_id", fcmResponse.getClientId());
                                // Topics are refreshed after signup and again after updateFcm
                                // succeeds, so a failed update still leaves the signup topics in
                                // place.
                                setting.updateTopics(context);

                                try {
                                    CWBService.updateFcm(context, setting, new HttpClient.HttpResponse() {
                                        @Override
                                        public void onSuccess(String response) {
                                            try {
                                                FcmResponse.Response cwbResponse = GsonMapper.fromJson(new Gson(), response, FcmResponse.Response.class);
                                                if (cwbResponse != null && cwbResponse.getResult() != null) {
                                                    FcmResponse fcmResponse = GsonMapper.fromJson(new Gson(), cwbResponse.getResult(), FcmResponse.class);
                                                    // Success flag from the update call. The listener
                                                    // receives null and only learns that both calls
                                                    // succeeded.
                                                    if (fcmResponse.getData()) {
                                                        setting.updateTopics(context);
                                                        if (listener != null)
                                                            listener.onNext(null);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(String error) {
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                }
            });

            // Remove registration ids stored by earlier versions.
            if (SecurePrefs.hasValue(context, "gcm_registration_id"))
                unregisterGcmRegistration(context, SecurePrefs.getPlainString(context, "gcm_registration_id"));
            // Each older key is checked on its own, so any mix of leftovers is removed in one
            // pass.
            if (SecurePrefs.hasValue(context, "fcm_registration_id"))
                unregisterFcmRegistration(context, "fcm_registration_id", SecurePrefs.getPlainString(context, "fcm_registration_id"));
            if (SecurePrefs.hasValue(context, "fcm_registration_id_v2"))
                unregisterFcmRegistration(context, "fcm_registration_id_v2", SecurePrefs.getPlainString(context, "fcm_registration_id_v2"));
        }
    }

    /**
     * Context and listener are kept in fields because the Firebase callback may run after
     * doInBackground has returned.
     */
    public static class ForceUpdateFcmAsyncTask extends AsyncTask<String, String, String> {
        Context context;
        OnNextListener listener;

        public ForceUpdateFcmAsyncTask(Context context, OnNextListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // A stored token is reused as it is. Otherwise a new one is requested, stored and
                // then registered, as in fetchFcmToken, but with the listener passed along.
                if (FcmInstanceIdService.hasFcmRegistrationId(context)) {
                    String token = SecurePrefs.getPlainString(context, "fcm_registration_id_v3");
                    FcmInstanceIdService.registerFcmWithOrder(context, token, this.listener);
                } else {
                    FirebaseMessaging.getInstance().getToken()
                            .addOnSuccessListener(new OnSuccessListener<String>() {
                                @Override
                                public void onSuccess(String token) {
                                    SecurePrefs.putValue(context, "fcm_registration_id_v3", token);
                                    FcmInstanceIdService.registerFcmWithOrder(context, token, ForceUpdateFcmAsyncTask.this.listener);
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }
    }
}
