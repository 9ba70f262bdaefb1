/*
 * Reports whether the device has a connected active network, and lets a screen follow changes to
 * it. A ConnectivityChangeReceiver subclass is registered for the connectivity broadcast through
 * registerReceiver and removed through unregisterReceiver, so each registration needs a matching
 * removal. On each broadcast the receiver asks isConnected again and calls onConnected or
 * onDisconnected.
 */
package com.galvalix.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network state, and a receiver told when it changes.
 */
public final class DeviceNetUtil {

    private DeviceNetUtil() {
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void registerReceiver(Context context, ConnectivityChangeReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Throws IllegalArgumentException when the receiver is not registered.
     */
    public static void unregisterReceiver(Context context, ConnectivityChangeReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    public static abstract class ConnectivityChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The state is read fresh rather than from the intent's extras, so the callback
            // matches the network at delivery time.
            if (isConnected(context)) {
                onConnected();
            } else {
                onDisconnected();
            }
        }

        protected abstract void onDisconnected();

        protected abstract void onConnected();
    }
}
