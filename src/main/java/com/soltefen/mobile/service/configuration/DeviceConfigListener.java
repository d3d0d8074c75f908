package com.soltefen.mobile.service.configuration;

import com.soltefen.mobile.model.Device;

/**
 * Applies the snapshot setting of each configuration to the device model.
 */
public class DeviceConfigListener implements ConfigurationListener {

    public final Device device;

    public DeviceConfigListener(Device device) {
        this.device = device;
    }

    @Override
    public void onConfigurationChanged(SessionConfiguration configuration) {
        device.setTakeSnapshot(configuration.getOrDefault("takeSnapshot", Boolean.TRUE));
    }
}
