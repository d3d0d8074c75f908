package com.soltefen.mobile.service;

import com.soltefen.mobile.event.process.FilterRules;
import com.soltefen.mobile.service.configuration.ConfigSource;
import com.soltefen.mobile.service.configuration.ConfigurationListener;
import com.soltefen.mobile.service.configuration.SessionConfiguration;

/**
 * The event filter rules of the session, renewed with each configuration.
 */
public class ServiceHub implements ConfigurationListener {

    public volatile FilterRules rules;

    public ServiceHub(ConfigSource source, FilterRules rules) {
        this.rules = rules;
    }

    @Override
    public void onConfigurationChanged(SessionConfiguration configuration) {
        rules = FilterRules.create(FilterRules.parse(configuration), rules.sdkLevel);
    }
}
