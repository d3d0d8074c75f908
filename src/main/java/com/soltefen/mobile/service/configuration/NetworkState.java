package com.soltefen.mobile.service.configuration;

import com.soltefen.mobile.model.Device;

/**
 * Tells whether the configuration lets the session be recorded on the device's current network.
 */
public class NetworkState implements ConfigurationListener {

    public final Device device;
    public volatile boolean wifiOnly;

    public NetworkState(Device device) {
        this.device = device;
    }

    @Override
    public void onConfigurationChanged(SessionConfiguration configuration) {
        wifiOnly = configuration.getOrDefault("wifiOnly", Boolean.FALSE);
    }

    public boolean isNetworkAllowed() {
        return !wifiOnly || device.onWifi;
    }
}
