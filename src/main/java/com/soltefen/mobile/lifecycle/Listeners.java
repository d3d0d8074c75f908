package com.soltefen.mobile.lifecycle;

import com.soltefen.mobile.context.ServiceRegistry;

/**
 * The listener roles of the agent's parts.
 */
public final class Listeners {

    /**
     * Told when the agent starts, when it stops, and when the events left at the stop are sent.
     */
    public interface AgentLifecycleListener {

        default void onAgentStart(ServiceRegistry registry) {
        }

        default void onAgentStop() {
        }

        default void onQueueDepleted() {
        }
    }

    /** Receives the activity events of the recording. */
    public interface ActivityEventListener {
    }

    /** Follows the state of the activities. */
    public interface ActivityStateListener {
    }

    /** Follows the application going to the foreground and the background. */
    public interface AppStateListener {
    }

    /** Follows changes of the view trees. */
    public interface ViewTreeListener {
    }

    /** Follows windows being added and removed. */
    public interface WindowListener {
    }
}
