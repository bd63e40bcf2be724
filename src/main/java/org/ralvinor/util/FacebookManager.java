/*
 * Wraps the Facebook SDK for login and profile fetches. The constructor creates a CallbackManager
 * and registers a forwarding callback on the shared LoginManager. A later
 * loginWithDefaultPermissions call uses that same CallbackManager, so it reports success, cancel
 * or error to the caller's loginCallback. Static helpers work from the SDK's current access token:
 * isLoggedIn checks it, getCurrentToken returns it, and fetchProfile sends a Graph "me" request
 * for a fixed set of fields.
 */
package org.ralvinor.util;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;

import java.util.Arrays;

import org.ralvinor.model.FacebookUser;
import org.json.JSONObject;

public class FacebookManager {

    /**
     * Joined into the comma list "id,name,email,gender,birthday,picture" for the Graph request's
     * fields parameter.
     */
    private static final String requestFields = TextUtils.join(",", new String[]{
            "id",
            "name",
            "email",
            "gender",
            "birthday",
            "picture"
    });

    /**
     * Default read permissions used by loginWithDefaultPermissions.
     */
    public static final String[] readPermissions = new String[]{
            "public_profile",
            "email"
    };

    private FacebookCallback<LoginResult> loginCallback;
    private CallbackManager callbackManager;
    private ComponentActivity activity;

    public FacebookManager(ComponentActivity activity,
                           FacebookCallback<LoginResult> loginCallback) {
        this.activity = activity;
        this.callbackManager = CallbackManager.Factory.create();
        this.loginCallback = loginCallback;
        this.registerLoginCallback(callbackManager, loginCallback);
    }

    public static void clearSession() {
    }

    public static AccessToken getCurrentToken() {
        return AccessToken.getCurrentAccessToken();
    }

    public static void fetchProfile(GraphRequest.Callback profileCallback) {
        Bundle params = new Bundle();
        params.putString("fields", requestFields);

        // Uses the token current at call time; fetchProfile does not check isLoggedIn itself.
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Gson gson = new Gson();
                        FacebookUser user = GsonMapper.fromJson(gson, response.getRawResponse(), FacebookUser.class);
                        if (profileCallback != null) {
                            // The callback receives the whole GraphResponse and is optional; the
                            // request still runs when it is null.
                            profileCallback.onCompleted(response);
                        }
                    }
                });

        request.setParameters(params);
        request.executeAsync();
    }

    public static boolean isLoggedIn() {
        // All three checks must pass: a token exists, the SDK marks it active, and it has not
        // expired.
        return AccessToken.getCurrentAccessToken() != null &&
                AccessToken.isCurrentAccessTokenActive() &&
                !AccessToken.getCurrentAccessToken().isExpired();
    }

    public static void logIn(ComponentActivity activity, CallbackManager callbackManager, String... permissions) {
        // The callbackManager argument decides which registered callback receives the login
        // result.
        LoginManager.getInstance().logInWithReadPermissions(activity, callbackManager, Arrays.asList(permissions));
    }

    public void registerLoginCallback(CallbackManager callbackManager,
                                      FacebookCallback<LoginResult> loginCallback) {
        // Each event is forwarded only when the passed loginCallback is non-null.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        if (loginCallback != null) {
                            loginCallback.onSuccess(loginResult);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (loginCallback != null) {
                            loginCallback.onCancel();
                        }
                    }

                    @Override
                    public void onError(FacebookException e) {
                        if (loginCallback != null) {
                            loginCallback.onError(e);
                        }
                    }
                });
    }

    public void loginWithDefaultPermissions(ComponentActivity activity) {
        // Uses the instance's own callbackManager, so results reach the callback registered in the
        // constructor.
        logIn(activity, callbackManager, readPermissions);
    }
}
