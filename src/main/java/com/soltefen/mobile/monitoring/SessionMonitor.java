/*
 * Implements the app-state, agent-lifecycle, activity-state and activity-view listener interfaces,
 * so a single instance can be handed to every source of those four kinds of callback.
 */
package com.soltefen.mobile.monitoring;

import com.soltefen.mobile.event.EventDispatcher;
import com.soltefen.mobile.lifecycle.LifecycleCallbacks;
import com.soltefen.mobile.lifecycle.Listeners;

/**
 * Follows the session through the application's states and activities.
 */
public class SessionMonitor implements Listeners.AppStateListener, Listeners.AgentLifecycleListener,
        LifecycleCallbacks.ActivityStateListener, LifecycleCallbacks.ActivityViewListener {

    public SessionMonitor(EventDispatcher dispatcher) {
    }
}
