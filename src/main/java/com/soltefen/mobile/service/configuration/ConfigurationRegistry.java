package com.soltefen.mobile.service.configuration;

/**
 * Keeps the last configuration published, for the parts that read it later.
 */
public class ConfigurationRegistry implements ConfigurationListener {

    public volatile SessionConfiguration last;

    @Override
    public void onConfigurationChanged(SessionConfiguration configuration) {
        last = configuration;
    }
}
