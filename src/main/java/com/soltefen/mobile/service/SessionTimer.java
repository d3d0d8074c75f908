package com.soltefen.mobile.service;

import com.soltefen.mobile.async.TaskScheduler;
import com.soltefen.mobile.event.EventSender;
import com.soltefen.mobile.exceptions.SchedulingException;
import com.soltefen.mobile.service.configuration.ConfigurationListener;
import com.soltefen.mobile.service.configuration.ConfigurationRegistry;

/**
 * Ends the session's sending: the events still queued are sent on the scheduler's thread before
 * what waits for the drain runs.
 */
public class SessionTimer implements ConfigurationListener {

    public final TaskScheduler scheduler;
    public final EventSender sender;

    public SessionTimer(TaskScheduler scheduler, EventSender sender, SessionService sessionService, RequestScheduler requestScheduler,
                        ConfigurationRegistry registry, long flushDelay, long maxDelay) {
        this.scheduler = scheduler;
        this.sender = sender;
    }

    /**
     * Sends the events of the session that ends.
     */
    public void reset() {
        runWhenDrained(() -> { });
    }

    public void runWhenDrained(Runnable task) {
        try {
            scheduler.schedule(() -> {
                sender.flush();
                task.run();
            }, TaskScheduler.TaskType.SendEvents, false, 0L);
        } catch (SchedulingException e) {
            task.run();
        }
    }
}
