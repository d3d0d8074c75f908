package com.soltefen.mobile.event;

/**
 * Passes an event on to a handler.
 */
public interface EventRouter {

    void route(EventDispatcher.EventHandler handler, Event event);
}
