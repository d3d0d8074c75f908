package com.soltefen.mobile.event.process;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event as it is sent to the recording server.
 */
public interface StoredEvent {

    JSONObject toJson() throws JSONException;
}
