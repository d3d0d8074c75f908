package com.soltefen.mobile.async;

/**
 * Runs tasks off the calling thread.
 */
public interface AsyncExecutor {

    void submit(TaskSupport.Task task);

    /**
     * Decides whether callbacks run through the executor or on the calling thread.
     */
    interface Policy {
        boolean isAsync();
    }
}
