/*
 * Keeps the agent's flags and strings across runs in the private SharedPreferences file
 * "soltefen_agent"; every read takes a default for a missing key.
 */
package com.soltefen.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The agent's values kept on the device across runs (the opt-out flag, the stored configuration).
 */
public class OptOutStore {

    public final SharedPreferences preferences;

    public OptOutStore(Context context) {
        preferences = context.getSharedPreferences("soltefen_agent", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a read
     * in this process sees the value right away.
     */
    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
