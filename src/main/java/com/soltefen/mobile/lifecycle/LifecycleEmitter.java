package com.soltefen.mobile.lifecycle;

/**
 * Takes the listeners that follow the application's foreground state.
 */
public class LifecycleEmitter {

    public void addListener(Listeners.AppStateListener listener) {
    }
}
