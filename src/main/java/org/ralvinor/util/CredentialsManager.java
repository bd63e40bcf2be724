/*
 * Signs a user in to Firebase with a Google ID token obtained through the Credential Manager, and
 * signs out again. requestGoogleSignIn asks for a sign-in-with-Google credential, extracts its ID
 * token and passes it to signInWithGoogleToken. Firebase's completion then reaches
 * onFirebaseSignInComplete. Credential errors, a missing token, Firebase failure and success all
 * end in the one SignInResultCallback, as either a user or an exception. The activity, auth
 * instance and manager are fixed at construction and shared by all calls.
 */
package org.ralvinor.util;

import android.content.Context;
import android.os.CancellationSignal;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.gms.tasks.Task;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import org.ralvinor.R;

public class CredentialsManager {

    private final AppCompatActivity activity;
    private final FirebaseAuth auth;
    private final CredentialManager credentialManager;
    /**
     * Receives results for sign-in and for sign-out errors; each path checks it for null before
     * use.
     */
    private SignInResultCallback callback;

    public CredentialsManager(@NonNull AppCompatActivity activity, @NonNull SignInResultCallback callback) {
        this.activity = activity;
        this.auth = FirebaseAuth.getInstance();
        this.callback = callback;
        this.credentialManager = CredentialManager.create(activity);
    }

    private static void clearCredentials(CredentialManager credentialManager, SignInResultCallback resultCallback) {
        ClearCredentialStateRequest request = new ClearCredentialStateRequest();
        CancellationSignal cancellationSignal = new CancellationSignal();
        // Runnable::run as executor delivers the result on whichever thread the library completes
        // on, with no hop to the main thread. Only failures reach the callback, as (null, error).
        credentialManager.clearCredentialStateAsync(request, cancellationSignal, Runnable::run, new CredentialManagerCallback<Void, ClearCredentialException>() {
            @Override
            public void onError(@NonNull ClearCredentialException e) {
                e.printStackTrace();
                if (resultCallback != null) {
                    resultCallback.onResult(null, e);
                }
            }

            @Override
            public void onResult(Void unused) {
                //不需要處理登出完成的結果
            }
        });
    }

    private static void requestCredential(Context context,
                                          CredentialManager credentialManager,
                                          GetCredentialRequest getCredentialRequest,
                                          CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        // A fresh CancellationSignal is created per request and not kept, so callers have no
        // handle to cancel it.
        credentialManager.getCredentialAsync(context,
                getCredentialRequest,
                new CancellationSignal(),
                Runnable::run,
                callback);
    }


    private void signInWithGoogleToken(String idTokenString) {
        // Only the ID token is supplied; the access-token argument is null.
        AuthCredential firebaseCredential = GoogleAuthProvider.getCredential(idTokenString, null);
        auth.signInWithCredential(firebaseCredential).addOnCompleteListener(task -> onFirebaseSignInComplete(task));
    }

    private void onFirebaseSignInComplete(Task task) {
        if (task.isSuccessful()) {
            // On success the user is read from auth.getCurrentUser() rather than from the task
            // result.
            FirebaseUser user = auth.getCurrentUser();
            if (callback != null) {
                callback.onResult(user, null);
            }
        } else {
            if (callback != null) {
                callback.onResult(null, task.getException());
            }
        }
    }

    public void requestGoogleSignIn() {
        // The sign-in option uses the default_web_client_id string as the server client id.
        GetSignInWithGoogleOption signInOption = new GetSignInWithGoogleOption.Builder(activity.getString(R.string.default_web_client_id)).build();
        GetCredentialRequest request = new GetCredentialRequest.Builder().addCredentialOption(signInOption).build();

        requestCredential(this.activity, this.credentialManager, request, new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
            @Override
            public void onError(@NonNull GetCredentialException e) {
                if (callback != null) {
                    callback.onResult(null, e);
                }
            }

            @Override
            public void onResult(GetCredentialResponse getCredentialResponse) {
                Credential credential = getCredentialResponse.getCredential();
                String idToken = null;
                // Only a credential of the Google ID token type is parsed; any other type leaves
                // idToken null.
                if ("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL".equals(credential.getType())) {
                    GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());
                    idToken = googleIdTokenCredential.getIdToken();
                }
                // A null or empty token is reported as an error instead of attempting Firebase
                // sign-in.
                if (!TextUtils.isEmpty(idToken)) {
                    signInWithGoogleToken(idToken);
                } else {
                    if (callback != null) {
                        callback.onResult(null, new Exception("無效的 Google ID Token"));
                    }
                }
            }
        });
    }

    public void signOut() {
        // Firebase sign-out happens at once, while the credential-state clear that follows is
        // asynchronous.
        auth.signOut();
        clearCredentials(credentialManager, callback);
    }

    public interface SignInResultCallback {
        void onResult(FirebaseUser user, Exception error);
    }
}
