/*
 * Loads the session configuration as a scheduled task, from the server or from the provider when
 * fetching is off, and falls back to the text stored after the last good fetch when offline
 * execution is permitted. A loaded configuration is published, then given to every state notifier,
 * then to each startup listener whose supported modes include its source. When nothing loads, the
 * notifiers and then the startup listeners are told of the original error. Listeners added after
 * load has read the lists are not told.
 */
package com.soltefen.mobile.lifecycle;

import android.app.Application;

import com.soltefen.mobile.async.TaskScheduler;
import com.soltefen.mobile.context.ContextInfo;
import com.soltefen.mobile.context.ServiceRegistry;
import com.soltefen.mobile.event.EventDispatcher;
import com.soltefen.mobile.exceptions.SchedulingException;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.model.Device;
import com.soltefen.mobile.model.factory.DeviceFactory;
import com.soltefen.mobile.service.ConnectionFactory;
import com.soltefen.mobile.service.ConnectionSettings;
import com.soltefen.mobile.service.RequestScheduler;
import com.soltefen.mobile.service.SettingsStore;
import com.soltefen.mobile.service.StartupListener;
import com.soltefen.mobile.service.communication.ServiceClient;
import com.soltefen.mobile.service.configuration.ConfigurationProvider;
import com.soltefen.mobile.service.configuration.ConfigurationRegistry;
import com.soltefen.mobile.service.configuration.SessionConfiguration;
import com.soltefen.mobile.utils.ConfigParser;
import com.soltefen.mobile.utils.OptOutStore;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the session's configuration from thickclient/config/&lt;appid&gt; under the configured url,
 * on the scheduler's thread, stores it, publishes it and tells the state notifiers and the startup
 * listeners. When the server cannot be reached, the stored configuration is used if offline
 * execution is permitted; otherwise the listeners are told of the failure.
 */
public class RemoteLifecycleFlow implements OnlineLifecycleFlow {

    /**
     * The key under which fetch stores the raw server answer, and from which both the offline
     * fallback and OfflineLifecycleFlow read it.
     */
    public static final String STORED_CONFIGURATION = "soltefen_configuration";
    public static final Logger LOG = LogFactory.getLogger(RemoteLifecycleFlow.class);

    public final ConfigurationProvider provider;
    public final TaskScheduler scheduler;
    public final Application application;
    public final OptOutStore store;
    public final ServiceRegistry registry;
    public final boolean permitOfflineExecution;
    public final boolean fetchConfiguration;
    public final List<StartupListener> startupListeners = new CopyOnWriteArrayList<>();
    public final List<SessionListener> stateNotifiers = new CopyOnWriteArrayList<>();

    public RemoteLifecycleFlow(ConfigurationProvider provider, RequestScheduler requestScheduler, TaskScheduler scheduler, EventDispatcher dispatcher,
                               Application application, OptOutStore store, Device device, DeviceFactory deviceFactory, ConfigurationRegistry configRegistry,
                               LifecycleRouter router, ContextInfo contextInfo, ServiceRegistry registry, boolean permitOfflineExecution, boolean fetchConfiguration) {
        this.provider = provider;
        this.scheduler = scheduler;
        this.application = application;
        this.store = store;
        this.registry = registry;
        this.permitOfflineExecution = permitOfflineExecution;
        this.fetchConfiguration = fetchConfiguration;
    }

    @Override
    public void addStartupListener(StartupListener listener) {
        startupListeners.add(listener);
    }

    @Override
    public void addStateNotifier(SessionListener notifier) {
        stateNotifiers.add(notifier);
    }

    @Override
    public boolean execute() {
        try {
            // Returns true as soon as the load is scheduled, and the load's own success or failure
            // reaches only the listeners.
            scheduler.schedule(this::load, TaskScheduler.TaskType.LoadConfig, false, 0L);
            return true;
        } catch (SchedulingException e) {
            LOG.log('e', "Failed scheduling the configuration load", e);
            return false;
        }
    }

    public final void load() {
        SessionConfiguration configuration;
        try {
            // Any exception here, whether from the network, the status check, parsing or the
            // provider, leads to the stored fallback.
            configuration = fetchConfiguration ? fetch() : provider.getConfiguration();
        } catch (Exception e) {
            // When offline execution is not permitted, null is handed to the parser, and only an
            // exception from parsing leads to the failure branch.
            String stored = permitOfflineExecution ? store.getString(STORED_CONFIGURATION, null) : null;
            try {
                configuration = ConfigParser.getInstance().parse(stored);
                // Source 1 marks a configuration read from storage, and startup listeners that do
                // not support mode 1 are skipped for it.
                configuration.source = 1;
            } catch (Exception noStored) {
                LOG.log('e', "Failed loading the session configuration", e);
                // The failure branch reports the first error, from loading, not the parser's
                // error.
                for (SessionListener notifier : stateNotifiers) {
                    notifier.onConfigurationFailed(e);
                }
                for (StartupListener listener : startupListeners) {
                    listener.onStartupFailed(e);
                }
                return;
            }
        }
        provider.publish(configuration);
        for (SessionListener notifier : stateNotifiers) {
            notifier.onConfigurationChanged(configuration);
        }
        for (StartupListener listener : startupListeners) {
            // For example, a configuration fetched from the server has source 3, so a listener
            // whose supported modes hold only 1 gets no configurationLoaded call, though every
            // state notifier was told.
            if (listener.getSupportedModes().contains(configuration.source)) {
                listener.configurationLoaded(configuration);
            }
        }
    }

    public final SessionConfiguration fetch() throws Exception {
        SettingsStore settings = registry.getService(3);
        ServiceClient client = ConnectionFactory.create(application, ConnectionSettings.create(registry.getService(26), registry));
        // The url setting is joined without a separator, so it must end with one: url base/ and
        // appid a1 give base/thickclient/config/a1.
        ServiceClient.Response response = client.execute(settings.get("url") + "thickclient/config/" + settings.get("appid"), null, null);
        // A non-OK status becomes an exception, so load falls back just as for a network error.
        if (response.getStatusCode() != ServiceClient.Response.OK_STATUS) {
            throw new IOException("Configuration request answered " + response.getStatusCode());
        }
        SessionConfiguration configuration = ConfigParser.getInstance().parse(response.getBody());
        configuration.source = 3;
        // The body is stored only after it has parsed, so a malformed answer never replaces the
        // last good stored configuration.
        store.putString(STORED_CONFIGURATION, response.getBody());
        return configuration;
    }
}
