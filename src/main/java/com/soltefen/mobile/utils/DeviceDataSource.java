/*
 * Gives the device model its device facts, here the Wi-Fi check, which is handed to a
 * ConnectivityUtil built once on the application.
 */
package com.soltefen.mobile.utils;

import android.app.Application;

import com.soltefen.mobile.async.TaskScheduler;

/**
 * Reads the device data the device model carries.
 */
public class DeviceDataSource {

    public final ConnectivityUtil connectivity;

    public DeviceDataSource(TaskScheduler scheduler, Application application) {
        connectivity = new ConnectivityUtil(application);
    }

    public boolean isOnWifi() {
        return connectivity.isOnWifi();
    }
}
