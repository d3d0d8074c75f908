/*
 * Keeps callbacks that want the session id. When the agent starts, it reads the id from service 22
 * of the registry and passes it to each callback in the order they were added.
 */
package com.soltefen.mobile.service;

import android.app.Application;

import com.soltefen.mobile.AgentCore;
import com.soltefen.mobile.SessionCallback;
import com.soltefen.mobile.async.TaskScheduler;
import com.soltefen.mobile.context.AppContext;
import com.soltefen.mobile.context.ServiceRegistry;
import com.soltefen.mobile.lifecycle.LifecycleFlowFactory;
import com.soltefen.mobile.lifecycle.Listeners;
import com.soltefen.mobile.model.factory.ModelFactory;
import com.soltefen.mobile.service.configuration.ConfigurationListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Tells the session id consumers the id of each session that starts.
 */
public class DefaultSessionService implements SessionService, ConfigurationListener, Listeners.AgentLifecycleListener {

    /**
     * Copy-on-write, so consumers may be added while onAgentStart is iterating; such a consumer
     * misses the id being delivered.
     */
    public final List<Consumer<String>> sessionIdConsumers = new CopyOnWriteArrayList<>();

    public DefaultSessionService(Application application, SessionConfig sessionConfig, SettingsStore settings, LifecycleFlowFactory flowFactory,
                                 AppContext appContext, TaskScheduler scheduler, SessionCallback callback, AgentCore agent) {
    }

    public void addSessionIdConsumer(Consumer<String> consumer) {
        // Duplicates are kept, so a consumer added twice receives each id twice.
        sessionIdConsumers.add(consumer);
    }

    @Override
    public void onAgentStart(ServiceRegistry registry) {
        // Service 22 must be a ModelFactory. Any other type throws ClassCastException, and a
        // missing one throws NullPointerException before any consumer runs.
        String sessionId = ((ModelFactory) registry.getService(22)).getSessionId();
        for (Consumer<String> consumer : sessionIdConsumers) {
            consumer.accept(sessionId);
        }
    }
}
