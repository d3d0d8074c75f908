/*
 * Reads a map value as T, or the default when the key is missing or maps to null; the cast is
 * unchecked.
 */
package com.soltefen.mobile.utils;

import java.util.Map;

/**
 * Typed reads from maps.
 */
public class MapUtils {

    @SuppressWarnings("unchecked")
    public static <T> T getValue(Map<String, ?> map, String key, T defaultValue) {
        Object value = map.get(key);
        return value != null ? (T) value : defaultValue;
    }
}
