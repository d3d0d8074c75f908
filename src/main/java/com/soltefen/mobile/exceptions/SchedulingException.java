package com.soltefen.mobile.exceptions;

/**
 * Thrown when a task cannot be handed to the scheduler.
 */
public class SchedulingException extends Exception {

    public SchedulingException(Throwable cause) {
        super(cause);
    }
}
