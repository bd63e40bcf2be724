/*
 * Maps the location permission state to a fused location request priority: only a granted fine
 * location permission yields high accuracy, and any other state, coarse only or none at all,
 * yields balanced power.
 */
package org.ralvinor.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;

public class LocationUtils {

    /**
     * High accuracy with the fine location permission, else balanced power (coarse).
     */
    public static int getLocationPriority(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                ? LocationRequest.PRIORITY_HIGH_ACCURACY : LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
    }
}
