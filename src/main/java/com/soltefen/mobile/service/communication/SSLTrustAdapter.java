package com.soltefen.mobile.service.communication;

import java.net.HttpURLConnection;

/**
 * Sets up the trust of a connection before it is opened.
 */
public interface SSLTrustAdapter {

    void adapt(HttpURLConnection connection);

    Object getConnectionManager();
}
