package com.soltefen.mobile.utils;

/**
 * The time the agent stamps its data with.
 */
public class Clock {

    public static long now() {
        return System.currentTimeMillis();
    }
}
