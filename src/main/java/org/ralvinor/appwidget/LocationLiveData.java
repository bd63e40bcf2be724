/*
 * Publishes whether location services are enabled as a Boolean LiveData. While observers are
 * active, a broadcast receiver listens for provider changes, and it is unregistered once none
 * remain. Each broadcast recomputes the state through Availability.isLocationEnabled and posts it.
 */
package org.ralvinor.appwidget;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;

import androidx.annotation.RequiresPermission;
import androidx.lifecycle.LiveData;

import org.ralvinor.util.Availability;

public class LocationLiveData extends LiveData<Boolean> {

    private Context context;

    @RequiresPermission(anyOf = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public LocationLiveData(Context context) {
        this.context = context;
    }

    private BroadcastReceiver providerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
                // The state is recomputed rather than read from the intent, so every broadcast
                // posts the current overall setting.
                boolean enabled = Availability.isLocationEnabled(context);
                postValue(enabled);
            }
        }
    };

    @Override
    protected void onActive() {
        super.onActive();
        IntentFilter intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        // From API 34 onward the receiver is registered with the not-exported flag, and older
        // versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            context.registerReceiver(providerReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }else{
            context.registerReceiver(providerReceiver, intentFilter);
        }
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        context.unregisterReceiver(providerReceiver);
    }
}
