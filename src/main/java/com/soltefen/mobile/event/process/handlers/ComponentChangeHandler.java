/*
 * Receives device configuration changes as a component listener and is built from the session
 * properties monitor; onComponentChanged takes the new configuration and context state and keeps
 * neither.
 */
package com.soltefen.mobile.event.process.handlers;

import android.content.res.Configuration;

import com.soltefen.mobile.context.ContextState;
import com.soltefen.mobile.lifecycle.LifecycleCallbacks;
import com.soltefen.mobile.monitoring.SessionPropertiesMonitor;

/**
 * Told of the changes of the device configuration.
 */
public class ComponentChangeHandler implements LifecycleCallbacks.ComponentListener {

    public ComponentChangeHandler(SessionPropertiesMonitor sessionInfo) {
    }

    @Override
    public void onComponentChanged(Configuration newConfig, ContextState state) {
    }
}
