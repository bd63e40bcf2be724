/*
 * Base activity that gets the device location for its subclasses, then loads county data and picks
 * a preferred location in the background, reporting each stage through a LocationStatusListener.
 * The flow starts in checkLocationPermission: with location services on, it asks for permission
 * or, once permission is granted and Play services are available, calls requestLocationUpdates.
 * That reads the last known fix first and asks for a fresh update only when the fix is missing or
 * older than five minutes. Each location received is stored in CWBApp.userLocation, passed to the
 * listener and sent to an address lookup, and both of that lookup's outcomes end in loadAppData.
 */
package org.ralvinor.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import org.ralvinor.CWBApp;
import org.ralvinor.R;
import org.ralvinor.location.LocationLookupHelper;
import org.ralvinor.location.LocationUtils;
import org.ralvinor.permission.PermissionManager;
import org.ralvinor.util.Alert;
import org.ralvinor.util.Availability;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.TaskHandler;
import org.joda.time.DateTime;

public class LocationBaseActivity extends BaseActivity {
  private Activity activity = this;
  /**
   * Coarse location, at index 0, is the permission every check in this class tests; fine location
   * is only requested alongside it.
   */
  private static final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
  private MultiplePermissionsListener permissionListener;
  private MessageDialogFragment messageDialog;

  private FusedLocationProviderClient fusedLocationClient;
  /**
   * Set only from the last-known-fix path. Fresh results in locationCallback update
   * CWBApp.userLocation but not this field.
   */
  private Location lastLocation;
  private LocationRequest locationRequest;
  private LocationStatusListener statusListener;
  private View anchorView;

  public Location getLastLocation() {
    return lastLocation;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Stops location delivery while the activity is stopped. The client is null if
   * requestLocationUpdates never ran with permission granted.
   */
  @Override
  protected void onStop() {
    if (fusedLocationClient != null) {
      fusedLocationClient.removeLocationUpdates(locationCallback);
    }
    super.onStop();
  }

  /**
   * Three outcomes: location services off informs the listener; no coarse permission starts a
   * permission request, and onPermissionGranted re-enters here once it is granted; with permission
   * and Play services available, location updates start.
   */
  protected void checkLocationPermission() {
    if (Availability.isLocationEnabled(activity)) {
      if (!PermissionManager.isPermissionGranted(activity, locationPermissions[0])) {
        permissionListener = PermissionManager.createMultiPermissionsListener(activity, R.mipmap.ic_launcher_notify, this);
        PermissionManager.requestPermissions(activity, permissionListener, locationPermissions);
      } else {
        if (CWBApp.isPlayServicesAvailable(activity)) {
          requestLocationUpdates();
        }
      }
    } else {
      if (statusListener != null) {
        statusListener.onLocationUnavailable();
      }
    }
  }

  /**
   * The background task loads the counties only when either collection is empty, and picks the
   * preferred location only when both are filled. onComplete makes the same check, so if loading
   * leaves either collection empty, the listener never hears back.
   */
  protected void loadAppData() {
    Activity context = activity;
    View view = anchorView;
    TaskHandler.Task[] tasks = {new TaskHandler.Task() {
      boolean success = false;

      @Override
      public void runInBackground() {
        if (CWBApp.countyList.size() == 0 || CWBApp.townsByCounty.size() == 0) {
          ResourceMgr.loadCounties(activity);
        }
        if (CWBApp.countyList.size() > 0 && CWBApp.townsByCounty.size() > 0) {
          success = CWBApp.selectPreferredLocation(activity);
        }
      }

      @Override
      public void onComplete() {
        if (CWBApp.countyList.size() > 0 && CWBApp.townsByCounty.size() > 0) {
          if (statusListener != null) {
            statusListener.onLoadComplete(success);
          }
        }
      }
    }};
    new TaskHandler(context, view, true, tasks).execute((Void) null);
  }

  /**
   * Handles the last known fix. Its result decides whether a fresh location request is needed.
   */
  private OnCompleteListener lastLocationListener = new OnCompleteListener<Location>() {
    @Override
    public void onComplete(@NonNull Task<Location> task) {
      boolean bRestart = true;
      if (task != null && task.isSuccessful()) {
        Location location = task.getResult();
        if (location != null) {
          // For example, a fix taken 3 minutes ago plus 5 minutes is still after now, so no
          // restart; a fix taken 6 minutes ago is not, so a fresh request follows. A failed task
          // or a null location also keeps bRestart true.
          bRestart = !new DateTime(location.getTime()).plusMinutes(5).isAfter(DateTime.now());
          lastLocation = location;
          CWBApp.userLocation = lastLocation;
          if (statusListener != null) {
            statusListener.onLocationChanged(lastLocation);
          }
          LocationLookupHelper.lookupAddressWithView(getApplicationContext(), anchorView, lastLocation, availabilityCallback);
        }
      }
      if (bRestart) {
        // Removing the callback first keeps at most one registration of it active before
        // requesting again.
        fusedLocationClient.removeLocationUpdates(locationCallback);
        // A result of 0 means PERMISSION_GRANTED; without coarse location no request is made.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), locationPermissions[0]) == 0) {
          fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        }
      }
    }
  };

