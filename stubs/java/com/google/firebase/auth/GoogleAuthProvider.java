// Stand-in for firebase-auth's GoogleAuthProvider: turns a Google ID token into an AuthCredential.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential();
    }
}
