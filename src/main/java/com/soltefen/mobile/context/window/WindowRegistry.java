package com.soltefen.mobile.context.window;

import com.soltefen.mobile.lifecycle.Listeners;
import com.soltefen.mobile.monitoring.RecordingMonitor;
import com.soltefen.mobile.service.configuration.ConfigurationListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of the application's windows.
 */
public class WindowRegistry implements ConfigurationListener {

    public final List<Object> listeners = new CopyOnWriteArrayList<>();

    public void addRecordingMonitor(RecordingMonitor monitor) {
        listeners.add(monitor);
    }

    public void addWindowListener(Listeners.WindowListener listener) {
        listeners.add(listener);
    }

    public void addAppStateListener(Listeners.AppStateListener listener) {
        listeners.add(listener);
    }

    public void addViewTreeListener(Listeners.ViewTreeListener listener) {
        listeners.add(listener);
    }
}
