/*
 * Subscribes at construction to the dispatcher's CustomEvent type, using a handler built from this
 * processor and the model factory. For each primary two-way event, it builds an AgentEvent stamped
 * with the session's id and start time. It shows the event first to the agent state listener, then
 * hands it to the sender for queueing.
 */
package com.soltefen.mobile.event.process;

import android.content.res.Configuration;

import com.soltefen.mobile.MemoryPressureHandler;
import com.soltefen.mobile.async.TaskScheduler;
import com.soltefen.mobile.context.AppContext;
import com.soltefen.mobile.context.ContextState;
import com.soltefen.mobile.context.ServiceRegistry;
import com.soltefen.mobile.event.Event;
import com.soltefen.mobile.event.EventDispatcher;
import com.soltefen.mobile.event.EventLogger;
import com.soltefen.mobile.event.EventSender;
import com.soltefen.mobile.event.process.handlers.EventHandler;
import com.soltefen.mobile.event.process.handlers.ViewResolver;
import com.soltefen.mobile.lifecycle.AgentStateListener;
import com.soltefen.mobile.lifecycle.LifecycleCallbacks;
import com.soltefen.mobile.lifecycle.Listeners;
import com.soltefen.mobile.model.factory.ModelFactory;
import com.soltefen.mobile.monitoring.RecordingMonitor;
import com.soltefen.mobile.service.configuration.ConfigurationListener;

import java.util.HashMap;

/**
 * Takes the custom events from the dispatcher, stamps them with the session, lets the agent see
 * them and hands them to the sender.
 */
public class DefaultEventProcessor implements EventProcessor, Listeners.ActivityEventListener, Listeners.WindowListener, Listeners.AppStateListener,
        LifecycleCallbacks.ComponentListener, ConfigurationListener {

    public final EventSender sender;
    public final AgentStateListener agent;

    public DefaultEventProcessor(EventSender sender, EventHandler handler, TaskScheduler scheduler, ModelFactory modelFactory, EventDispatcher dispatcher,
                                 AppContext appContext, MemoryPressureHandler memoryHandler, EventLogger eventLogger, RecordingMonitor recordingMonitor,
                                 ServiceRegistry registry, ViewResolver viewResolver, AgentStateListener agent) {
        this.sender = sender;
        this.agent = agent;
        // The handler is registered in the constructor, so custom events dispatched before this
        // processor exists never reach it.
        dispatcher.addHandler(EventDispatcher.EventType.CustomEvent, new TwoWayEventHandler(this, modelFactory, 0));
    }

    @Override
    public void onPrimaryTwoWayEvent(ModelFactory session, Event event) {
        // Copying the attributes into a plain HashMap keeps later changes to the dispatched
        // event's map out of what is queued. The session id and start time are read now, from the
        // session current when the event is handled.
        AgentEvent agentEvent = new AgentEvent(event.name, event.time, new HashMap<>(event.attributes), session.getSessionId(), session.getSessionStartTime());
        // The agent listener sees the event before the sender queues it, so whatever it does
        // happens before sending starts.
        agent.onEvent(agentEvent);
        sender.send(agentEvent);
    }

    @Override
    public void onComponentChanged(Configuration newConfig, ContextState state) {
    }
}
