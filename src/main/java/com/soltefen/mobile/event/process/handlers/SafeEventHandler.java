package com.soltefen.mobile.event.process.handlers;

import com.soltefen.mobile.service.configuration.ConfigurationListener;
import com.soltefen.mobile.service.configuration.SessionConfiguration;

/**
 * Wraps the platform's event handler, passing configurations on to it when it follows them.
 */
public class SafeEventHandler implements EventHandler, ConfigurationListener {

    public final EventHandler handler;

    public SafeEventHandler(EventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onConfigurationChanged(SessionConfiguration configuration) {
        if (handler instanceof ConfigurationListener) {
            ((ConfigurationListener) handler).onConfigurationChanged(configuration);
        }
    }
}
