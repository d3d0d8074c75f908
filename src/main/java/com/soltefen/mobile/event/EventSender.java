package com.soltefen.mobile.event;

import com.soltefen.mobile.Glassbox;
import com.soltefen.mobile.event.process.AgentEvent;
import com.soltefen.mobile.service.configuration.ConfigurationListener;

/**
 * Sends the session's events to the recording server.
 */
public interface EventSender extends ConfigurationListener {

    void send(AgentEvent event);

    /**
     * Sends the events queued so far, on the calling thread.
     */
    void flush();

    void addActionCallback(String sessionKey, Glassbox.ActionCallback callback);

    boolean removeActionCallback(String sessionKey, Glassbox.ActionCallback callback);
}
