package com.soltefen.mobile.service.configuration;

import java.util.Collection;

/**
 * Receives each configuration that the {@link ConfigurationProvider} publishes from one of the
 * sources named by {@link #getConfigKeys()}.
 */
public interface ConfigurationListener {

    default void onConfigurationChanged(SessionConfiguration configuration) {
    }

    default Collection<Integer> getConfigKeys() {
        return SessionConfiguration.ALL_KEYS;
    }
}
