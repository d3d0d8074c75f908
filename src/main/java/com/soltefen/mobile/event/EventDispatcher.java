package com.soltefen.mobile.event;

/**
 * Hands each event to the handlers of its type.
 */
public interface EventDispatcher {

    void dispatch(EventType type, Event event);

    void addHandler(EventType type, EventHandler handler);

    interface EventHandler {
        void onEvent(Event event);
    }

    enum EventType {
        Error, ViewFocusedChanged, ActivityLoaded, WebViewEvent, DomBlob, Stats, CustomEvent
    }
}
