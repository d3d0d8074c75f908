/*
 * Turns the JSON text sent from a page into a DomEvent. Absent keys are read as null through
 * helpers, but timestamp is required. Any JSONException, whether from bad syntax, a missing
 * timestamp or a malformed point, is logged and makes parse return null instead of throwing. A
 * shared instance is kept in INSTANCE and returned by getInstance.
 */
package com.soltefen.mobile.view.hybrid;

import android.graphics.Point;

import com.soltefen.mobile.event.EventType;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for parsing json string into {@link DomEvent} object
 */
public class DomEventParser {

    public static final String KEY_CLASS_NAME = "className";
    public static final String KEY_ACTION = "action";
    public static final String KEY_INPUT = "input";
    public static final String KEY_VISUAL_NAME = "visualName";
    public static final String KEY_IDENTIFIER = "identifier";
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_BEACON_VALUE = "beaconValue";
    public static final String KEY_DOCUMENT_SIZE = "documentSize";
    public static final String KEY_ACTION_DATA = "actionData";
    public static final String KEY_URL = "url";
    public static final String KEY_IS_SENSITIVE = "isSensitive";
    /**
     * Not final, so getInstance returns whatever instance this field holds at the time of the
     * call.
     */
    public static DomEventParser INSTANCE = new DomEventParser();
    public static final Logger logger = LogFactory.getLogger(DomEventParser.class);

    /**
     * Matches the enum constant name first. If no constant has that name, it falls back to
     * EventType.fromValue.
     * A missing name gives null.
     */
    public static EventType parseEventType(String name) {
        if (name == null) {
            return null;
        }
        try {
            return EventType.valueOf(name);
        }
        catch (IllegalArgumentException e) {
            // Reached when valueOf finds no constant with exactly this case-sensitive name.
            return EventType.fromValue(name);
        }
    }

    public DomEvent parse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String className = getOptionalString(jsonObject, KEY_CLASS_NAME);
            EventType action = parseEventType(getOptionalString(jsonObject,KEY_ACTION));
            String input = getOptionalString(jsonObject, KEY_INPUT);
            String visualName = getOptionalString(jsonObject, KEY_VISUAL_NAME);
            String identifier = getOptionalString(jsonObject, KEY_IDENTIFIER);
            // getLong throws when timestamp is missing or not numeric, which ends the whole parse
            // with null.
            long timestamp = jsonObject.getLong(KEY_TIMESTAMP);
            String beaconValue = getOptionalString(jsonObject, KEY_BEACON_VALUE);
            Point documentSize = getPoint(jsonObject, KEY_DOCUMENT_SIZE);
            String url = getOptionalString(jsonObject, KEY_URL);
            // optBoolean gives false when isSensitive is missing.
            boolean isSensitive = jsonObject.optBoolean(KEY_IS_SENSITIVE);
            // Points come from a nested object; for example,
            // {"actionData":{"start":{"x":1,"y":2},"end":{"x":5,"y":2}}} gives start (1,2) and end
            // (5,2). Either point may be absent and stay null.
            if (jsonObject.has(KEY_ACTION_DATA)) {
                JSONObject actionData = jsonObject.getJSONObject(KEY_ACTION_DATA);
                Point actionStart = getPoint(actionData, "start");
                Point actionEnd = getPoint(actionData, "end");
                return new DomEvent(className, action, identifier, visualName, input, timestamp, beaconValue, documentSize, url, isSensitive, actionStart, actionEnd);
            } else {
                return new DomEvent(className, action, identifier, visualName, input, timestamp, beaconValue, documentSize, url, isSensitive, null, null);
            }
        } catch (JSONException e) {
            logger.log('e', "Failed parsing json string exception %s", e.getMessage());
        }
        return null;
    }

    public static DomEventParser getInstance() {
        return INSTANCE;
    }

    /**
     * An absent key gives null, but a present key whose value is not an object with integer x and
     * y throws. For example, {"documentSize":{"x":800}} fails on the missing y and the whole parse
     * returns null.
     */
    public final Point getPoint(JSONObject root, String key) throws JSONException {
        if (!root.has(key)) {
            return null;
        }
        JSONObject jsonObject = root.getJSONObject(key);
        int x = jsonObject.getInt("x");
        int y = jsonObject.getInt("y");
        return new Point(x, y);
    }

    public final String getOptionalString(JSONObject jsonObject, final String key) throws JSONException {
        if (jsonObject.has(key)) {
            return jsonObject.getString(key);
        } else {
            return null;
        }
    }

}
