package com.soltefen.mobile.event.process;

/**
 * The channel a sender takes its events from.
 */
public class EventChannel<T> {
}
