/*
 * Holds one session event in the form it is sent in, and serialises it with toJson. Its session id
 * and start time can be set after creation, so an event can be stamped with its session later.
 */
package com.soltefen.mobile.event.process;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * An event of the session as it is sent: its name, time, session and attributes.
 */
public class AgentEvent implements StoredEvent {

    public final String name;
    public final long time;
    public final Map<String, Object> attributes;
    public String sessionId;
    public long sessionStartTime;

    public AgentEvent(String name, long time, Map<String, Object> attributes, String sessionId, long sessionStartTime) {
        this.name = name;
        this.time = time;
        this.attributes = attributes;
        this.sessionId = sessionId;
        this.sessionStartTime = sessionStartTime;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionStartTime(long sessionStartTime) {
        this.sessionStartTime = sessionStartTime;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Copies the attribute map into a new JSONObject on each call. With org.json, a null
        // sessionId removes that key instead of writing a null.
        return new JSONObject().put("name", name).put("time", time).put("sessionId", sessionId)
                .put("sessionStartTime", sessionStartTime).put("attributes", new JSONObject(attributes));
    }
}
