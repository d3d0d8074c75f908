/*
 * Immutable holder for an endpoint, a retry count and a configuration item, whose name it exposes.
 */
package com.soltefen.mobile.service.communication;

import com.soltefen.mobile.service.configuration.ConfigurationItem;

/**
 * represents request settings
 */
public class RequestSettings {

    public final int retryCount;
    public final String endpoint;
    public final ConfigurationItem config;

    public RequestSettings(String endpoint, int retryCount, ConfigurationItem config) {
        this.endpoint = endpoint;
        this.retryCount = retryCount;
        this.config = config;
    }

    /**
     * Delegates to the configuration item, so a null config throws a NullPointerException here.
     */
    public String getConfigName() {
        return config.getName();
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
