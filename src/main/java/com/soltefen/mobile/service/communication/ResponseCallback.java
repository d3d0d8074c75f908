package com.soltefen.mobile.service.communication;

import java.util.Map;

/**
 * Receives the values of the recording server's answer, or the failure.
 */
public interface ResponseCallback {

    void onResponse(Map<String, String> response, boolean send);

    void onFailure(String error);
}
