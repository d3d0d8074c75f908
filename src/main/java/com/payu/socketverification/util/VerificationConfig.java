package com.payu.socketverification.util;

/**
 * Server values of one socket verification. verificationInterval is the time in seconds between
 * two verification emits; startMillis and elapsedMillis are not used.
 */
public final class VerificationConfig {
    public String referenceId;
    public String pushServiceUrl;
    public long startMillis, verificationInterval, elapsedMillis;
    /**
     * Seconds until the push verification expires, and between two HTTP polls.
     */
    public long pushExpiry, pollInterval;

}
