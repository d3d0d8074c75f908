package com.soltefen.mobile.event.process.handlers;

/**
 * Prepares the agent's events for the platform it runs on.
 */
public interface EventHandler {
}
