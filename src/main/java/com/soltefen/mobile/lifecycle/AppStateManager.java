package com.soltefen.mobile.lifecycle;

/**
 * Takes the listeners that follow the application going to the foreground and the background.
 */
public class AppStateManager {

    public void addListener(Listeners.AppStateListener listener) {
    }

    public void removeListener(Listeners.AppStateListener listener) {
    }
}
