/*
 * Publishes whether a network is available as a Boolean LiveData. While at least one observer is
 * active, it registers a default-network callback with the system connectivity service.
 * onAvailable posts true and onLost posts false, and the callback is removed once no observer
 * remains. Values go through postValue, so they can come from the callback's thread and still
 * reach observers on the main thread.
 */
package org.ralvinor.appwidget;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.lifecycle.LiveData;

public class ConnectivityLiveData extends LiveData<Boolean> {

    private Context context;

    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public ConnectivityLiveData(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // The callback is built once and reused across every active and inactive cycle, because
        // unregisterNetworkCallback must receive the same instance that was registered.
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                postValue(true);
            }

            @Override
            public void onLost(@NonNull Network network) {
                super.onLost(network);
                postValue(false);
            }
        };
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                boolean connected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                postValue(connected);
            }
        }
    };

    @Override
    protected void onActive() {
        super.onActive();
        // Until the system first calls the callback, observers see no value, because nothing posts
        // an initial state here.
        connectivityManager.registerDefaultNetworkCallback(networkCallback);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }
}
