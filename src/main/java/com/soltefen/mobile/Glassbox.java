package com.soltefen.mobile;

import android.os.Build;
import android.view.View;

import com.soltefen.mobile.event.Event;
import com.soltefen.mobile.event.EventDispatcher;
import com.soltefen.mobile.exceptions.GlassboxRecordingException;

import java.util.Map;

/**
 * The agent's API for applications: start and stop the recording, hand it WebViews and report
 * custom events. Devices below the minimum SDK level get the dormant agent, which records nothing.
 */
public final class Glassbox {

    public static AgentCore agent;

    /**
     * Told whether the events of a recorded action reached the recording server.
     */
    public interface ActionCallback {

        void onSuccess();

        void onFailure(Throwable t);
    }

    /**
     * Starts the agent with the settings of the manifest and those given; a second call starts
     * a new session.
     */
    public static void start(StartupSettings settings) throws GlassboxRecordingException {
        getAgent().setup(settings);
    }

    public static synchronized AgentCore getAgent() {
        if (agent == null) {
            agent = Build.VERSION.SDK_INT >= StartupValidator.MIN_SDK_LEVEL ? new ActiveAgent() : DormantAgent.getInstance();
        }
        return agent;
    }

    public static boolean isStarted() {
        return agent != null && agent.isStarted();
    }

    public static void stop() {
        if (agent != null) {
            agent.shutdown();
        }
    }

    /**
     * Records the web pages of the WebView; returns false when no tracker takes the view.
     */
    public static boolean trackView(View view) throws GlassboxRecordingException {
        return getAgent().trackView(view);
    }

    /**
     * Sends the named event with its attributes in the current session; does nothing while the
     * agent is not started.
     */
    public static void reportCustomEvent(String name, Map<String, ?> attributes) {
        if (!isStarted()) {
            return;
        }
        Event event = new Event(name);
        event.attributes.putAll(attributes);
        agent.getEventDispatcher().dispatch(EventDispatcher.EventType.CustomEvent, event);
    }
}
