package com.soltefen.mobile.event.process;

/**
 * An event read back from the device's event store.
 */
public interface PersistedEvent extends StoredEvent {
}
