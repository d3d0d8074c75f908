package com.soltefen.mobile.exceptions;

/**
 * Thrown when the agent cannot start or cannot record what it was asked to. The message may be a
 * format string for the given arguments.
 */
public class GlassboxRecordingException extends Exception {

    public GlassboxRecordingException(String message, Object... args) {
        super(args.length == 0 ? message : String.format(message, args));
    }
}
