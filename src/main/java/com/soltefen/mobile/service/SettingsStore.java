package com.soltefen.mobile.service;

/**
 * The agent's settings by key, read and written while it starts and runs.
 */
public interface SettingsStore {

    Object get(Object key);

    <T> T getOrDefault(String key, T defaultValue);

    Object put(String key, Object value);

    /**
     * The name of the process the agent must not run in.
     */
    String getProcessName();

    boolean shouldCheckProcess();
}
