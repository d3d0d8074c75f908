package com.soltefen.mobile.service.configuration;

import android.content.Context;

import com.soltefen.mobile.utils.ConfigParser;

import org.json.JSONException;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Consumer;

/**
 * Holds the current configuration and publishes every new one to the listeners that follow its
 * source.
 */
public class ConfigurationProvider {

    public final Set<ConfigurationListener> listeners = new CopyOnWriteArraySet<>();
    public volatile SessionConfiguration configuration = new SessionConfiguration();

    /**
     * Decides whether this session is monitored: each ratio is the percentage of devices and of
     * sessions to monitor, and a missing ratio monitors all.
     */
    public static void resolveMonitoring(Context context, Integer deviceRatio, Integer sessionRatio, Consumer<Boolean> decision) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        boolean device = deviceRatio == null || random.nextInt(100) < deviceRatio;
        decision.accept(device && (sessionRatio == null || random.nextInt(100) < sessionRatio));
    }

    public void addListener(ConfigurationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConfigurationListener listener) {
        listeners.remove(listener);
    }

    public SessionConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Parses a stored configuration and publishes it as coming from source.
     */
    public void load(String json, int source) throws JSONException {
        SessionConfiguration loaded = ConfigParser.getInstance().parse(json);
        loaded.source = source;
        publish(loaded);
    }

    public void publish(SessionConfiguration newConfiguration) {
        configuration = newConfiguration;
        for (ConfigurationListener listener : listeners) {
            if (listener.getConfigKeys().contains(newConfiguration.source)) {
                listener.onConfigurationChanged(newConfiguration);
            }
        }
    }
}
