/*
 * Forwards each dispatched event to a destination chosen by a fixed mode. Modes 0 and 1 treat
 * target as an EventProcessor and argument as a ModelFactory. Any other mode treats them as an
 * EventRouter and the handler to route through. A wrong type shows up only as a ClassCastException
 * when onEvent runs.
 */
package com.soltefen.mobile.event.process;

import com.soltefen.mobile.event.Event;
import com.soltefen.mobile.event.EventDispatcher;
import com.soltefen.mobile.event.EventRouter;
import com.soltefen.mobile.model.factory.ModelFactory;

public final class DelegatingEventHandler implements EventDispatcher.EventHandler{

    public final int mode;
    public final Object target;
    public final Object argument;

    public DelegatingEventHandler(int mode, Object target, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onEvent(Event e) {
        // the mode decides how target and argument are interpreted
        switch (mode) {
            case 0: {
                ((EventProcessor) target).onPrimaryDelegatedEvent((ModelFactory)argument,e);
                break;
            }
            case 1: {
                ((EventProcessor) target).onSecondaryDelegatedEvent((ModelFactory)argument,e);
                break;
            }
            // Any mode besides 0 and 1 lands here, for example 2 or -1.
            default: {
                ((EventRouter) target).route((EventDispatcher.EventHandler)argument,e);
                break;
            }
        }
    }
}
