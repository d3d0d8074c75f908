/*
 * Buffers each session event in the queue and schedules a flush on the task scheduler. flush
 * drains the queue and sends the batch through the service helper, with settings from the session
 * configuration (service 11). On success it hands the helper's tokens to the response callback.
 * Afterwards each action callback registered under the current session key, which is read from the
 * model factory (service 22), hears success or failure.
 */
package com.soltefen.mobile.event;

import android.app.Application;

import com.soltefen.mobile.AgentCore;
import com.soltefen.mobile.Glassbox;
import com.soltefen.mobile.async.TaskScheduler;
import com.soltefen.mobile.context.AppContext;
import com.soltefen.mobile.context.ServiceRegistry;
import com.soltefen.mobile.event.process.AgentEvent;
import com.soltefen.mobile.event.process.EventChannel;
import com.soltefen.mobile.event.process.EventQueue;
import com.soltefen.mobile.event.process.ProcessingSettings;
import com.soltefen.mobile.event.process.StoredEvent;
import com.soltefen.mobile.exceptions.SchedulingException;
import com.soltefen.mobile.lifecycle.LifecycleFlowFactory;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.model.factory.ModelFactory;
import com.soltefen.mobile.monitoring.SessionPropertiesMonitor;
import com.soltefen.mobile.service.ServiceHelper;
import com.soltefen.mobile.service.ServiceHub;
import com.soltefen.mobile.service.SessionService;
import com.soltefen.mobile.service.WorkResult;
import com.soltefen.mobile.service.communication.ResponseCallback;
import com.soltefen.mobile.service.configuration.ConfigurationRegistry;
import com.soltefen.mobile.service.configuration.NetworkState;
import com.soltefen.mobile.service.configuration.SessionConfiguration;
import com.soltefen.mobile.service.handlers.ResponseCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Queues the session's events and sends them on the scheduler's thread through the
 * {@link ServiceHelper}. The server's answer goes to the response callback (service 15), and the
 * action callbacks of the session learn whether the events arrived.
 */
public class ActiveEventSender implements EventSender {

    public static final Logger LOG = LogFactory.getLogger(ActiveEventSender.class);

    public final EventQueue queue;
    public final TaskScheduler scheduler;
    public final SessionService.SessionConfig sessionConfig;
    public final ServiceHelper serviceHelper;
    public final ServiceRegistry registry;
    public final NetworkState networkState;
    /**
     * Keyed by session key. The lists are copy-on-write, so a callback added or removed during a
     * flush does not disturb the loop over them.
     */
    public final Map<String, List<Glassbox.ActionCallback>> actionCallbacks = new ConcurrentHashMap<>();

    public ActiveEventSender(Application application, AppContext appContext, EventChannel channel, NetworkState networkState, EventQueue queue,
                             LifecycleFlowFactory flowFactory, TaskScheduler scheduler, SessionService.SessionConfig sessionConfig,
                             ConfigurationRegistry configRegistry, SessionPropertiesMonitor sessionInfo, AgentCore.SnapshotStopFlow stopFlow,
                             ServiceHelper serviceHelper, ServiceRegistry registry, ServiceHub serviceHub) {
        this.queue = queue;
        this.scheduler = scheduler;
        this.sessionConfig = sessionConfig;
        this.serviceHelper = serviceHelper;
        this.registry = registry;
        this.networkState = networkState;
    }

    @Override
    public void send(AgentEvent event) {
        // The event is queued before scheduling. If scheduling throws, the failure is only logged
        // and the event waits for a later flush.
        queue.add(event);
        try {
            // Each send schedules its own flush; a flush that finds the queue empty returns
            // without contacting the server.
            scheduler.schedule(this::flush, TaskScheduler.TaskType.SendEvents, false, 0L);
        } catch (SchedulingException e) {
            LOG.log('e', "Failed scheduling sending of event %s", e, event.name);
        }
    }

    /**
     * Events stay queued while the network is not allowed.
     */
    @Override
    public synchronized void flush() {
        // Returning before the drain is what keeps the events queued. Nothing reschedules a flush
        // here, so they go out with the flush of a later send.
        if (!networkState.isNetworkAllowed()) {
            return;
        }
        // The copy widens the drained list to the StoredEvent type the work result carries. An
        // empty drain ends the flush before any callback runs.
        List<StoredEvent> events = new ArrayList<>(queue.drain());
        if (events.isEmpty()) {
            return;
        }
        ResponseCommand result;
        try {
            // All drained events go out together as one work result.
            result = serviceHelper.execute(new WorkResult<>(0, events), sessionConfig, ProcessingSettings.from((SessionConfiguration) registry.getService(11)));
        } catch (Exception e) {
            LOG.log('e', "Failed sending %s events", e, events.size());
            // Any exception counts as a failed send, so the callbacks below still run and report
            // failure.
            result = ResponseCommand.FAILURE;
        }
        if (result.isSuccess()) {
            ((ResponseCallback) registry.getService(15)).onResponse(serviceHelper.getTokens(), true);
        }
        // Callbacks are looked up by the session key current at flush time, so callbacks
        // registered under another key hear nothing of this batch.
        List<Glassbox.ActionCallback> callbacks = actionCallbacks.get(((ModelFactory) registry.getService(22)).getSessionKey());
        if (callbacks != null) {
            for (Glassbox.ActionCallback callback : callbacks) {
                if (result.isSuccess()) {
                    callback.onSuccess();
                } else {
                    // The message carries the batch size; for example, a failed flush of 3 events
                    // reports "Recording server did not accept 3 events".
                    callback.onFailure(new IllegalStateException("Recording server did not accept " + events.size() + " events"));
                }
            }
        }
    }

    @Override
    public void addActionCallback(String sessionKey, Glassbox.ActionCallback callback) {
        // computeIfAbsent creates a key's list atomically, so threads adding the first callbacks
        // of a session share one list. A callback added twice is called twice per flush.
        actionCallbacks.computeIfAbsent(sessionKey, key -> new CopyOnWriteArrayList<>()).add(callback);
    }

    @Override
    public boolean removeActionCallback(String sessionKey, Glassbox.ActionCallback callback) {
        List<Glassbox.ActionCallback> callbacks = actionCallbacks.get(sessionKey);
        // False for an unknown key or an unregistered callback; for a callback added twice, one
        // call removes only one occurrence.
        return callbacks != null && callbacks.remove(callback);
    }
}
