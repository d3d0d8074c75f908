/*
 * A screen tracker that also listens for configuration, whose constructor takes a context and two
 * nullable masking values but stores none of them.
 */
package com.soltefen.mobile.lifecycle;

import android.content.Context;

import com.soltefen.mobile.service.configuration.ConfigurationListener;

/**
 * Follows the screens the user visits.
 */
public class DefaultScreenTracker implements ScreenTracker, ConfigurationListener {

    public DefaultScreenTracker(Context context, Integer maskingDefaults, Integer maskingMode) {
    }
}
