package com.soltefen.mobile.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.soltefen.mobile.GlassboxJobService;
import com.soltefen.mobile.service.configuration.ConfigurationRegistry;
import com.soltefen.mobile.service.configuration.SessionConfiguration;

import java.util.Map;

/**
 * The startup settings: the platform defaults, then the meta-data of {@link GlassboxJobService} in
 * the application manifest, then the values given in the startup settings, each overriding the
 * one before.
 */
public class DefaultConfigStore extends SessionConfiguration implements SettingsStore {

    public DefaultConfigStore(Application application, Map<String, Object> defaults, Map<String, Object> settings, ConfigurationRegistry registry) {
        putAll(defaults);
        putAll(readMetaData(application, GlassboxJobService.class));
        putAll(settings);
    }

    /**
     * The meta-data of the given service, empty when the manifest does not declare it.
     */
    public static SessionConfiguration readMetaData(android.content.Context context, Class<?> service) {
        SessionConfiguration values = new SessionConfiguration();
        try {
            Bundle metaData = context.getPackageManager().getServiceInfo(new ComponentName(context, service), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                for (String key : metaData.keySet()) {
                    values.put(key, metaData.get(key));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no service declared: the startup settings alone apply
        }
        return values;
    }

    @Override
    public String getProcessName() {
        return (String) get("processName");
    }

    @Override
    public boolean shouldCheckProcess() {
        return getProcessName() != null;
    }
}
