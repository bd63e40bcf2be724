// Stand-in for firebase-auth's AuthCredential: a credential handed to FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

public class AuthCredential {

    AuthCredential() {
    }
}
