/*
 * Forwards each dispatched event, together with a fixed ModelFactory, to one of three
 * EventProcessor callbacks chosen by the mode given at construction. Mode, processor and factory
 * are final, so each instance always takes the same path.
 */
package com.soltefen.mobile.event.process;

import com.soltefen.mobile.event.Event;
import com.soltefen.mobile.event.EventDispatcher;
import com.soltefen.mobile.model.factory.ModelFactory;

public final class SwitchedEventHandler implements EventDispatcher.EventHandler{

    public final int mode;
    public final EventProcessor processor;
    public final ModelFactory factory;

    public SwitchedEventHandler(EventProcessor processor, ModelFactory factory, int mode) {
        this.mode = mode;
        this.processor = processor;
        this.factory = factory;
    }

    @Override
    public final void onEvent(Event e) {
        // the mode picks which processor callback receives the event
        switch (mode) {
            case 0: {
                processor.onPrimarySwitchedEvent(factory,e);
                break;
            }
            case 1: {
                processor.onSecondarySwitchedEvent(factory,e);
                break;
            }
            // Every mode other than 0 and 1 reaches the default callback, including negative
            // values.
            default: {
                processor.onDefaultSwitchedEvent(factory,e);
                break;
            }
        }
    }
}
