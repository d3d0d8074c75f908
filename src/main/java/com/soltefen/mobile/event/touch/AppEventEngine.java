package com.soltefen.mobile.event.touch;

import com.soltefen.mobile.event.process.EventProcessor;

/**
 * Turns the touches of the application's windows into events for the processor.
 */
public class AppEventEngine {

    public AppEventEngine(EventProcessor processor) {
    }
}
