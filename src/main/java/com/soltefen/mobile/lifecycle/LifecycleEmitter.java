package com.soltefen.mobile.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners that follow the application's foreground state.
 */
public class LifecycleEmitter {

    public final List<Listeners.AppStateListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Listeners.AppStateListener listener) {
        listeners.add(listener);
    }
}
