package com.soltefen.mobile.lifecycle;

/**
 * Tells whether the session is still valid (0) or has expired through inactivity (1).
 */
public interface LifecycleObserver {

    int getSessionState();
}
