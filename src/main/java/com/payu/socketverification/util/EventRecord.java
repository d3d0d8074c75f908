package com.payu.socketverification.util;

/**
 * A plain holder. Nothing here keeps elapsedMillis equal to endMillis minus startMillis.
 */
public final class EventRecord {
    public String key;
    public String value;
    public long startMillis, endMillis, elapsedMillis;
    /**
     * Seconds until the push verification expires, and between two HTTP polls.
     */
    public long pushExpiry, pollInterval;

}
