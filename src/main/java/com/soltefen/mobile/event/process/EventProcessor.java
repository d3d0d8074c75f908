package com.soltefen.mobile.event.process;

import com.soltefen.mobile.event.Event;
import com.soltefen.mobile.model.factory.ModelFactory;

/**
 * Turns dispatched events into the session's events. The handlers of the dispatcher call it by
 * the role they were created for.
 */
public interface EventProcessor {

    void onPrimaryTwoWayEvent(ModelFactory session, Event event);

    default void onDefaultTwoWayEvent(ModelFactory session, Event event) {
    }

    default void onPrimarySwitchedEvent(ModelFactory session, Event event) {
    }

    default void onSecondarySwitchedEvent(ModelFactory session, Event event) {
    }

    default void onDefaultSwitchedEvent(ModelFactory session, Event event) {
    }

    default void onPrimaryDelegatedEvent(ModelFactory session, Event event) {
    }

    default void onSecondaryDelegatedEvent(ModelFactory session, Event event) {
    }
}
