package com.soltefen.mobile.dal;

import com.soltefen.mobile.event.process.PersistedEvent;

import java.util.List;

/**
 * The events kept on the device.
 */
public interface EventStore {

    List<PersistedEvent> getEvents(String sessionId, List<Integer> eventIds);

    void clear();
}
