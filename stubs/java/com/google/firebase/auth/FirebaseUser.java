// Stand-in for firebase-auth's FirebaseUser (see FirebaseAuth: no user is ever signed in).
package com.google.firebase.auth;

public abstract class FirebaseUser {

    public abstract String getEmail();
}
