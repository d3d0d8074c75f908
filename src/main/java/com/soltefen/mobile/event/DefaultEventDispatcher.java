package com.soltefen.mobile.event;

import com.soltefen.mobile.lifecycle.Listeners;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls the handlers of the event's type on the dispatching thread; a handler that throws is
 * logged and the others still run.
 */
public class DefaultEventDispatcher implements EventDispatcher, Listeners.AgentLifecycleListener {

    public static final Logger LOG = LogFactory.getLogger(DefaultEventDispatcher.class);
    public final Map<EventType, List<EventHandler>> handlers = new ConcurrentHashMap<>();

    @Override
    public void dispatch(EventType type, Event event) {
        List<EventHandler> typeHandlers = handlers.get(type);
        if (typeHandlers != null) {
            for (EventHandler handler : typeHandlers) {
                try {
                    handler.onEvent(event);
                } catch (Exception e) {
                    LOG.log('e', "Failed handling %s event %s", e, type, event.name);
                }
            }
        }
    }

    @Override
    public void addHandler(EventType type, EventHandler handler) {
        handlers.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(handler);
    }

    /**
     * Events dispatched after the agent stopped reach no handler.
     */
    @Override
    public void onAgentStop() {
        handlers.clear();
    }
}
