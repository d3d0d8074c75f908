package com.soltefen.mobile.service.configuration;

import java.util.Map;

/**
 * A configuration made on the device, stamped with the time it was made.
 */
public class LocalConfiguration extends SessionConfiguration {

    public final long time;

    public LocalConfiguration(Map<String, ?> values, int source, long time) {
        super(values, source);
        this.time = time;
    }
}
