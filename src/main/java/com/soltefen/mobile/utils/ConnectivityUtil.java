package com.soltefen.mobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * Tells what network the device is on.
 */
public class ConnectivityUtil {

    public final Context context;

    public ConnectivityUtil(Context context) {
        this.context = context;
    }

    /**
     * True on Wi-Fi; false otherwise, and when the network state may not be read.
     */
    public boolean isOnWifi() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!NetworkUtils.hasNetworkStatePermission || manager == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }
}
