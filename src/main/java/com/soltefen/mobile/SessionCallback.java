/*
 * Receives the agent's session notifications, one method per event; several of them pass along the
 * session configuration map.
 */
package com.soltefen.mobile;

import java.util.Map;

/**
 * Told by the agent how the session goes.
 */
public interface SessionCallback {

    void onConfigurationUpdated(Map<String, Object> sessionConfiguration);

    void onSessionExcluded(String reason, Map<String, Object> sessionConfiguration);

    void onSessionFailed(Throwable reason);

    void onSessionInitialized();

    void onSessionStarted(Map<String, Object> sessionConfiguration);

    void onSessionStopped();

    void onSessionWarning(String warning);
}
