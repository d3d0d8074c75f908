package com.soltefen.mobile.model.factory;

import java.util.UUID;

/**
 * The identity of the current session: its key, its id (which a web page may replace with its
 * own) and its start time.
 */
public class ModelFactory {

    public volatile String sessionKey;
    public volatile String sessionId;
    public volatile long sessionStartTime;

    public String generateSessionId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Starts a new session with a new key and id.
     */
    public void renewSession() {
        sessionKey = UUID.randomUUID().toString();
        sessionId = generateSessionId();
        sessionStartTime = System.currentTimeMillis();
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getSessionStartTime() {
        return sessionStartTime;
    }
}
