package com.soltefen.mobile.utils;

import android.graphics.Rect;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes model values as JSON.
 */
public class JsonUtils {

    /**
     * Puts the value unless it is null.
     */
    public static void put(JSONObject json, String key, Object value) {
        try {
            if (value != null) {
                json.put(key, value);
            }
        } catch (JSONException e) {
            // a value JSON cannot hold is left out
        }
    }

    public static String formatColor(Integer color) {
        return color == null ? null : String.format("#%08X", color);
    }

    public static String formatRect(Rect rect) {
        return rect == null ? null : rect.left + "," + rect.top + "," + rect.width() + "," + rect.height();
    }

    public static String describe(Object value) {
        return value == null ? "null" : value instanceof Rect ? formatRect((Rect) value) : value.toString();
    }
}
