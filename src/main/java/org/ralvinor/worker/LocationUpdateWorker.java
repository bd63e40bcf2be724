/*
 * Obtains one device location in the background and hands it to address lookup. doWork starts the
 * chain and returns success at once; the rest runs in callbacks. A location-settings check comes
 * first, then the last known location as an immediate value, then a request for fresh updates.
 * That request's callback stores the first fix in CWBApp.userLocation, looks up its address and
 * unregisters itself. onStopped also unregisters, so updates do not outlive a cancelled worker.
 */
package org.ralvinor.worker;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.WorkerParameters;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import org.ralvinor.CWBApp;
import org.ralvinor.location.LocationLookupHelper;
import org.ralvinor.location.LocationUtils;
import org.ralvinor.util.LOG;

public class LocationUpdateWorker extends BaseWorker {
    /**
     * Assigned only when permission is granted, so the callback and onStopped check it for null.
     */
    private FusedLocationProviderClient locationClient;
    private LocationRequest locationRequest;

    /**
     * Receives the fresh fix and removes itself after its first delivery, turning the 30-second
     * repeating request into a one-shot fetch.
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            //有定位資料
            if (locationResult.getLocations() != null && locationResult.getLocations().size() > 0) {
                // The first location in the batch is both stored in the shared CWBApp.userLocation
                // field and passed on for address lookup.
                Location location = CWBApp.userLocation = locationResult.getLocations().get(0);
                //查詢位置成功
                LocationLookupHelper.lookupAddress(getApplicationContext(), location);
            }
            // Removal runs even when the result held no locations, so an empty delivery still ends
            // the updates.
            if (locationClient != null) {
                locationClient.removeLocationUpdates(locationCallback);
            }
        }
    };

    public LocationUpdateWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Starts location updates if location permission is granted.
     */
    void startLocationUpdates() {
        //Check permission
        boolean hasPermission = false;
        // From API 29, background access needs ACCESS_BACKGROUND_LOCATION together with coarse or
        // fine permission; before that, coarse or fine alone is enough. Without permission the
        // method does nothing and no callback is registered.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            hasPermission = (ContextCompat.checkSelfPermission(this.getApplicationContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    &&
                    ContextCompat.checkSelfPermission(this.getApplicationContext(),
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
            ) ||
                    (ContextCompat.checkSelfPermission(this.getApplicationContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            &&
                            ContextCompat.checkSelfPermission(this.getApplicationContext(),
                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
                    );
        } else {
            hasPermission = (ContextCompat.checkSelfPermission(this.getApplicationContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            ) ||
                    (ContextCompat.checkSelfPermission(this.getApplicationContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    );
        }

        //有定位權限，進行定位
        if (hasPermission) {
            // Both intervals are 30 * 1000 = 30000 ms, that is 30 seconds, and the priority comes
            // from LocationUtils for this context; the same request is used for the settings check
            // and the updates.
            locationRequest = LocationRequest.create()
                    .setPriority(LocationUtils.getLocationPriority(this.getApplicationContext()))
                    .setInterval((long) 30 * 1000)
                    .setFastestInterval((long) 30 * 1000)
            ;

            // Set before the settings check because the success callback and locationCallback both
            // read this field later.
            locationClient = LocationServices.getFusedLocationProviderClient(this.getApplicationContext());
            SettingsClient client = LocationServices.getSettingsClient(this.getApplicationContext());

            //建立一個定位設定的setting request.
            LocationSettingsRequest locationSettingsRequest = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest)
                    .build();

            //檢查目前定位設定，讓我們可以在setting允許前使用正確的定位CallBack
            Task<LocationSettingsResponse> locationSettingsResult =
                    client.checkLocationSettings(locationSettingsRequest);

            /* ---成功, 可以初始化 FusedLocationApiClient--- */
            locationSettingsResult.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                // Runs only when the device's location settings satisfy locationRequest; the last
                // known location is tried first so a value is available before a fresh fix
                // arrives.
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    //最後一個定位當作資料來源
                    Task<Location> location = locationClient.getLastLocation();

                    /* ---在setting的條件符合前當作資料來源 --- */
                    location.addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(@NonNull Task<Location> task) {
                            // getResult can be null even on success, for example when no location
                            // has been recorded yet, hence the null check below.
                            if (task != null && task.isSuccessful()) {
                                //查詢位置成功
                                Location location = task.getResult();
                                if (location != null) {
                                    CWBApp.userLocation = location;
                                    LocationLookupHelper.lookupAddress(getApplicationContext(), location);
                                }
                            }

                            //持續定位
                            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper()).addOnCompleteListener(new OnCompleteListener() {
                                // Updates are requested whether or not a last location was found,
                                // so a fresh fix can replace a stale or missing one. Task
                                // listeners added without an executor run on the main thread, so
                                // Looper.myLooper() here gives the main looper for
                                // locationCallback.
                                @Override
                                public void onComplete(@NonNull Task task) {
                                    // A failed request is only logged; the worker has already
                                    // returned success, so nothing retries it from here.
                                    if (!task.isSuccessful()) {
                                        Exception exception = task.getException();
                                        LOG.logWarning("onFailure() error: " + exception.getMessage());
                                        if (exception instanceof ResolvableApiException) {
                                            // Location settings are not satisfied, but this can be fixed
                                            // by showing the user a dialog.
                                            LOG.logWarning("onFailure() error: " + exception.getMessage());
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            });

            // A settings failure, including a ResolvableApiException that would need a user
            // dialog, is only logged; no dialog is shown and no location is fetched in that case.
            locationSettingsResult.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    e.printStackTrace();
                    LOG.logWarning("onFailure() error: " + e.getMessage());
                    if (e instanceof ResolvableApiException) {
                        LOG.logWarning("onFailure() error: " + e.getMessage());
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        //進行定位更新
        startLocationUpdates();
        // Success is reported as soon as the callbacks are registered, before any location
        // arrives; the outcome of the lookup never changes the work result.
        return Result.success();
    }

    @Override
    public void onStopped() {
        // locationClient is still null when permission was missing, since startLocationUpdates
        // then never assigns it.
        if (locationClient != null) {
            //停止位置更新
            locationClient.removeLocationUpdates(locationCallback);
        }
        super.onStopped();
    }
}
