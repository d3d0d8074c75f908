/*
 * Carries one DOM interaction reported from a web page. DomEventParser builds it, and
 * DomEventHandler dispatches it under the "dom" attribute. All fields are final and set only by
 * the constructors, so an instance does not change after creation.
 */
package com.soltefen.mobile.view.hybrid;

import android.graphics.Point;

import com.soltefen.mobile.event.EventType;

public class DomEvent {

    public final String className;
    public final String beaconValue;
    /**
     * Null when the JSON carried no action.
     */
    public final EventType action;
    /**
     * Both actionEnd and actionStart are null unless the parser found an actionData object with
     * the matching key.
     */
    public final Point actionEnd;
    public final Point actionStart;
    public final String identifier;
    public final String visualName;
    /**
     * Null when the page sent no document size.
     */
    public final Point documentSize;
    public final String input;
    public final long timestamp;
    public final boolean sensitive;
    public final String url;

    /**
     * For events with no start or end point; both are stored as null.
     */
    public DomEvent(String className, EventType action, String identifier, String visualName, String input, long timestamp, String beaconValue, Point documentSize, String url, boolean sensitive) {
        this(className, action, identifier, visualName, input, timestamp, beaconValue, documentSize, url, sensitive, null, null);
    }

    @Override
    public String toString() {
        // Prints only the class name, action, identifier and input, leaving out the timestamp,
        // URL, points and the sensitive flag. DomEventHandler uses it in its debug log.
        return "DomEvent{" +
                "className='" + className + '\'' +
                ", action='" + action + '\'' +
                ", identifier='" + identifier + '\'' +
                ", input='" + input + '\'' +
                '}';
    }

    public DomEvent(String className, EventType action, String identifier, String visualName, String input, long timestamp, String beaconValue, Point documentSize, String url, boolean sensitive, Point actionStart, Point actionEnd) {
        this.className = className;
        this.action = action;
        this.identifier = identifier;
        this.visualName = visualName;
        this.input = input;
        this.timestamp = timestamp;
        this.beaconValue = beaconValue;
        this.documentSize = documentSize;
        this.url = url;
        this.sensitive = sensitive;
        this.actionStart = actionStart;
        this.actionEnd = actionEnd;
    }

    public EventType getAction() {
        return action;
    }

    public String getBeaconValue() {
        return beaconValue;
    }

    public String getClassName() {
        return className;
    }

    public Point getDocumentSize() {
        return documentSize;
    }

    public Point getActionEnd() {
        return actionEnd;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getInput() {
        return input;
    }

    public Point getActionStart() {
        return actionStart;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }

    public String getVisualName() {
        return visualName;
    }

    public boolean isSensitive() {
        return sensitive;
    }

}
