package com.payu.socketverification.interfaces;

/**
 * Receives the reply of a PayUNetworkAsyncTask on the UI thread.
 */
public interface PayuNetworkAsyncTaskInterface {

    /**
     * @param response reply body, or null when the request failed
     * @param type     the type the task was created with
     */
    void onPayuNetworkAsyncTaskResponse(String response, String type);
}
