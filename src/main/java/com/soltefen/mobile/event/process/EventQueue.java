package com.soltefen.mobile.event.process;

import java.util.List;

/**
 * The events waiting to be sent.
 */
public interface EventQueue {

    void add(AgentEvent event);

    /**
     * Takes every queued event, oldest first.
     */
    List<AgentEvent> drain();
}
