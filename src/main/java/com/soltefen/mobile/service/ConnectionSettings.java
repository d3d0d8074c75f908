package com.soltefen.mobile.service;

import com.soltefen.mobile.context.ServiceRegistry;
import com.soltefen.mobile.model.factory.ModelFactory;
import com.soltefen.mobile.service.agent.AgentMetadata;
import com.soltefen.mobile.service.communication.ServiceClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The timeout and the headers that every request of a session carries.
 */
public class ConnectionSettings {

    public static final int TIMEOUT_MS = 10000;

    public final int timeout;
    public final Map<String, String> headers;

    public ConnectionSettings(int timeout, Map<String, String> headers) {
        this.timeout = timeout;
        this.headers = headers;
    }

    /**
     * The client key is the application id and the correlation id the session key.
     */
    public static ConnectionSettings create(AgentMetadata metadata, ServiceRegistry registry) {
        Map<String, String> headers = new HashMap<>();
        headers.put(ServiceClient.CLIENT_KEY_HEADER, metadata.getAppId());
        ModelFactory modelFactory = registry != null ? registry.getService(22) : null;
        if (modelFactory != null && modelFactory.getSessionKey() != null) {
            headers.put(ServiceClient.CORRELATION_UUID_HEADER, modelFactory.getSessionKey());
        }
        return new ConnectionSettings(TIMEOUT_MS, headers);
    }
}
