package com.soltefen.mobile.event.process;

/**
 * The stages an event passes before it is sent.
 */
public class EventPipeline {
}
