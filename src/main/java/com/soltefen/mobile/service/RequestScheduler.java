package com.soltefen.mobile.service;

import com.soltefen.mobile.AgentCore;
import com.soltefen.mobile.async.TaskScheduler;

/**
 * Schedules the session's requests to the recording server.
 */
public class RequestScheduler {

    public RequestScheduler(TaskScheduler scheduler, AgentCore agent, SessionService.SessionConfig sessionConfig) {
    }
}
