package com.soltefen.mobile.event.process;

/**
 * Carries a stored event inside a work request.
 */
public interface StoredEventHolder {

    StoredEvent getEvent();
}
