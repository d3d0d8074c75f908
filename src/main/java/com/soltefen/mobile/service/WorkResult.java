package com.soltefen.mobile.service;

import com.soltefen.mobile.event.process.StoredEvent;

import java.util.Collections;
import java.util.List;

/**
 * A work request: its type (0 events to send, 1 stored events, 2 no events, 5 pending events)
 * and the events it carries.
 */
public class WorkResult<T> {

    /**
     * Events left for the next request of type 5.
     */
    public static List<StoredEvent> pendingEvents;

    public final int requestType;
    public final List<T> events;

    public WorkResult(int requestType) {
        this(requestType, Collections.emptyList());
    }

    public WorkResult(int requestType, List<T> events) {
        this.requestType = requestType;
        this.events = events;
    }

    public int getRequestType() {
        return requestType;
    }
}
