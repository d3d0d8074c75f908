package com.soltefen.mobile.service.configuration;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings and configuration values by key, together with the source they came from: 0 the
 * startup settings, 1 the stored configuration, 2 a local change, 3 the recording server.
 */
public class SessionConfiguration extends HashMap<String, Object> {

    public static final Collection<Integer> ALL_KEYS = Arrays.asList(0, 1, 2, 3);
    public static final Collection<Integer> SUPPORTED_MODES = Arrays.asList(1, 3);
    public static final Collection<Integer> HYBRID_MODE_KEYS = Arrays.asList(1, 2, 3);
    public static final Collection<Integer> SESSION_STATE_KEYS = Arrays.asList(3);

    public int source;

    public SessionConfiguration() {
    }

    public SessionConfiguration(Map<String, ?> values, int source) {
        super(values);
        this.source = source;
    }

    /**
     * The value under key, or defaultValue when there is none.
     */
    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(String key, T defaultValue) {
        Object value = get(key);
        return value != null ? (T) value : defaultValue;
    }
}
