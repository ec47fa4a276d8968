package com.cytevik.customer.common;

/**
 * Told by the connectivity receiver when the network connection is lost or restored.
 */
public interface ConnectivityListener {

    void onConnectivityChanged(boolean isConnected);
}
