/*
 * Immutable outcome of one report. A non-OK answer gives success false with zero completed events,
 * and the breach flag is set only for status 403. An OK answer counts every event posted, and the
 * size is the character length of the JSON body.
 */
package com.soltefen.mobile.service.handlers;

/**
 * The outcome of a report sent to the recording server.
 */
public class ResponseCommand {

    /**
     * Shared all-zero failure value with no breach flag and no custom data.
     */
    public static final ResponseCommand FAILURE = new ResponseCommand(false, false, 0, 0, 0, null);

    public final boolean success;
    public final boolean securityBreach;
    public final int completedEvents;
    public final int duration;
    public final int size;
    public final String customData;

    public ResponseCommand(boolean success, boolean securityBreach, int completedEvents, int duration, int size, String customData) {
        this.success = success;
        this.securityBreach = securityBreach;
        this.completedEvents = completedEvents;
        // Milliseconds taken from the response's duration, narrowed from long to int.
        this.duration = duration;
        this.size = size;
        this.customData = customData;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isSecurityBreach() {
        return securityBreach;
    }

    public int getCompletedEvents() {
        return completedEvents;
    }

    public int getDuration() {
        return duration;
    }

    public int getSize() {
        return size;
    }

    public String getCustomData() {
        return customData;
    }
}
