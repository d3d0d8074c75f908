package com.soltefen.mobile.service.agent;

/**
 * Identifies the application to the recording server and says where its reports go.
 */
public interface AgentMetadata {

    String getAppId();

    String getReportUrl();
}
