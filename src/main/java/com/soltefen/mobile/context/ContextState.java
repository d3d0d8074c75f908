package com.soltefen.mobile.context;

/**
 * The device configuration an application component runs under.
 */
public class ContextState {

    public final int orientation;

    public ContextState(int orientation) {
        this.orientation = orientation;
    }
}
