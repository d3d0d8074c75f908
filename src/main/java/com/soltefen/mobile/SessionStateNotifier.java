/*
 * Translates session configuration results into calls on an external SessionCallback. When a
 * configuration arrives, the monitorSession flag decides between two reports: a started session
 * with an optional warning, or an excluded session with a reason picked from network state and
 * device filtering. A failed configuration load is passed on as a session failure. Both the
 * started and excluded calls receive the provider's current configuration map rather than the
 * SessionConfiguration object itself.
 */
package com.soltefen.mobile;

import android.text.TextUtils;

import com.soltefen.mobile.lifecycle.SessionListener;
import com.soltefen.mobile.service.configuration.ConfigurationProvider;
import com.soltefen.mobile.service.configuration.NetworkState;
import com.soltefen.mobile.service.configuration.SessionConfiguration;
import com.soltefen.mobile.utils.ExposedApi;

import java.util.Collection;
import java.util.Map;

/**
 * Notifies the external session callback when the session state changes.
 */
public class SessionStateNotifier implements SessionListener {

    @ExposedApi
    public static final String WIFI_ONLY_MSG = "Session configured to be monitored on WiFi only";
    @ExposedApi
    public static final String DEVICE_FILTERED_MSG = "Device type is filtered out due to configuration";
    @ExposedApi
    public static final String NOT_MONITORED_MSG = "Session configured to not be monitored";
    public static final String WARN_MSG_KEY = "warnMsg";

    public final ConfigurationProvider configProvider;
    public final NetworkState networkState;
    public final SessionCallback callback;


    /**
     * Only the callback is checked here. configProvider and networkState are dereferenced on every
     * configuration load.
     */
    public SessionStateNotifier(ConfigurationProvider configProvider, NetworkState networkState, SessionCallback callback){
        this.configProvider = configProvider;
        this.networkState = networkState;
        this.callback = callback;
        if (this.callback == null)
            throw new NullPointerException("expecting session callback");
    }

    @Override
    public void onConfigurationChanged(SessionConfiguration sessionConfig) {
        Map<String, Object> originalConfig = configProvider.getConfiguration();
        // A missing monitorSession key counts as not monitored, so the exclusion branch runs.
        if (sessionConfig.getOrDefault("monitorSession", Boolean.FALSE)) {
            callback.onSessionStarted(originalConfig);
            // The warning is sent only after onSessionStarted, and an absent or empty warnMsg
            // sends nothing.
            String warnMsg = (String)sessionConfig.get(WARN_MSG_KEY);
            if (!TextUtils.isEmpty(warnMsg))
                callback.onSessionWarning(warnMsg);
        }
        else {
            // Reasons are checked in order, so a disallowed network wins over device filtering.
            // Example: network allowed and isDeviceMonitored absent (default true) gives
            // NOT_MONITORED_MSG.
            String reason = !networkState.isNetworkAllowed() ? WIFI_ONLY_MSG :
                    !sessionConfig.getOrDefault("isDeviceMonitored", Boolean.TRUE) ? DEVICE_FILTERED_MSG : NOT_MONITORED_MSG;
            callback.onSessionExcluded(reason, originalConfig);
        }
    }

    @Override
    public void onConfigurationFailed(Throwable t) {
        callback.onSessionFailed(t);
    }

    @Override
    public Collection<Integer> getConfigKeys() {
        return SessionConfiguration.SESSION_STATE_KEYS;
    }

}
