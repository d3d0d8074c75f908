package com.soltefen.mobile.utils;

import java.util.Map;

/**
 * Writes values for the log.
 */
public class LogFormatter {

    public static String format(Map<String, ?> map) {
        return String.valueOf(map);
    }
}
