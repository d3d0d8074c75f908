/*
 * Turns each device configuration change into a ContextState built from the new orientation and
 * passes both to every registered component listener, while low-memory signals are ignored.
 */
package com.soltefen.mobile.lifecycle;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.soltefen.mobile.context.AppContext;
import com.soltefen.mobile.context.ContextState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes each change of the device configuration to the registered listeners.
 */
public class AppComponentCallbacks implements ComponentCallbacks {

    public final List<LifecycleCallbacks.ComponentListener> listeners = new CopyOnWriteArrayList<>();

    public AppComponentCallbacks(AppContext appContext) {
    }

    public void register(LifecycleCallbacks.ComponentListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // One ContextState is built per change, and the same instance is shared by all listeners
        // in registration order.
        ContextState state = new ContextState(newConfig.orientation);
        for (LifecycleCallbacks.ComponentListener listener : listeners) {
            listener.onComponentChanged(newConfig, state);
        }
    }

    @Override
    public void onLowMemory() {
    }
}
