/*
 * Reads the configuration text that the remote flow stores after a successful fetch and loads it
 * into the provider in mode 1. Any failure, including a refusal because offline execution is off
 * or nothing is stored, is passed to the session callback and makes execute return false.
 */
package com.soltefen.mobile.lifecycle;

import android.app.Application;

import com.soltefen.mobile.SessionCallback;
import com.soltefen.mobile.async.TaskScheduler;
import com.soltefen.mobile.context.ServiceRegistry;
import com.soltefen.mobile.model.Device;
import com.soltefen.mobile.service.RequestScheduler;
import com.soltefen.mobile.service.configuration.ConfigurationProvider;
import com.soltefen.mobile.utils.OptOutStore;

/**
 * Starts the session from the stored configuration, without the recording server. Without a
 * stored configuration, or when offline execution is not permitted, the session fails.
 */
public class OfflineLifecycleFlow implements LifecycleFlow {

    public final ConfigurationProvider provider;
    public final Application application;
    public final boolean permitOfflineExecution;
    public final SessionCallback callback;

    public OfflineLifecycleFlow(ConfigurationProvider provider, RequestScheduler requestScheduler, Application application, TaskScheduler scheduler,
                                Device device, ServiceRegistry registry, boolean permitOfflineExecution, SessionCallback callback) {
        this.provider = provider;
        this.application = application;
        this.permitOfflineExecution = permitOfflineExecution;
        this.callback = callback;
    }

    @Override
    public boolean execute() {
        String stored = new OptOutStore(application).getString(RemoteLifecycleFlow.STORED_CONFIGURATION, null);
        try {
            // Throwing here sends the refusal through the same catch as a failed load, so the
            // callback receives it and execute returns false.
            if (!permitOfflineExecution || stored == null) {
                throw new IllegalStateException("No stored configuration to run offline");
            }
            // Mode 1 matches the source that the remote flow gives to a configuration read from
            // storage.
            provider.load(stored, 1);
            return true;
        } catch (Exception e) {
            callback.onSessionFailed(e);
            return false;
        }
    }
}
