package com.soltefen.mobile.service;

import org.json.JSONObject;

import java.util.Map;

/**
 * The session's identity, report address and the state the recording server returns for it.
 */
public class SessionConfigImpl implements SessionService.SessionConfig, SessionService.SessionState {

    public final String appId;
    public final String reportUrl;
    public final JSONObject userProperties = new JSONObject();
    public volatile String sessionKey;
    public volatile String sessionId;
    public volatile String clse;
    public volatile String rto;

    public SessionConfigImpl(String appId, String reportUrl, String sessionKey) {
        this.appId = appId;
        this.reportUrl = reportUrl;
        this.sessionKey = sessionKey;
    }

    /**
     * Reports go to thickclient/report/&lt;appid&gt;/glassbox under the configured url, which ends
     * with the CUID when one is set.
     */
    public static SessionConfigImpl create(SettingsStore settings, String sessionKey) {
        String appId = (String) settings.get("appid");
        return new SessionConfigImpl(appId, settings.get("url") + "thickclient/report/" + appId + "/glassbox", sessionKey);
    }

    /**
     * Takes the session state from a response of the recording server.
     */
    public void updateFromResponse(Map<String, String> response, boolean send) {
        if (response.get("clse") != null) clse = response.get("clse");
        if (response.get("rto") != null) rto = response.get("rto");
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getReportUrl() {
        return reportUrl;
    }

    @Override
    public String getIdentifier() {
        return sessionKey;
    }

    @Override
    public JSONObject getUserProperties() {
        return userProperties;
    }

    @Override
    public String getClse() {
        return clse;
    }

    @Override
    public String getRto() {
        return rto;
    }
}
