package com.soltefen.mobile.event;

import android.view.View;

import java.util.Map;
import java.util.Collections;
import java.util.HashMap;

/**
 * Something the agent records: its name, the view it happened on, and its attributes.
 */
public class Event {

    public static final Event STATS = new Event("Stats");

    public final String name;
    public final long time = System.currentTimeMillis();
    public final Map<String, Object> attributes = Collections.synchronizedMap(new HashMap<>());
    public View view;

    public Event(String name) {
        this.name = name;
    }
}
