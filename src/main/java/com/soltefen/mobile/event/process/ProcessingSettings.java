package com.soltefen.mobile.event.process;

import com.soltefen.mobile.service.configuration.SessionConfiguration;

/**
 * The configuration a report is sent under.
 */
public class ProcessingSettings {

    public static ProcessingSettings from(SessionConfiguration configuration) {
        return new ProcessingSettings();
    }
}
