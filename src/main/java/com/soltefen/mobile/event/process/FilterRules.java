package com.soltefen.mobile.event.process;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * The names of the events the configuration leaves out of the recording ("filteredEvents"),
 * for the SDK level the agent runs on.
 */
public class FilterRules {

    @SuppressWarnings("unchecked")
    public static Collection<String> parse(Map<String, Object> configuration) {
        Object filtered = configuration.get("filteredEvents");
        return filtered instanceof Collection ? (Collection<String>) filtered : Collections.emptyList();
    }

    public static FilterRules create(Collection<String> filteredEvents, int sdkLevel) {
        return new FilterRules();
    }
}
