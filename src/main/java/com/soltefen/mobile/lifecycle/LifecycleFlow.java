package com.soltefen.mobile.lifecycle;

/**
 * One step of the session's lifecycle.
 */
public interface LifecycleFlow {

    boolean execute();
}
