package com.soltefen.mobile.service;

import android.content.Context;

import com.soltefen.mobile.Glassbox;
import com.soltefen.mobile.event.process.ProcessingSettings;
import com.soltefen.mobile.event.process.StoredEvent;
import com.soltefen.mobile.service.agent.AgentMetadata;
import com.soltefen.mobile.service.communication.ServiceClient;
import com.soltefen.mobile.service.handlers.PayloadType;
import com.soltefen.mobile.service.handlers.ResponseCommand;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Sends events to the report address of the recording server and keeps the tokens its answers
 * carry: "token" for the session, "additionalToken" for the customer, and "clse", the session id
 * the server knows the session by.
 */
public class ServiceHelper {

    public final Context context;
    public final Map<String, String> tokens = new HashMap<>();
    public final Map<String, String> additionalTokens = new HashMap<>();
    public volatile String sessionId;

    public ServiceHelper(Context context) {
        this.context = context;
    }

    /**
     * Posts the events of the request as one JSON report. A 403 answer is a security breach.
     */
    public ResponseCommand execute(WorkResult<StoredEvent> work, AgentMetadata metadata, ProcessingSettings settings) throws JSONException {
        JSONArray events = new JSONArray();
        for (StoredEvent event : work.events) {
            events.put(event.toJson());
        }
        String body = new JSONObject().put("appId", metadata.getAppId()).put("events", events).toString();
        ServiceClient client = ConnectionFactory.create(context, ConnectionSettings.create(metadata, null));
        ServiceClient.Response response = client.executeWithBody(metadata.getReportUrl(), body, null, null, PayloadType.JSON);
        if (response.getStatusCode() != ServiceClient.Response.OK_STATUS) {
            return new ResponseCommand(false, response.getStatusCode() == 403, 0, (int) response.getDuration(), body.length(), null);
        }
        JSONObject answer = new JSONObject(response.getBody());
        readTokens(answer.optJSONObject("token"), tokens);
        readTokens(answer.optJSONObject("additionalToken"), additionalTokens);
        if (answer.has("clse")) {
            sessionId = answer.getString("clse");
            tokens.put("clse", sessionId);
        }
        return new ResponseCommand(true, false, events.length(), (int) response.getDuration(), body.length(), null);
    }

    public static void readTokens(JSONObject from, Map<String, String> into) throws JSONException {
        if (from != null) {
            for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                String key = keys.next();
                into.put(key, from.getString(key));
            }
        }
    }

    /**
     * A service of the running agent by its id.
     */
    public Object getService(int id) {
        return Glassbox.getAgent().getServiceLocator().getService(id);
    }

    public Map<String, String> getTokens() {
        return tokens;
    }

    public Map<String, String> getAdditionalTokens() {
        return additionalTokens;
    }

    public String getSessionId() {
        return sessionId;
    }
}
