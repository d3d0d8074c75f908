/*
 * A plain mutable holder for an attempt count, a multiplier, and minimum and maximum delays.
 */
package com.payu.socketverification.socketclient.backo;

public final class BackoffParams {

    public int attempts;
    public double factor;
    public long minDelay;
    public long maxDelay;
}
