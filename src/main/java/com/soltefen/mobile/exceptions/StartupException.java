package com.soltefen.mobile.exceptions;

/**
 * A failed startup check, with the code that tells which check failed (8 means the session is
 * not to be monitored).
 */
public class StartupException extends GlassboxRecordingException {

    public final int errorCode;

    public StartupException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
