package com.soltefen.mobile.service;

import android.content.Context;

import com.soltefen.mobile.utils.UrlBuilder;

import java.util.Map;

/**
 * Checks that the meta-data of a service (with the given values on top) holds a valid url and an
 * appid.
 */
public class ServiceValidator {

    public final Map<String, Object> settings;

    public ServiceValidator(Context context, Class<?> service, Map<String, Object> values, Object unused) {
        settings = DefaultConfigStore.readMetaData(context, service);
        settings.putAll(values);
    }

    public boolean isValid() {
        Object url = settings.get("url");
        return url instanceof String && UrlBuilder.isValidUrl((String) url) && settings.get("appid") != null;
    }
}
