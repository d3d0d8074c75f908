/*
 * Carries out one background work request. init validates the service context, publishes it to
 * AppContextHolder and loads any stored configuration. handleWorkRequest then turns the request
 * map into a WorkResult, executes it through ServiceHelper with the agent metadata, and reports a
 * result bundle to the caller's ResultReceiver. Events come from the request itself, from the
 * static WorkResult.pendingEvents hand-off, or from the event store, which is opened lazily from
 * the context. init must run before handleWorkRequest, otherwise the request is answered with
 * FAILURE.
 */
package com.soltefen.mobile;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.soltefen.mobile.dal.EventStore;
import com.soltefen.mobile.dal.EventStoreFactory;
import com.soltefen.mobile.event.process.PersistedEvent;
import com.soltefen.mobile.event.process.ProcessingSettings;
import com.soltefen.mobile.event.process.StoredEvent;
import com.soltefen.mobile.event.process.StoredEventHolder;
import com.soltefen.mobile.lifecycle.RemoteLifecycleFlow;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.service.ServiceHelper;
import com.soltefen.mobile.service.ServiceValidator;
import com.soltefen.mobile.service.WorkResult;
import com.soltefen.mobile.service.agent.AgentMetadata;
import com.soltefen.mobile.service.configuration.ConfigurationProvider;
import com.soltefen.mobile.service.configuration.SessionConfiguration;
import com.soltefen.mobile.service.handlers.ResponseCommand;
import com.soltefen.mobile.utils.ExposedApi;
import com.soltefen.mobile.utils.LogFormatter;
import com.soltefen.mobile.utils.MapUtils;
import com.soltefen.mobile.utils.OptOutStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the work handed over by {@link WorkIntentService}: parses the request, reads stored events and reports
 * the result back through the caller's {@link ResultReceiver}.
 */
public class ServiceWorker {

    public static final Logger LOG = LogFactory.getLogger(ServiceWorker.class);
    /**
     * Held weakly so the worker does not keep the service Context alive; it stays null when the
     * worker is built without a context, as do serviceHelper and contextClass.
     */
    public WeakReference<Context> contextRef;
    /**
     * The concrete Context class, passed to ServiceValidator in init.
     */
    public Class contextClass;

    /**
     * Created lazily by getDatabase or injected through setDatabase.
     */
    public EventStore database;
    public ServiceHelper serviceHelper;
    public boolean initialized;
    /**
     * Set by init from ServiceValidator. WorkIntentService.onDestroy clears the shared app context
     * only when this is true.
     */
    public boolean configReady;

    public ServiceWorker(Context context) {
        initialized = false;
        configReady = false;
        if (context != null) {
            contextRef = new WeakReference<>(context);
            serviceHelper = new ServiceHelper(context);
            contextClass = context.getClass();
        }
    }

