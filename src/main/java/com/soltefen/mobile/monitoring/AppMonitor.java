package com.soltefen.mobile.monitoring;

import com.soltefen.mobile.event.EventDispatcher;
import com.soltefen.mobile.lifecycle.Listeners;

/**
 * Watches the application for the recording.
 */
public class AppMonitor implements Listeners.AgentLifecycleListener {

    public AppMonitor(EventDispatcher dispatcher) {
    }
}
