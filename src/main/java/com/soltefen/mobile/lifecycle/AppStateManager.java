package com.soltefen.mobile.lifecycle;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The listeners that follow the application going to the foreground and the background.
 */
public class AppStateManager {

    public final Set<Listeners.AppStateListener> listeners = new CopyOnWriteArraySet<>();

    public void addListener(Listeners.AppStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listeners.AppStateListener listener) {
        listeners.remove(listener);
    }
}
