/*
 * Tracks the customer id and integration list from each session configuration and turns the agent
 * and session identifiers into tracking parameters for an integration. onConfigurationChanged
 * refreshes both fields and signals the session callback when integrations exist. getDomainForId
 * and buildTrackingParams read those fields later. buildTrackingParams yields parameters only once
 * isReadyToSend confirms that the required values are present.
 */
package com.soltefen.mobile;

import android.text.TextUtils;

import com.soltefen.mobile.model.factory.ModelFactory;
import com.soltefen.mobile.service.agent.AgentMetadata;
import com.soltefen.mobile.service.configuration.ConfigurationListener;
import com.soltefen.mobile.service.configuration.SessionConfiguration;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the configured integrations and builds the parameters handed over to them.
 */
public class IntegrationConfig implements ConfigurationListener {
    public static final String ID_KEY = "id";

    public static final String CUSTOMER_ID_KEY = "customerId";
    public static final String DOMAIN_KEY = "domain";
    public static final String INTEGRATIONS_KEY = "integrations";

    public final ModelFactory sessionProvider;
    public final AgentMetadata appConfig;
    public final SessionCallback callback;

    public String customerId;
    /**
     * Null until the first configuration arrives; each map describes one integration through its
     * id and domain keys.
     */
    public Collection<Map<String, String>> integrationList;

    public String getCustomerId() {
        return customerId;
    }

    /**
     * Returns the domain of the first entry whose id matches ignoring case, so id "ABC" matches an
     * entry with id "abc". It returns null when nothing matches or no list has been set.
     */
    public String getDomainForId(String id) {
        if (integrationList != null && !integrationList.isEmpty()) {
            for (Map<String, String> integrationData : integrationList) {
                String entryId = integrationData.get(ID_KEY);
                if (entryId != null && entryId.equalsIgnoreCase(id)) {
                    return integrationData.get(DOMAIN_KEY);
                }
            }
        }
        return null;
    }

    /**
     * For integration 0 the map holds appId, reportUrl, sessionId and customerId; any other id
     * gets only the first three. It returns null when a required value is empty.
     */
    public Map<String, String> buildTrackingParams(int integrationId) {
        if(!isReadyToSend(integrationId))
            return null;

        Map<String, String> trackingParams = new HashMap<>();
        trackingParams.put("appId", appConfig.getAppId());
        trackingParams.put("reportUrl", appConfig.getReportUrl());
        trackingParams.put("sessionId", sessionProvider.getSessionId());
        if (integrationId == 0)
            trackingParams.put("customerId", getCustomerId());

        return trackingParams;
    }

    @Override
    public void onConfigurationChanged(SessionConfiguration configuration) {
        // The cast throws ClassCastException if the stored value is not a String.
        customerId = (String)configuration.get(CUSTOMER_ID_KEY);
        integrationList = configuration.getOrDefault( INTEGRATIONS_KEY, Collections.<Map<String, String>>emptyList());
        // Fires on every configuration that carries integrations, not only the first one.
        if(!integrationList.isEmpty())
            callback.onSessionInitialized();
    }

    @Override
    public Collection<Integer> getConfigKeys() {
        return SessionConfiguration.ALL_KEYS;
    }

    public IntegrationConfig(SessionCallback callback, AgentMetadata appConfig , ModelFactory sessionProvider) {
        this.callback = callback;
        this.appConfig = appConfig;
        this.sessionProvider = sessionProvider;
    }

    /**
     * Integration 0 also needs a non-empty customer id; other ids need only the app id, report URL
     * and session id.
     */
    public boolean isReadyToSend(int integrationId){
        return !TextUtils.isEmpty(appConfig.getAppId()) &&
                !TextUtils.isEmpty(appConfig.getReportUrl()) &&
                !TextUtils.isEmpty(sessionProvider.getSessionId()) &&
                (integrationId != 0 || !TextUtils.isEmpty(getCustomerId()));
    }
}
