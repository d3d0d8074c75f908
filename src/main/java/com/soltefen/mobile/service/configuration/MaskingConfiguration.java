package com.soltefen.mobile.service.configuration;

import android.app.Application;

import com.soltefen.mobile.service.SessionService;

/**
 * The masking mode of the current configuration.
 */
public class MaskingConfiguration {

    public MaskingConfiguration(SessionConfiguration configuration, Application application, SessionService.SessionConfig sessionConfig) {
    }
}
