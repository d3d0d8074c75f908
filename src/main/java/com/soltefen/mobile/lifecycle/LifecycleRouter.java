/*
 * Between start and stop it is installed as the default uncaught-exception handler, reports each
 * uncaught error as a fatal, unhandled Error event, and then hands it to the handler it replaced.
 */
package com.soltefen.mobile.lifecycle;

import com.soltefen.mobile.event.EventDispatcher;
import com.soltefen.mobile.service.configuration.ConfigurationListener;

/**
 * While started, reports the application's uncaught exceptions before the handler that was there
 * before handles them.
 */
public class LifecycleRouter implements ConfigurationListener, Thread.UncaughtExceptionHandler {

    public final ExceptionReporter reporter;
    public Thread.UncaughtExceptionHandler previous;

    public LifecycleRouter(ExceptionReporter reporter) {
        this.reporter = reporter;
    }

    public synchronized void start() {
        // The guard keeps a second start from saving this router as its own previous handler,
        // which would make it call itself.
        if (previous == null && Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public synchronized void stop() {
        // Restores the old handler only while this router is still installed, so a handler set
        // later by other code is left in place.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        previous = null;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        reporter.report(EventDispatcher.EventType.Error, thread, error, true, false);
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
