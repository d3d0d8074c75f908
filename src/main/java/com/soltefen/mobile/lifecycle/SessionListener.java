package com.soltefen.mobile.lifecycle;

import com.soltefen.mobile.service.configuration.ConfigurationListener;

/**
 * A configuration listener that is also told when the configuration could not be loaded.
 */
public interface SessionListener extends ConfigurationListener {

    default void onConfigurationFailed(Throwable error) {
    }
}
