package com.soltefen.mobile.monitoring;

import com.soltefen.mobile.lifecycle.LifecycleCallbacks;
import com.soltefen.mobile.model.Device;
import com.soltefen.mobile.service.configuration.ConfigurationListener;

/**
 * Watches the memory of the device while activities run.
 */
public class MemoryMonitor implements ConfigurationListener, LifecycleCallbacks.ActivityStateListener {

    public MemoryMonitor(Device device) {
    }
}
