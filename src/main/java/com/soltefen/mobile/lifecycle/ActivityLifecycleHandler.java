package com.soltefen.mobile.lifecycle;

/**
 * Records the activities and their windows.
 */
public interface ActivityLifecycleHandler extends Listeners.AgentLifecycleListener, Listeners.AppStateListener {
}
