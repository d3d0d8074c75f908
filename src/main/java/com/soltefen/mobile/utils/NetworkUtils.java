package com.soltefen.mobile.utils;

/**
 * Network facts of the process.
 */
public class NetworkUtils {

    /**
     * Whether the application may read the network state, set on each start.
     */
    public static boolean hasNetworkStatePermission;
}
