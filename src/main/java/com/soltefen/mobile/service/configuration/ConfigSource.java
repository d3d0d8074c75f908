package com.soltefen.mobile.service.configuration;

/**
 * The process-wide source of the configuration last received from the recording server.
 */
public class ConfigSource extends ConfigurationRegistry {

    public static final ConfigSource INSTANCE = new ConfigSource();

    public static ConfigSource getInstance() {
        return INSTANCE;
    }
}
