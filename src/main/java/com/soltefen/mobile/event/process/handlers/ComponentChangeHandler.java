package com.soltefen.mobile.event.process.handlers;

import android.content.res.Configuration;

import com.soltefen.mobile.context.ContextState;
import com.soltefen.mobile.lifecycle.LifecycleCallbacks;
import com.soltefen.mobile.monitoring.SessionPropertiesMonitor;

/**
 * Keeps the session properties in step with the device configuration.
 */
public class ComponentChangeHandler implements LifecycleCallbacks.ComponentListener {

    public final SessionPropertiesMonitor sessionInfo;

    public ComponentChangeHandler(SessionPropertiesMonitor sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    @Override
    public void onComponentChanged(Configuration newConfig, ContextState state) {
        sessionInfo.orientation = state.orientation;
    }
}
