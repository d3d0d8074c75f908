package com.soltefen.mobile.event;

import com.soltefen.mobile.lifecycle.Listeners;
import com.soltefen.mobile.service.configuration.ConfigurationListener;

/**
 * Follows the touches of the session.
 */
public class TouchTracker implements ConfigurationListener, Listeners.AgentLifecycleListener {

    public final EventDispatcher dispatcher;
    public volatile int touches;

    public TouchTracker(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Starts counting again for a new session.
     */
    public void reset() {
        touches = 0;
    }
}
