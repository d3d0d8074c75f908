package com.soltefen.mobile.service;

import com.soltefen.mobile.service.configuration.SessionConfiguration;

import java.util.Collection;

/**
 * Told how the session's start went: the configuration loaded, or the failure.
 */
public interface StartupListener {

    void configurationLoaded(SessionConfiguration configuration);

    /**
     * The configuration sources the listener accepts.
     */
    Collection<Integer> getSupportedModes();

    void onStartupFailed(Throwable t);
}
