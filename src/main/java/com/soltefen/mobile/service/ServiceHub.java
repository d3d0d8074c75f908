package com.soltefen.mobile.service;

import com.soltefen.mobile.event.process.FilterRules;
import com.soltefen.mobile.service.configuration.ConfigSource;
import com.soltefen.mobile.service.configuration.ConfigurationListener;

/**
 * Takes the event filter rules of the session.
 */
public class ServiceHub implements ConfigurationListener {

    public ServiceHub(ConfigSource source, FilterRules rules) {
    }
}
