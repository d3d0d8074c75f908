/*
 * Keeps the core's sending path but takes part in no platform callbacks. It builds a
 * DormantEventSender from the core's services, uses only the default event handler and enables no
 * lifecycle flags. getInstance hands out one shared instance.
 */
package com.soltefen.mobile;

import com.soltefen.mobile.event.DormantEventSender;
import com.soltefen.mobile.event.EventSender;
import com.soltefen.mobile.event.process.AgentEvent;
import com.soltefen.mobile.event.process.EventChannel;
import com.soltefen.mobile.event.process.handlers.EventHandler;
import com.soltefen.mobile.event.process.handlers.EventHandlerFactory;
import com.soltefen.mobile.lifecycle.LifecycleFlag;
import com.soltefen.mobile.service.ServiceHelper;

import java.util.EnumSet;

/**
 * Agent whose lifecycle hooks do nothing: it ignores delivered events and does not subscribe platform listeners.
 */

public class DormantAgent extends AgentCore {

    public static AgentCore instance;

    public DormantAgent() {
        super(2);
    }

    /**
     * Lazily creates the shared instance, synchronized on the class so concurrent first calls get
     * the same object. The field is public, so a value assigned elsewhere is returned as is.
     */
    public synchronized static AgentCore getInstance() {
        if(instance != null){
            return instance;
        }
        return instance = new DormantAgent();
    }

    @Override
    public void onEvent(AgentEvent event) {
        // events are ignored by this agent
    }

    @Override
    public void onEventTimed(AgentEvent event, long delay) {
        // events are ignored by this agent
    }

    @Override
    public EventSender createEventSender() {
        EventChannel eventChannel = new EventChannel<>();
        // A new snapshot flow per call, built from deviceFactory.create() and the core's config
        // provider and async handler.
        SnapshotStopFlow snapshotStopFlow = new SnapshotStopFlow(deviceFactory.create(), getConfigProvider(), asyncHandler);
        return new DormantEventSender(getApplication(), modelFactory, contextManager, eventChannel, networkState, eventQueue, new ServiceHelper(getApplication()), asyncHandler, sessionConfig, lifecycleFlowFactory, sessionInfo,  snapshotStopFlow);
    }

    @Override
    public EventHandler createEventHandler() {
        // Only the default handler; no device-config or component-change handler is made,
        // consistent with startPlatform registering nothing.
        return EventHandlerFactory.createDefault(serviceLocator);
    }

    @Override
    public void releasePlatform() {
        // do nothing
    }

    @Override
    public void startPlatform() {
        // do nothing
    }

    @Override
    public void prepareSettings(StartupSettings startupSettings) {
        // do nothing
    }

    @Override
    public EnumSet<LifecycleFlag> getLifecycleFlags() {
        return EnumSet.noneOf(LifecycleFlag.class);
    }

}
