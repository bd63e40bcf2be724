package com.microsoft.clarity.z1;

import com.google.firebase.FirebaseAppLifecycleListener;

/**
 * Empty class; it adds no members beyond the interface it implements.
 */
public final class b implements FirebaseAppLifecycleListener {
}
