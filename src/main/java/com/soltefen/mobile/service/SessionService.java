package com.soltefen.mobile.service;

import com.soltefen.mobile.service.agent.AgentMetadata;

import org.json.JSONObject;

/**
 * The running session as the agent's parts see it.
 */
public interface SessionService {

    /**
     * The session's identity and the properties the application set on it.
     */
    interface SessionConfig extends AgentMetadata {

        String getIdentifier();

        JSONObject getUserProperties();
    }

    /**
     * The session state the recording server returned.
     */
    interface SessionState {

        String getClse();

        String getRto();
    }
}