    public static Bundle toBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : map.entrySet())
            bundle.putString(entry.getKey(), entry.getValue());
        return bundle;
    }

    /**
     * Accepts a StoredEvent, or a StoredEventHolder wrapping one. Anything else, including null,
     * becomes null.
     */
    public static StoredEvent unwrapEvent(Parcelable storedEvent) {
        if (storedEvent instanceof StoredEvent) {
            return (StoredEvent) storedEvent;
        } else if(storedEvent instanceof StoredEventHolder){
            return ((StoredEventHolder)storedEvent).getEvent();
        }
        return null;
    }

    /**
     * Returns null for a type 1 request that lacks a non-empty event_ids list or a String session.
     * Otherwise it returns a WorkResult with the request type and the events gathered. A missing
     * Request key becomes -1, and any type other than 0, 1, 2 or 5 yields an empty event list.
     */
    public WorkResult<StoredEvent> parseWorkRequest(Map<String, Object> dataMap) {
        WorkResult<StoredEvent> workResult;
        Integer requestType = (Integer) dataMap.get("Request");
        int request = requestType != null ? requestType : -1;
        // Type 2 carries no events, so it returns before any list is built.
        if (request == 2) {
            return new WorkResult<>(2);
        }
        List<StoredEvent> eventsToSend = new ArrayList<>();
        switch (request) {

            // events passed inside the request
            case 0:
                Object maybeList = dataMap.get("events");
                if (maybeList instanceof List){
                    // A value that is not a list is ignored; an entry that is neither kind of
                    // stored event is added as null.
                    for (Parcelable event : (List<Parcelable>)maybeList){
                        eventsToSend.add(unwrapEvent(event));
                    }
                }
                break;
            // events left in WorkResult.pendingEvents, taken once
            case 5:
                try {
                    List<StoredEvent> internalEvents = WorkResult.pendingEvents;
                    if (internalEvents != null) {
                        eventsToSend.addAll(internalEvents);
                    }
                } finally {
                    // Reset in finally so the pending events are taken at most once, even if
                    // copying them throws.
                    WorkResult.pendingEvents = null;
                }
                break;
            // events read from the database by session and ids
            case 1:
                Object maybeEventsList = dataMap.get("event_ids");
                if (!(maybeEventsList instanceof List) || ((List) maybeEventsList).isEmpty()) {
                    LOG.log('w', "can't work with empty eventIds");
                    return null;
                }
                List<Integer> eventIds = (List<Integer>) maybeEventsList;
                Object maybeSessionId = dataMap.get("session");
                if (!(maybeSessionId instanceof String)) {
                    LOG.log('w', "can't work with empty sessionId");
                    return null;
                }
                String sessionId = (String) maybeSessionId;
                // For example, session "s1" with ids [4, 7] asks the store for those two events.
                // With no store available nothing is added, and the result has no events.
                List<PersistedEvent> eventLogs = queryEvents(sessionId, eventIds);
                if (eventLogs != null) {
                    eventsToSend.addAll(eventLogs);
                }
                break;
        }
        workResult = new WorkResult<>(request, eventsToSend);
        return workResult;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    /**
     * A stored configuration string is loaded into a new ConfigurationProvider. An empty value, a
     * collected context or any exception leaves the default configuration in place and logs why.
     */
    public final void loadStoredConfiguration() {
        LOG.log('i', "Creating user configuration from storage");
        try {
            Context context = contextRef.get();
            if (context != null) {
                OptOutStore store = new OptOutStore(context);
                String previousConfiguration = store.getString(RemoteLifecycleFlow.STORED_CONFIGURATION, null);
                if (!TextUtils.isEmpty(previousConfiguration)) {
                    new ConfigurationProvider().load(previousConfiguration, 1);
                } else {
                    LOG.log('w', "No Configuration on preference storage, using default.");
                }
            } else {
                LOG.log('w', "context is null, using default config.");
            }
        } catch (Exception ex) {
            LOG.log('e', "Exception %s when building configuration, using default config", ex.getMessage());
        }
    }

    public final EventStore getDatabase() {
        Context context = contextRef.get();
        // Opened once while the context is alive; later calls reuse the same store even after the
        // context is gone.
        if (database == null && context != null) {
            database = new EventStoreFactory(context).create();
        }
        return database;
    }

    public void init() {
        try {
            Context context = contextRef.get();
            if (context != null) {
                LOG.log('d', "%s Init", getClass().getSimpleName());
                ServiceValidator validator = new ServiceValidator(context, contextClass, new HashMap(), null);
                configReady = validator.isValid();
                // Publishes this context when the validator accepts it, or when no app context is
                // held at all, so an invalid service still fills an empty holder.
                if (configReady || AppContextHolder.isContextCleared()) {
                    AppContextHolder.setContext(context);
                    loadStoredConfiguration();
                }
                LOG.log('d', "%s init successfully", getClass().getSimpleName());
                // Set even when validation fails; only a missing context or an exception leaves it
                // false.
                initialized = true;
            } else {
                LOG.log('d', "Failed init %s, context is null", getClass().getSimpleName());
                initialized = false;
            }
        } catch (Exception e) {
            LOG.log('e', "Failed init %s", e, getClass().getSimpleName());
            initialized = false;
        }
    }

    public void handleWorkRequest(Map<String, Object> dataMap) {
        WorkResult<StoredEvent> eventResult;
        ResultReceiver resultReceiver = null;
        AgentMetadata agentMetadata = null;
        try {
            // Read before parsing so that a parse failure can still be reported. If this read
            // throws, the receiver stays null and no response is sent.
            resultReceiver = MapUtils.getValue(dataMap, "receiver", null);
            eventResult = parseWorkRequest(dataMap);
            // A request of type 1 without event ids or session parses to null, a parse failure too.
            if (eventResult == null) {
                throw new IllegalArgumentException("no events to work with");
            }
        } catch (Exception ex) {
            LOG.log('e', "Failed parsing work request using dataMap %s", ex, LogFormatter.format(dataMap));
            // -1 is passed because the request type is unknown when parsing fails.
            sendResult(resultReceiver, ResponseCommand.FAILURE, serviceHelper.getTokens(), serviceHelper.getAdditionalTokens(), serviceHelper.getSessionId(), -1);
            return;
        }

        // A failure here is only logged; the null check that follows then answers FAILURE.
        try {
            agentMetadata = MapUtils.getValue(dataMap, "agentMetadata", null);
        } catch (Exception e) {
            LOG.log('e', "Exception when trying to parse dataMap %s", e, LogFormatter.format(dataMap));
        }

        if (agentMetadata == null || resultReceiver == null) {
            LOG.log('e', "cant parse agent metadata and resultReceiver using dataMap %s", LogFormatter.format(dataMap));
            sendResult(resultReceiver, ResponseCommand.FAILURE, serviceHelper.getTokens(), serviceHelper.getAdditionalTokens(), serviceHelper.getSessionId(), eventResult.getRequestType());
            return;
        }

        try {
            // Requires a prior successful init; otherwise the request is answered FAILURE without
            // being executed.
            if (!isInitialized()) {
                LOG.log('w', "Glassbox Job initialization process failed aborting service request...");
                sendResult(resultReceiver, ResponseCommand.FAILURE, serviceHelper.getTokens(), serviceHelper.getAdditionalTokens(), serviceHelper.getSessionId(), eventResult.getRequestType());
                return;
            }
            // The processing settings are built from the session configuration that the helper
            // holds.
            ResponseCommand responseCommand = serviceHelper.execute(eventResult, agentMetadata, ProcessingSettings.from((SessionConfiguration) serviceHelper.getService(11)));
            sendResult(resultReceiver, responseCommand, serviceHelper.getTokens(), serviceHelper.getAdditionalTokens(), serviceHelper.getSessionId(), eventResult.getRequestType());
        } catch (Exception e) {
            LOG.log('e', "Exception when trying to perform action %s", e, eventResult.getRequestType());
            sendResult(resultReceiver, ResponseCommand.FAILURE, serviceHelper.getTokens(), serviceHelper.getAdditionalTokens(), serviceHelper.getSessionId(), eventResult.getRequestType());
        }
    }

    public void sendResult(ResultReceiver resultReceiver, ResponseCommand responseCommand,
                            Map<String, String> sessionTokens, Map<String, String> customerTokens, String sessionId,
                            int requestType) {

        // Without a receiver or a command nothing is sent, so the caller gets no reply.
        if (resultReceiver == null || responseCommand == null) {
            LOG.log('e', "Can't send result response resultReceiver is NULL ");
            return;
        }
        Bundle resultData = new Bundle();
        // The bundle always holds result, completedEvents, duration, size and Request.
        // securityBreach, token, additionalToken, clse and customData appear only when they are
        // set or non-empty.
        resultData.putBoolean("result", responseCommand.isSuccess());
        if (responseCommand.isSecurityBreach()) {
            resultData.putBoolean("securityBreach", true);
        }
        resultData.putInt("completedEvents", responseCommand.getCompletedEvents());
        resultData.putInt("duration", responseCommand.getDuration());
        resultData.putInt("size", responseCommand.getSize());
        resultData.putInt("Request", requestType);
        if (sessionTokens != null && !sessionTokens.isEmpty()) {
            resultData.putBundle("token", toBundle(sessionTokens));
        }
        if (customerTokens != null && !customerTokens.isEmpty()) {
            resultData.putBundle("additionalToken", toBundle(customerTokens));
        }

        if (!TextUtils.isEmpty(sessionId)) {
            resultData.putString("clse", sessionId);
        }
        String customData = responseCommand.getCustomData();
        if (!TextUtils.isEmpty(customData)) {
            resultData.putString("customData", customData);
        }
        resultReceiver.send(85492, resultData);
    }

    public final List<PersistedEvent> queryEvents(String sessionId, List<Integer> eventIds) {
        // Null when no store can be opened, which parseWorkRequest treats as no events.
        return (getDatabase() != null) ? getDatabase().getEvents(sessionId, eventIds) : null;
    }

    @ExposedApi
    public void setDatabase(EventStore database) {
        // An injected store stops getDatabase from creating its own.
        this.database = database;
    }

    public boolean isConfigReady() {
        return configReady;
    }
}
