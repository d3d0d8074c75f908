package com.soltefen.mobile.service.configuration;

/**
 * A named entry of the configuration.
 */
public interface ConfigurationItem {

    String getName();
}
