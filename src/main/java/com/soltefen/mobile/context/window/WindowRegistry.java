/*
 * Accepts recording monitors and window, app-state and view-tree listeners through its add
 * methods. It implements the configuration listener interface, so configuration changes can be
 * handed to it.
 */
package com.soltefen.mobile.context.window;

import com.soltefen.mobile.lifecycle.Listeners;
import com.soltefen.mobile.monitoring.RecordingMonitor;
import com.soltefen.mobile.service.configuration.ConfigurationListener;

/**
 * Takes the listeners of the application's windows.
 */
public class WindowRegistry implements ConfigurationListener {

    public void addRecordingMonitor(RecordingMonitor monitor) {
    }

    public void addWindowListener(Listeners.WindowListener listener) {
    }

    public void addAppStateListener(Listeners.AppStateListener listener) {
    }

    public void addViewTreeListener(Listeners.ViewTreeListener listener) {
    }
}
