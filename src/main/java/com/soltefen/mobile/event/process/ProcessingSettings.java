package com.soltefen.mobile.event.process;

import com.soltefen.mobile.service.configuration.SessionConfiguration;

/**
 * The configuration a report is sent under.
 */
public class ProcessingSettings {

    public final SessionConfiguration configuration;

    public ProcessingSettings(SessionConfiguration configuration) {
        this.configuration = configuration;
    }

    public static ProcessingSettings from(SessionConfiguration configuration) {
        return new ProcessingSettings(configuration);
    }
}