  /**
   * Uses only the first location in the result, then removes itself, so each request delivers one
   * update.
   */
  private LocationCallback locationCallback = new LocationCallback() {
    @Override
    public void onLocationResult(LocationResult result) {
      if (result.getLocations() != null && result.getLocations().size() > 0) {
        Location location = result.getLocations().get(0);
        CWBApp.userLocation = location;
        if (statusListener != null) {
          statusListener.onLocationChanged(location);
        }
        LocationLookupHelper.lookupAddressWithView(getApplicationContext(), anchorView, location, availabilityCallback);
      }
      if (fusedLocationClient != null) {
        fusedLocationClient.removeLocationUpdates(locationCallback);
      }
    }
  };

  /**
   * Builds a request with a 30 second interval and a priority from LocationUtils, then starts from
   * the last known fix. Without coarse permission nothing happens and fusedLocationClient stays as
   * it was.
   */
  protected void requestLocationUpdates() {
    if (ContextCompat.checkSelfPermission(activity, locationPermissions[0]) == 0) {
      locationRequest = LocationRequest.create()
        .setInterval(30000L)
        .setFastestInterval(30000L)
        .setPriority(LocationUtils.getLocationPriority(activity));
      fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
      fusedLocationClient.getLastLocation().addOnCompleteListener(lastLocationListener);
    }
  }

  public void setStatusListener(LocationStatusListener statusListener, View anchorView) {
    this.statusListener = statusListener;
    this.anchorView = anchorView;
  }

  /**
   * Both address lookup outcomes continue to loadAppData; the unavailable case shows a location
   * error toast first.
   */
  Availability.Callback2 availabilityCallback = new Availability.Callback2() {
    @Override
    public void onUnavailable() {
      Alert.showToast(activity, getString(R.string.setting_location_error));
      loadAppData();
    }

    @Override
    public void available() {
      loadAppData();
    }
  };

  /**
   * Any dialog already showing is dismissed first so two are never stacked; confirming opens the
   * system location settings.
   */
  protected void showGpsDialog() {
    if (Availability.isActivityAlive(activity)) {
      if (messageDialog != null && messageDialog.isShowing2()) {
        messageDialog.dismissAllowingStateLoss();
      }
      if (!isFinishing()) {
        messageDialog = MessageDialogFragment.createMessageWithCancel(
          getString(R.string.alert_gps_not_available_title),
          getString(R.string.alert_gps_not_available_message),
          getString(R.string.alert_gps_not_available_ok),
          getString(R.string.cancel));
        messageDialog.setOnConfirmClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            IntentBuilder.openLocationSettings(activity);
          }
        });
        messageDialog.show(getSupportFragmentManager(), "LOCATION_DIALOG");
      }
    }
  }

  /**
   * Re-running the check after coarse location is granted now reaches requestLocationUpdates
   * instead of asking again.
   */
  @Override
  public void onPermissionGranted(String name) {
    super.onPermissionGranted(name);
    if (name.equals(locationPermissions[0]) && PermissionManager.isPermissionGranted(activity, locationPermissions[0])) {
      checkLocationPermission();
    }
  }

  @Override
  public void onPermissionDenied(String name, boolean bPermanentlyDenied) {
    super.onPermissionDenied(name, bPermanentlyDenied);
  }

  /**
   * When that request code returns, the permission check is re-run only if Play services are now
   * available.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 9000:
        if (CWBApp.isPlayServicesAvailable(activity)) {
          checkLocationPermission();
        }
        break;
    }
  }

  /**
   * onLoadComplete receives the value returned by CWBApp.selectPreferredLocation; it stays false
   * if that call never ran.
   */
  public interface LocationStatusListener {
    void onLocationChanged(Location location);

    void onLocationUnavailable();

    void onLoadComplete(boolean hasSavedLocation);
  }
}
