/*
 * Reports whether the device has an active network that is connected or connecting. Each
 * connectivity broadcast is forwarded, with that state, to the one static listener that
 * AppController sets.
 */
package com.telvolin.grocerystore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether a network is connected, and passes connectivity broadcasts on to the listener that
 * AppController holds.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Static and shared by every receiver instance; null until a screen registers, and broadcasts
     * are dropped while it is null.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected(context));
        }
    }

    /**
     * Reads AppController's instance, so it needs the application's onCreate to have run first.
     */
    public static boolean isConnected() {
        return isConnected(AppController.getInstance().getApplicationContext());
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network, as when a test clears it, counts as offline.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
