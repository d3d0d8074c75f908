package com.soltefen.mobile.lifecycle;

import com.soltefen.mobile.event.process.AgentEvent;

/**
 * The agent's part in processing events: it sees each event before it is sent.
 */
public interface AgentStateListener {

    void onSecurityViolation();

    void onEvent(AgentEvent event);

    void onEventTimed(AgentEvent event, long delay);
}
