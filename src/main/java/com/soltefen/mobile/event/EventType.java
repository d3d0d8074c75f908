package com.soltefen.mobile.event;

/**
 * The user actions a web page reports, by the names the page uses.
 */
public enum EventType {
    Click("click"), Input("input"), Focus("focus"), Scroll("scroll");

    public final String value;

    EventType(String value) {
        this.value = value;
    }

    /**
     * The action with the given page name, or null.
     */
    public static EventType fromValue(String value) {
        for (EventType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
