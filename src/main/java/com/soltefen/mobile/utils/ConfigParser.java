/*
 * Turns a JSON text into a SessionConfiguration. parse builds a JSONObject, and toMap walks its
 * keys while toValue recurses, so nested objects become HashMaps, arrays become ArrayLists and
 * JSON null becomes Java null. One shared instance is exposed, and no state is kept between calls.
 */
package com.soltefen.mobile.utils;

import com.soltefen.mobile.service.configuration.SessionConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON configuration into a {@link SessionConfiguration}; nested objects become maps and
 * arrays lists.
 */
public class ConfigParser {

    public static final ConfigParser INSTANCE = new ConfigParser();

    public static ConfigParser getInstance() {
        return INSTANCE;
    }

    /**
     * Throws JSONException when the text is not a JSON object; the configuration gets its entries
     * only after the whole tree has been converted.
     */
    public SessionConfiguration parse(String json) throws JSONException {
        SessionConfiguration configuration = new SessionConfiguration();
        configuration.putAll(toMap(new JSONObject(json)));
        return configuration;
    }

    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    public static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL marks an explicit null, so {"a":null} gives a map holding key a with
        // value null; strings, numbers and booleans pass through as org.json returned them.
        return value == JSONObject.NULL ? null : value;
    }
}
