/*
 * Reports whether the device is online: onReceive passes the result of isConnected to the static
 * listener on each connectivity broadcast, and other code can call isConnected directly to check
 * on demand.
 */
package com.cytevik.customer.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cytevik.customer.common.ConnectivityListener;
import com.cytevik.customer.utils.CmaApplication;

/**
 * Hears connectivity changes (ConnectivityManager.CONNECTIVITY_ACTION) and tells the listener the
 * screen in front has set (CmaApplication.setReceiverListener) whether the device is online.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static, so one listener is shared by every receiver instance; while it is null, broadcasts
     * reach no one.
     */
    public static ConnectivityListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onConnectivityChanged(isConnected());
        }
    }

    public static boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) CmaApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing system service counts as offline instead of throwing.
        NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        // True only when there is an active network and it reports connected, so a network that is
        // still connecting gives false.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
