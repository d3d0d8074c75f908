/*
 * Runs scheduled tasks on a single-thread scheduled executor, so tasks never overlap and run in
 * order of their due time. Each task is wrapped so that its exception is logged with its TaskType.
 * When the event queue drains, the executor shuts down and later schedule calls fail.
 */
package com.soltefen.mobile.async;

import com.soltefen.mobile.exceptions.SchedulingException;
import com.soltefen.mobile.lifecycle.Listeners;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs the scheduled tasks on one background thread; a failing task is logged.
 */
public class DefaultTaskScheduler implements TaskScheduler, Listeners.ActivityStateListener, Listeners.AgentLifecycleListener {

    public static final Logger LOG = LogFactory.getLogger(DefaultTaskScheduler.class);
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    @Override
    public void schedule(Runnable task, TaskType type, boolean repeat, long delayMs) throws SchedulingException {
        // The wrapper matters for repeating tasks: an exception escaping a periodic task would
        // silently cancel all of its later runs.
        Runnable guarded = () -> {
            try {
                task.run();
            } catch (Exception e) {
                LOG.log('e', "Task %s failed", e, type);
            }
        };
        try {
            if (repeat) {
                // The delay counts from the end of one run to the start of the next, and the first
                // run also waits delayMs. With 5000, a run lasting 2000 ms puts the next start
                // 7000 ms after the previous start.
                executor.scheduleWithFixedDelay(guarded, delayMs, delayMs, TimeUnit.MILLISECONDS);
            } else {
                executor.schedule(guarded, delayMs, TimeUnit.MILLISECONDS);
            }
        } catch (RejectedExecutionException e) {
            // Rejection happens after shutdown and reaches the caller as the agent's checked
            // exception.
            throw new SchedulingException(e);
        }
    }

    /**
     * The thread ends once the events of the stopped agent are sent.
     */
    @Override
    public void onQueueDepleted() {
        // After this, every schedule call is rejected and ends in SchedulingException.
        executor.shutdown();
    }
}
