package com.soltefen.mobile;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * What the application starts the agent with: its context and the settings that override the
 * meta-data of {@link GlassboxJobService} in the manifest.
 */
public class StartupSettings {

    public final Context context;
    public final Map<String, Object> settings = new HashMap<>();

    public StartupSettings(Context context) {
        this.context = context;
    }

    public Context getApplicationContext() {
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The activity the agent was started from, if any.
     */
    public Activity getActivityContext() {
        return context instanceof Activity ? (Activity) context : null;
    }

    public Object getComposeExternalEngine() {
        return settings.get("composeExternalEngine");
    }

    public boolean isAndroidXSupported() {
        return (boolean) settings.getOrDefault("isAndroidXSupported", Boolean.TRUE);
    }

    public Map<String, Object> toConfiguration() {
        return new HashMap<>(settings);
    }
}
