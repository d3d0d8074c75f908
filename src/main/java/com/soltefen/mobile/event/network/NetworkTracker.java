/*
 * Implements the configuration and agent lifecycle listener interfaces. It is built either from
 * reflection helpers or from a configuration provider and a started flag, and it takes context
 * changes and a stop call.
 */
package com.soltefen.mobile.event.network;

import com.soltefen.mobile.context.ContextState;
import com.soltefen.mobile.lifecycle.Listeners;
import com.soltefen.mobile.service.configuration.ConfigurationListener;
import com.soltefen.mobile.service.configuration.ConfigurationProvider;
import com.soltefen.mobile.utils.ReflectionUtils;

/**
 * Records the application's network calls while it is started.
 */
public class NetworkTracker implements ConfigurationListener, Listeners.AgentLifecycleListener {

    public NetworkTracker(ReflectionUtils reflection) {
    }

    public NetworkTracker(ConfigurationProvider settings, boolean started) {
    }

    public void onContextChanged(ContextState state) {
    }

    public void stop() {
    }
}
