/*
 * Reacts to memory pressure by shutting the agent down. After an OutOfMemoryError it first logs
 * the error and dispatches a fatal Crash event that carries a stackless copy of it.
 */
package com.soltefen.mobile;

import com.soltefen.mobile.event.Event;
import com.soltefen.mobile.event.EventDispatcher;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

public class MemoryPressureHandler {

    public final static Logger LOG = LogFactory.getLogger(MemoryPressureHandler.class);
    public final EventDispatcher eventSink;

    public MemoryPressureHandler(EventDispatcher eventSink) {
        this.eventSink = eventSink;
    }

    public void onOutOfMemory(OutOfMemoryError e) {
        LOG.log('e', "Out of memory error when handling last event", e, new Object[0]);
        LOG.log('i', "Signaling out of memory");
        Event event = new Event("Crash");
        // The copy keeps only the message, so the event carries no stack trace from the original
        // error.
        SilentOutOfMemoryError silent = new SilentOutOfMemoryError(e);
        event.attributes.put("exception", silent);
        event.attributes.put("isFatalException", Boolean.TRUE);
        // Dispatched before shutdownAgent, so the crash event goes out while the agent is still
        // running.
        eventSink.dispatch(EventDispatcher.EventType.Error, event);
        shutdownAgent();
    }

    public void onLowMemory() {
        LOG.log('i', "On Memory running low");
        shutdownAgent();
    }

    public final void shutdownAgent(){
        LOG.log('i', "Shutting down Agent due to memory running low");
        Glassbox.stop();
    }

    // keeps only the message of the original error and records no stack trace
    public static class SilentOutOfMemoryError extends OutOfMemoryError {

        public SilentOutOfMemoryError(Throwable throwable) {
            super(throwable.getMessage());
        }

        @Override
        public StackTraceElement[] getStackTrace() {
            return null;
        }

        /**
         * Returns without capturing the stack, so creating this error under memory pressure skips
         * walking the stack. getStackTrace then returns null, which any reader of the trace must
         * handle.
         */
        @Override
        public Throwable fillInStackTrace() {
            return this;
        }
    }
}
