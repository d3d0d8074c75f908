package com.soltefen.mobile.context.window;

/**
 * The windows the recording follows.
 */
public class WindowTracker {

    public void dispose() {
    }
}
