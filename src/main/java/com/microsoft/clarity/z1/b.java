package com.microsoft.clarity.z1;

import com.google.firebase.FirebaseAppLifecycleListener;
import com.google.firebase.FirebaseOptions;

/**
 * Empty class; its one member is the interface's callback, which does nothing.
 */
public final class b implements FirebaseAppLifecycleListener {
    @Override
    public void onDeleted(String name, FirebaseOptions options) {
    }
}
