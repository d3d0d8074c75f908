/*
 * Full agent: it captures the launching Activity from the startup settings, wires platform
 * listeners into the activity and component callback registries when started, and moves events
 * onto a fresh session after inactivity. prepareSettings stores the Activity weakly under LOCK.
 * startPlatform registers the listeners and then queues flushActivity on the dispatch queue. That
 * flush hands the Activity to the dispatcher once and then drops it. createEventHandler fills the
 * two listener fields that startPlatform and releasePlatform later add and remove, so it has to
 * run before them.
 */
package com.soltefen.mobile;

import android.app.Activity;

import com.soltefen.mobile.async.TaskSupport;
import com.soltefen.mobile.event.ActiveEventSender;
import com.soltefen.mobile.event.Event;
import com.soltefen.mobile.event.EventDispatcher;
import com.soltefen.mobile.event.EventSender;
import com.soltefen.mobile.event.process.AgentEvent;
import com.soltefen.mobile.event.process.EventChannel;
import com.soltefen.mobile.event.process.handlers.ComponentChangeHandler;
import com.soltefen.mobile.event.process.handlers.EventHandler;
import com.soltefen.mobile.event.process.handlers.EventHandlerFactory;
import com.soltefen.mobile.lifecycle.ActivityTracker;
import com.soltefen.mobile.lifecycle.LifecycleCallbacks;
import com.soltefen.mobile.lifecycle.LifecycleFlag;
import com.soltefen.mobile.service.ServiceHelper;
import com.soltefen.mobile.service.configuration.DeviceConfigListener;
import com.soltefen.mobile.utils.OrientationUtil;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.EnumSet;

public class ActiveAgent extends AgentCore {

    public DeviceConfigListener deviceConfigListener;
    public ComponentChangeHandler componentChangeHandler;
    public WeakReference<Activity> activityRef;
    /**
     * Static, so all instances share one lock; it guards activityRef in prepareSettings and
     * flushActivityEvent.
     */
    public static final Object LOCK = new Object();

    /**
     * Sends the captured Activity as an ActivityLoaded event at most once and clears activityRef
     * afterwards. When no Activity was captured, or it has been collected, it gives the lifecycle
     * listener an empty list instead, which requires that listener to be an ActivityTracker.
     */
    public final void flushActivityEvent() {
        synchronized (LOCK) {
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    Event activityEvent = new Event("activity");
                    activityEvent.attributes.put("ActivityLoaded", activity);
                    eventDispatcher.dispatch(EventDispatcher.EventType.ActivityLoaded, activityEvent);
                    activityRef = null;
                    return;
                }
            }
            // no pending activity: report an empty list
            ((ActivityTracker)lifecycleListener).update(Collections.emptyList());
        }
    }

    public static void flushActivity(ActiveAgent agent){
        agent.flushActivityEvent();
    }

    @Override
    public void onEvent(AgentEvent event) {
        // State 0 leaves the event untouched. State 1 restarts the session and rewrites the
        // event's session id and start time to those of the new session. Any other value does
        // nothing.
        switch (lifecycleObserver.getSessionState()) {
            case 0:
                LOG.log('d', "Session state is valid, continuing");
                break;
            case 1:
                // Read before restartSession so the log line names the session being replaced.
                String sessionId = modelFactory.getSessionId();
                restartSession(false);
                LOG.log('s', "Restarting session %s due to user inactivity", sessionId);
                event.setSessionId(modelFactory.getSessionId());
                event.setSessionStartTime(modelFactory.getSessionStartTime());
                break;
        }
    }

    @Override
    public void onEventTimed(AgentEvent event, long delay) {

    }

    public ActiveAgent() {
        super(1);
    }

    @Override
    public EventSender createEventSender() {
        // Each call builds a new channel and snapshot flow, so senders from separate calls share
        // neither.
        EventChannel eventChannel = new EventChannel<>();
        SnapshotStopFlow snapshotStopFlow = new SnapshotStopFlow(deviceFactory.create(), getConfigProvider(), asyncHandler);
        return new ActiveEventSender(
                getApplication(),
                contextManager,
                eventChannel,
                networkState,
                eventQueue,
                lifecycleFlowFactory,
                asyncHandler,
                sessionConfig,
                getConfigRegistry(),
                sessionInfo,
                snapshotStopFlow,
                new ServiceHelper(getApplication()),
                serviceLocator,
                serviceHub);
    }

    @Override
    public EventHandler createEventHandler() {
        // These fields are assigned here and nowhere else in this class. startPlatform and
        // releasePlatform pass on these exact instances, so the fields hold null until this method
        // runs.
        componentChangeHandler = new ComponentChangeHandler(sessionInfo);
        deviceConfigListener = new DeviceConfigListener(deviceFactory.create());
        return EventHandlerFactory.createFull(serviceLocator, deviceConfigListener, componentChangeHandler, isReactNative);
    }

    @Override
    public void releasePlatform() {
        // Clears the weak reference so a later flush finds no Activity and reports an empty list,
        // then detaches the listener that startPlatform attached.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        getConfigProvider().removeListener(deviceConfigListener);
    }

    @Override
    public void startPlatform() {
        activityCallbacks.register(recordingMonitor);
        getConfigProvider().addListener(deviceConfigListener);
        // The casts choose which listener role is registered; sessionMonitor is registered twice,
        // once as a state listener and once as a view listener.
        activityCallbacks.register((LifecycleCallbacks.ActivityStateListener) sessionMonitor);
        activityCallbacks.register((LifecycleCallbacks.ActivityStateListener) lifecycleListener);
        activityCallbacks.register(memoryMonitor);
        activityCallbacks.register((LifecycleCallbacks.ActivityViewListener) sessionMonitor);
        activityCallbacks.register((LifecycleCallbacks.ActivityViewListener) getViewAdapter());
        // Keeps the device model's orientation in step with each component change, using the name
        // derived from the context state.
        componentCallbacks.register((newConfig, contextState) -> {
            String orientation = OrientationUtil.nameOf(contextState);
            deviceFactory.create().setOrientation(orientation);
        });
        componentCallbacks.register(componentChangeHandler);
        componentCallbacks.register((LifecycleCallbacks.ComponentListener) eventProcessor);
        // The registry is handed to the Application only after every listener has been added to
        // it.
        getApplication().registerActivityLifecycleCallbacks(activityCallbacks);

        // Runs the flush on the dispatch queue rather than on the calling thread.
        dispatchQueue.submit(new TaskSupport.Task() {
            @Override
            public void execute() {
                flushActivity(ActiveAgent.this);
            }
        });
    }

    @Override
    public void prepareSettings(StartupSettings startupSettings) {
        // Only a non-null Activity replaces the reference; a null one keeps any earlier capture.
        if (startupSettings.getActivityContext() != null) {
            synchronized (LOCK) {
                activityRef = new WeakReference<>(startupSettings.getActivityContext());
            }
        }
    }

    @Override
    public EnumSet<LifecycleFlag> getLifecycleFlags() {
        // Enables every lifecycle flag, unlike the dormant agent, which enables none.
        return EnumSet.allOf(LifecycleFlag.class);
    }
}
