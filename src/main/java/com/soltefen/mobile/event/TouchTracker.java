/*
 * Built from the event dispatcher, and implements the configuration and agent lifecycle listener
 * interfaces; neither its constructor nor reset keeps any state.
 */
package com.soltefen.mobile.event;

import com.soltefen.mobile.lifecycle.Listeners;
import com.soltefen.mobile.service.configuration.ConfigurationListener;

/**
 * Follows the touches of the session.
 */
public class TouchTracker implements ConfigurationListener, Listeners.AgentLifecycleListener {

    public TouchTracker(EventDispatcher dispatcher) {
    }

    public void reset() {
    }
}
