package com.soltefen.mobile.lifecycle;

import android.content.Context;

import com.soltefen.mobile.service.configuration.ConfigurationListener;
import com.soltefen.mobile.service.configuration.SessionConfiguration;

/**
 * Follows the screens the user visits, masked by the configured masking mode, else the given one.
 */
public class DefaultScreenTracker implements ScreenTracker, ConfigurationListener {

    public volatile Integer maskingMode;

    public DefaultScreenTracker(Context context, Integer maskingDefaults, Integer maskingMode) {
        this.maskingMode = maskingMode != null ? maskingMode : maskingDefaults;
    }

    @Override
    public void onConfigurationChanged(SessionConfiguration configuration) {
        maskingMode = configuration.getOrDefault("defaultMaskingMode", maskingMode);
    }
}
