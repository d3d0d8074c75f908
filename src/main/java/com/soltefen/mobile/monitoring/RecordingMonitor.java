/*
 * Holds an id fixed for the monitor's lifetime and a map of integer parameters set by the
 * application, and flush dispatches both as one RecordingParameters custom event.
 */
package com.soltefen.mobile.monitoring;

import com.soltefen.mobile.async.TaskScheduler;
import com.soltefen.mobile.context.AppContext;
import com.soltefen.mobile.event.Event;
import com.soltefen.mobile.event.EventDispatcher;
import com.soltefen.mobile.lifecycle.LifecycleCallbacks;
import com.soltefen.mobile.lifecycle.LifecycleEmitter;
import com.soltefen.mobile.service.SettingsStore;
import com.soltefen.mobile.service.configuration.ConfigurationListener;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The current recording: its id and the parameters the application set on it, which a flush
 * dispatches as a custom event.
 */
public class RecordingMonitor implements ConfigurationListener, LifecycleCallbacks.ActivityStateListener {

    public final EventDispatcher dispatcher;
    public final String recordingId = UUID.randomUUID().toString();
    /**
     * A concurrent map lets parameters be set while a flush copies them. Setting a name again
     * replaces its value, and a null name is rejected by the map.
     */
    public final Map<String, Object> parameters = new ConcurrentHashMap<>();

    public RecordingMonitor(EventDispatcher dispatcher, AppContext appContext, TaskScheduler scheduler, boolean reactNative, SettingsStore settings, LifecycleEmitter emitter) {
        this.dispatcher = dispatcher;
    }

    public String getRecordingId() {
        return recordingId;
    }

    public void setParameter(String name, int value) {
        parameters.put(name, value);
    }

    public void flush() {
        Event event = new Event("RecordingParameters");
        // Parameters are not cleared, so each flush sends all of them again, and recordingId is
        // put after them, so a parameter of that name is overwritten in the event.
        event.attributes.putAll(parameters);
        event.attributes.put("recordingId", recordingId);
        dispatcher.dispatch(EventDispatcher.EventType.CustomEvent, event);
    }
}
