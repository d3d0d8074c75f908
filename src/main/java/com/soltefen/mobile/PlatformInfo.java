package com.soltefen.mobile;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform the application is built on and the default settings that follow from it.
 */
public class PlatformInfo {

    public final Map<String, Object> defaults = new HashMap<>();

    public PlatformInfo(Application application, boolean androidX) {
        defaults.put("pluginType", "Native");
        defaults.put("isAndroidXSupported", androidX);
    }

    /**
     * True when AndroidX is wanted and the application ships it.
     */
    public static boolean detect(Application application, boolean androidXSupported) {
        try {
            Class.forName("androidx.fragment.app.Fragment", false, application.getClassLoader());
            return androidXSupported;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public Map<String, Object> getDefaultSettings() {
        return defaults;
    }
}
