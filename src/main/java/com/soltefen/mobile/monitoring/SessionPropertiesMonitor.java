/*
 * Listens for configurations: it does not override the listener's key set, so the provider hands
 * it configurations from all four sources, 0 to 3.
 */
package com.soltefen.mobile.monitoring;

import com.soltefen.mobile.model.Device;
import com.soltefen.mobile.service.configuration.ConfigurationListener;
import com.soltefen.mobile.service.configuration.ConfigurationRegistry;
import com.soltefen.mobile.utils.ConnectivityUtil;

/**
 * The properties of the session.
 */
public class SessionPropertiesMonitor implements ConfigurationListener {

    public SessionPropertiesMonitor(ConnectivityUtil connectivity, Device device, ConfigurationRegistry registry) {
    }
}
