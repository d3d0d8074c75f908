/*
 * Keeps queued events in a list guarded by the object's lock and records the time of the newest
 * event added. The session state compares the time since then with the timeout, which a
 * configuration update can change.
 */
package com.soltefen.mobile.event.process;

import com.soltefen.mobile.lifecycle.LifecycleObserver;
import com.soltefen.mobile.service.configuration.ConfigurationListener;
import com.soltefen.mobile.service.configuration.SessionConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues the session's events in memory and tells a session expired once no event came for
 * the configured sessionTimeout (milliseconds, 30 minutes unless configured).
 */
public class DefaultEventQueue implements EventQueue, LifecycleObserver, ConfigurationListener {

    public final List<AgentEvent> events = new ArrayList<>();
    public volatile long sessionTimeout = 30 * 60 * 1000L;
    public volatile long lastEventTime = System.currentTimeMillis();

    @Override
    public synchronized void add(AgentEvent event) {
        events.add(event);
        // Uses the event's own time, not the clock, so an event stamped earlier moves the expiry
        // point back.
        lastEventTime = event.time;
    }

    @Override
    public synchronized List<AgentEvent> drain() {
        List<AgentEvent> drained = new ArrayList<>(events);
        events.clear();
        return drained;
    }

    @Override
    public int getSessionState() {
        // 1 once the gap exceeds the timeout, else 0. With the default 1800000 ms, a gap of
        // 1800001 ms gives 1 and a gap of exactly 1800000 ms gives 0.
        return System.currentTimeMillis() - lastEventTime > sessionTimeout ? 1 : 0;
    }

    @Override
    public void onConfigurationChanged(SessionConfiguration configuration) {
        // Keeps the current timeout when the key is absent; a value that is not a Number throws
        // ClassCastException.
        sessionTimeout = ((Number) configuration.getOrDefault("sessionTimeout", sessionTimeout)).longValue();
    }
}
