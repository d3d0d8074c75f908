package com.soltefen.mobile.service.communication;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Accepts a TLS session only when the host name exactly equals expectedHost and the session's
 * certificate is issued for that host name.
 */
public class SpecificHostnameVerifier implements HostnameVerifier {
    public final String expectedHost;

    public SpecificHostnameVerifier(String expectedHost) {
        this.expectedHost = expectedHost;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return expectedHost.equals(hostname)
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
