/*
 * Builds one Device from the Build model and SDK level on first use and reuses it, refreshing its
 * Wi-Fi flag from the data source on every create call. resetDevice drops it so the next create
 * builds a new one, and both methods lock the factory.
 */
package com.soltefen.mobile.model.factory;

import android.app.Application;
import android.os.Build;

import com.soltefen.mobile.model.Device;
import com.soltefen.mobile.utils.DeviceDataSource;

/**
 * Keeps the one device model of the agent, refreshed from the device data source.
 */
public class DeviceFactory {

    public final DeviceDataSource dataSource;
    public Device device;

    public DeviceFactory(Application application, DeviceDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public synchronized Device create() {
        if (device == null) {
            device = new Device(Build.MODEL, Build.VERSION.SDK_INT);
        }
        device.onWifi = dataSource.isOnWifi();
        return device;
    }

    public synchronized void resetDevice() {
        device = null;
    }
}
