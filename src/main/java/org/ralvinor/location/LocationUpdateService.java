/*
 * Runs as an IntentService. On each intent it promotes itself to a foreground notification on
 * Android O and later, then asks the fused location provider for a position. A successful last
 * known fix is stored in CWBApp.userLocation and passed to LocationLookupHelper.lookupAddress. A
 * single live update is requested only when no fix came back or it is at least five minutes old,
 * and locationCallback unregisters itself after its first delivery. onDestroy sets destroyed and
 * removes updates so that a late listener does not register a request.
 */
package org.ralvinor.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.ralvinor.CWBApp;
import org.ralvinor.R;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.ResourceMgr;
import org.joda.time.DateTime;

public class LocationUpdateService extends IntentService {

  private FusedLocationProviderClient locationClient;

  private LocationRequest locationRequest;

  /**
   * Volatile because onDestroy writes it on the main thread while the completion listener reads
   * it. IntentService can be destroyed as soon as onHandleIntent returns, before that listener
   * runs.
   */
  private volatile boolean destroyed;

  public LocationUpdateService() {
    super(LocationUpdateService.class.getSimpleName());
  }

  /**
   * Keeps only the first location of a batch and then unregisters itself, so after the first
   * delivery it stops receiving updates.
   */
  LocationCallback locationCallback = new LocationCallback() {
    @Override
    public void onLocationResult(LocationResult locationResult) {
      if (locationResult.getLocations() != null && locationResult.getLocations().size() > 0) {
        CWBApp.userLocation = locationResult.getLocations().get(0);
        LocationLookupHelper.lookupAddress(getApplicationContext(), CWBApp.userLocation);
      }

      if (locationClient != null) { // stop receiving location updates
        locationClient.removeLocationUpdates(locationCallback);
      }
    }
  };

  @SuppressLint("MissingPermission")
  void requestLocationUpdates() {
    // Android Q and later need background location together with coarse or fine location; older
    // versions need only coarse or fine. Without these, nothing is requested and the service
    // simply ends.
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (
      (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
          == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION)
          == PackageManager.PERMISSION_GRANTED) ||
          (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
              == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION)
              == PackageManager.PERMISSION_GRANTED))) ||
        ((ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
            == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      // Both intervals are 30000 ms, which is 30 seconds, and the priority comes from
      // LocationUtils.
      locationRequest = LocationRequest.create()
          .setPriority(LocationUtils.getLocationPriority(this))
          .setInterval(30000L)
          .setFastestInterval(30000L);

      locationClient = LocationServices.getFusedLocationProviderClient(this);
      locationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
        @Override
        public void onComplete(@NonNull Task<Location> task) {
          boolean requestLocationUpdates = true;
          if (task != null && task.isSuccessful()) {
            Location location = task.getResult();

            if (location != null) {
              DateTime t = new DateTime(location.getTime());
              // Updates are skipped only for a fix under five minutes old. A fix taken three
              // minutes ago, plus five minutes, lies two minutes ahead of now, so isAfter is true
              // and the flag becomes false. A failed or null result leaves the flag true.
              requestLocationUpdates = !t.plusMinutes(5).isAfter(DateTime.now());
              CWBApp.userLocation = location;
              LocationLookupHelper.lookupAddress(getApplicationContext(), location);
            }
          }
          if (requestLocationUpdates && !destroyed) { // cached location is too old, get update from google API
            // Looper.myLooper() is the looper of the thread running this listener, which for a
            // Task listener added without an executor is the main thread.
            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
          }
        }
      });
    }
  }

  @Override
  public void onDestroy() {
    // Set before removing updates, so a listener that runs later sees the flag and skips
    // registering.
    destroyed = true;
    if (locationClient != null) { // stop receiving location updates
      locationClient.removeLocationUpdates(locationCallback);
    }

    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(@Nullable Intent intent) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Notification id 1 is used. The title and text are English when ResourceMgr reports a
      // non-Chinese locale, and Chinese otherwise.
      startForeground(1, IntentBuilder.buildNotification(this, 1,
          ResourceMgr.isNotChineseLocale() ? "Background Services (widget, positioning, etc.)" : "其他背景服務(小工具、定位等)",
          ResourceMgr.isNotChineseLocale() ? getString(R.string.app_name) + " Background Services (widget, positioning, etc.)..."
              : getString(R.string.app_name) + "背景服務(定位、桌面小工具等)運作中..."));
    }

    requestLocationUpdates();
  }

  @Override
  public void onTimeout(int startId, int fgsType) {
    super.onTimeout(startId, fgsType);
    // onTimeout is called when a foreground-service time limit is reached; stopSelf ends the
    // service, which leads to onDestroy and the removal of updates.
    stopSelf();
  }

}
