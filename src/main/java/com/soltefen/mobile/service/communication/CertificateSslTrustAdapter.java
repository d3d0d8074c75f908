/*
 * Builds a TLS 1.2 socket factory that trusts the certificates given at construction, read from
 * app assets and from raw byte arrays, and installs it on HTTPS connections. The factory is built
 * lazily on the first adapt call and cached in socketFactory for later connections. A failure
 * while loading certificates or initialising the context is logged and then surfaces from adapt as
 * a RuntimeException. Connections that are not HTTPS are left unchanged, though they still trigger
 * the build.
 */
package com.soltefen.mobile.service.communication;

import android.content.Context;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class CertificateSslTrustAdapter implements SSLTrustAdapter {

    public static final Logger logger = LogFactory.getLogger(CertificateSslTrustAdapter.class);
    public final List<String> assetPaths;
    public final List<byte[]> certificates;
    public final Context context;
    public SSLSocketFactory socketFactory;

    public CertificateSslTrustAdapter(Context context, List<String> assetPaths, List<byte[]> certificates) {
        this.assetPaths = assetPaths;
        this.certificates = certificates;
        this.context = context;
    }

    public final SSLContext buildSslContext() {
        SSLContext sslContext = null;
        // Tracked so the catch blocks can name the asset in the log; after the loop it still holds
        // the last asset path, or null if there were none.
        String path = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading from a null stream creates an empty keystore, which must be done before
            // entries can be set.
            keyStore.load(null, null);
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

            // The counter is shared by both loops so aliases never repeat: two assets and one byte
            // array give ca0, ca1 and ca2. A reused alias would replace the earlier entry.
            int i = 0;
            for (String assetPath : assetPaths) {
                path = assetPath;
                Certificate certificate;
                try (InputStream caInput = new BufferedInputStream(this.context.getAssets().open(assetPath))) {
                    certificate = certificateFactory.generateCertificate(caInput);
                }
                keyStore.setCertificateEntry("ca" + i++, certificate);
            }
            // The byte-array list may be null or empty, but assetPaths is iterated without such a
            // check and must be non-null.
            if (!com.soltefen.mobile.utils.CollectionHelper.isEmpty(certificates)) {
                for (byte[] raw : certificates) {
                    Certificate certificate = certificateFactory.generateCertificate(new ByteArrayInputStream(raw));
                    keyStore.setCertificateEntry("ca" + i++, certificate);
                }
            }

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);

            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
        } catch (FileNotFoundException e) {
            logger.log('e', "Can't locate certificate %s", path);
        } catch (CertificateException e) {
            sslContext = null;
            logger.log('e', "Failed validating certificate", e);
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            logger.log('e', "could not generate ssl context for certificate %s due to exception", path, e);
            sslContext = null;
        } catch (IOException e) {
            logger.log('e', "Exception when trying to create ssl context", e);
        }
        // Each catch leaves sslContext null, so every failure ends in an unchecked exception
        // rather than a null return.
        if (sslContext == null) {
            throw new RuntimeException("e");
        }
        return sslContext;
    }

    @Override
    public void adapt(HttpURLConnection httpURLConnection) {
        // When a build fails, socketFactory stays null, so the next call tries to build it again.
        if (socketFactory == null) {
            socketFactory = buildSslContext().getSocketFactory();
        }
        if (httpURLConnection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) httpURLConnection;
            httpsConnection.setSSLSocketFactory(socketFactory);
            // For hosts whose name contains "localhost", only that exact host name is accepted,
            // and the default certificate-to-name check still applies.
            if (httpURLConnection.getURL().getHost().contains("localhost")) {
                httpsConnection.setHostnameVerifier(new SpecificHostnameVerifier(httpURLConnection.getURL().getHost()));
            }
        }
    }

    @Override
    public Object getConnectionManager() {
        return null;
    }
}
