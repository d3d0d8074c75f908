/*
 * Forwards each dispatched event, with a fixed ModelFactory, to one of two EventProcessor
 * callbacks. Mode 0 selects the primary callback and any other value selects the default one.
 */
package com.soltefen.mobile.event.process;

import com.soltefen.mobile.event.Event;
import com.soltefen.mobile.event.EventDispatcher;
import com.soltefen.mobile.model.factory.ModelFactory;

public final class TwoWayEventHandler implements EventDispatcher.EventHandler{

    public final int mode;
    public final EventProcessor processor;
    public final ModelFactory factory;

    public TwoWayEventHandler(EventProcessor processor, ModelFactory factory, int mode) {
        this.mode = mode;
        this.processor = processor;
        this.factory = factory;
    }

    @Override
    public final void onEvent(Event e) {
        // the mode picks which processor callback receives the event
        switch (mode) {
            case 0: {
                processor.onPrimaryTwoWayEvent(factory,e);
                break;
            }
            // Mode 1, negative modes and all other values share this branch, unlike
            // SwitchedEventHandler where 1 has its own callback.
            default: {
                processor.onDefaultTwoWayEvent(factory,e);
                break;
            }
        }
    }
}
