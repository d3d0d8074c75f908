package com.soltefen.mobile.async;

import com.soltefen.mobile.exceptions.SchedulingException;

/**
 * Runs the agent's background work, in order, after a delay.
 */
public interface TaskScheduler {

    /**
     * Runs task after delayMs, and again every delayMs when repeat is set.
     */
    void schedule(Runnable task, TaskType type, boolean repeat, long delayMs) throws SchedulingException;

    enum TaskType {
        LoadConfig, SendEvents
    }
}
