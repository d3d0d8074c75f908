/*
 * Packs an error, the name of its thread and the fatal and handled flags into a Crash event and
 * dispatches it under the event type the caller chooses.
 */
package com.soltefen.mobile.lifecycle;

import com.soltefen.mobile.event.Event;
import com.soltefen.mobile.event.EventDispatcher;

/**
 * Dispatches an error of the application as a Crash event.
 */
public class ExceptionReporter {

    public final EventDispatcher dispatcher;

    public ExceptionReporter(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void report(EventDispatcher.EventType type, Thread thread, Throwable error, boolean fatal, boolean handled) {
        Event event = new Event("Crash");
        event.attributes.put("exception", error);
        // Only the thread's name is kept, not the Thread object.
        event.attributes.put("thread", thread.getName());
        event.attributes.put("isFatalException", fatal);
        event.attributes.put("isHandled", handled);
        dispatcher.dispatch(type, event);
    }
}
