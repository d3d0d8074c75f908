/*
 * Builds either a default event handler with no behaviour or a full handler that forwards each
 * session configuration it receives to the device configuration listener.
 */
package com.soltefen.mobile.event.process.handlers;

import com.soltefen.mobile.context.ServiceRegistry;
import com.soltefen.mobile.service.configuration.ConfigurationListener;
import com.soltefen.mobile.service.configuration.DeviceConfigListener;
import com.soltefen.mobile.service.configuration.SessionConfiguration;

/**
 * Creates the agents' event handlers: the full one follows the configuration through the
 * device configuration listener.
 */
public class EventHandlerFactory {

    public static EventHandler createDefault(ServiceRegistry registry) {
        // This handler is not a configuration listener, so SafeEventHandler passes it no
        // configurations.
        return new EventHandler() {
        };
    }

    public static EventHandler createFull(ServiceRegistry registry, DeviceConfigListener deviceConfig, ComponentChangeHandler componentHandler, boolean reactNative) {
        // Of the arguments, only the device configuration listener reaches the handler.
        return new FullEventHandler(deviceConfig);
    }

    public static class FullEventHandler implements EventHandler, ConfigurationListener {

        public final DeviceConfigListener deviceConfig;

        public FullEventHandler(DeviceConfigListener deviceConfig) {
            this.deviceConfig = deviceConfig;
        }

        @Override
        public void onConfigurationChanged(SessionConfiguration configuration) {
            deviceConfig.onConfigurationChanged(configuration);
        }
    }
}
