/*
 * Sets the hostname verifier on HTTPS connections according to the "httpsHostVerified" flag in the
 * settings store, which defaults to true. While the flag is true, connections get a verifier that
 * runs the platform default check and, on its first failure, logs a warning and stores false. Once
 * the flag is false, later connections get the default verifier directly, so failures are no
 * longer logged or recorded. Plain HTTP connections are returned untouched.
 */
package com.soltefen.mobile.service.communication;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.service.SettingsStore;

import java.net.HttpURLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HostnameVerifyingAdapter implements SSLTrustAdapter{

    public final SettingsStore config;
    public static final Logger logger = LogFactory.getLogger(HostnameVerifyingAdapter.class);

    public HostnameVerifyingAdapter(SettingsStore configuration) {
        config = configuration;
    }

    public static Logger getLogger() {
        return logger;
    }

    @Override
    public void adapt(HttpURLConnection httpURLConnection) {
        if (!(httpURLConnection instanceof HttpsURLConnection)) {
            return;
        }
        HostnameVerifier hostnameVerifier;
        if(config.getOrDefault("httpsHostVerified", Boolean.TRUE)){
            hostnameVerifier = new AcceptSpecificHostVerifier(config);
        }else{
            hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier(); // fallback
        }
        ((HttpsURLConnection) httpURLConnection).setHostnameVerifier(hostnameVerifier);
    }

    @Override
    public Object getConnectionManager() {
        return null;
    }


    public static class AcceptSpecificHostVerifier implements HostnameVerifier {

        public final SettingsStore config;

        public AcceptSpecificHostVerifier(SettingsStore configuration){
            config = configuration;
        }

        @Override
        public boolean verify(String hostName, SSLSession sslSession) {
            // The default result is returned unchanged, so the failing connection is still
            // rejected; only the stored flag changes.
            boolean verified = HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName,sslSession);
            if (!verified) {
                getLogger().log('w', "Failed verifying host %s using DefaultHostnameVerifier, switching to AcceptSpecificHostVerifier",hostName);
                config.put("httpsHostVerified", Boolean.FALSE);
            }
            return verified;
        }
    }
}
