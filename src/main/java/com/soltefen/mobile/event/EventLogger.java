package com.soltefen.mobile.event;

import com.soltefen.mobile.async.AsyncExecutor;
import com.soltefen.mobile.async.TaskScheduler;

/**
 * Logs the events the processor handles.
 */
public class EventLogger {

    public EventLogger(AsyncExecutor executor, TaskScheduler scheduler) {
    }
}
