/*
 * Builds a ServiceClient that sends every call through one method on a fresh HttpURLConnection.
 * GET and POST calls both go to send, which applies the settings' timeout and headers, then the
 * call's own headers, then writes any body. It reads the whole answer as UTF-8 text and returns it
 * with the status, content type, elapsed time and byte count. Any IOException gives a response
 * holding only NO_STATUS, and an opened connection is disconnected whatever the outcome.
 */
package com.soltefen.mobile.service;

import android.content.Context;

import com.soltefen.mobile.service.communication.ServiceClient;
import com.soltefen.mobile.service.communication.SimpleResponse;
import com.soltefen.mobile.service.handlers.PayloadType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Builds the HTTP clients that talk to the recording server.
 */
public class ConnectionFactory {

    public static ServiceClient create(Context context, ConnectionSettings settings) {
        // The context is not used; each call returns a new client that holds the given settings
        // object.
        return new UrlConnectionClient(settings);
    }

    /**
     * Sends each request on its own {@link HttpURLConnection}. A request that fails to connect
     * answers {@link ServiceClient.Response#NO_STATUS}.
     */
    public static class UrlConnectionClient implements ServiceClient {

        public final ConnectionSettings settings;

        public UrlConnectionClient(ConnectionSettings settings) {
            this.settings = settings;
        }

        @Override
        public Response execute(String uri, RequestPolicy requestCache, Map<String, String> headers) {
            // The cache policy is not consulted here; with a null body send sets neither doOutput
            // nor Content-Type.
            return send(uri, "GET", null, headers, null);
        }

        @Override
        public Response executeWithBody(String uri, Object body, Map<String, String> headers, RequestPolicy requestCache, PayloadType mediaType) {
            // A byte array is sent unchanged, and anything else is encoded as UTF-8 text; for
            // example "{}" becomes 2 bytes, and a null body becomes the text "null".
            byte[] bytes = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(StandardCharsets.UTF_8);
            // mediaType must not be null, since its content type is read here.
            return send(uri, "POST", bytes, headers, mediaType.contentType);
        }

        @Override
        public boolean canRetry(String uri, RequestPolicy cache) {
            return canRetryWith(uri, "GET", cache);
        }

        @Override
        public boolean canRetryWith(String uri, String httpMethod, RequestPolicy cache) {
            // The URI must start with "http", which also admits "https". After that, a GET always
            // qualifies, and another method qualifies only with no policy or a policy that is not
            // required; for example, a POST with a required policy returns false.
            return uri != null && uri.startsWith("http") && ("GET".equals(httpMethod) || cache == null || !cache.isRequired());
        }

        public final Response send(String uri, String method, byte[] body, Map<String, String> headers, String contentType) {
            long start = System.currentTimeMillis();
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(uri).openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(settings.timeout);
                connection.setReadTimeout(settings.timeout);
                // Session headers go first, so a per-call header of the same name replaces them;
                // settings.headers must not be null.
                for (Map.Entry<String, String> header : settings.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                if (body != null) {
                    connection.setDoOutput(true);
                    // Set after every custom header, so the media type's content type wins over
                    // any Content-Type passed in.
                    connection.setRequestProperty("Content-Type", contentType);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
                // Statuses below 400 read the body from the input stream and the rest from the
                // error stream. The error stream can be null, and then the body is the empty
                // string.
                int status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    try (InputStream stream = in) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = stream.read(buffer)) != -1; ) {
                            bytes.write(buffer, 0, n);
                        }
                    }
                }
                // The duration covers connecting, writing and reading. The size counts bytes
                // rather than characters, so a body "é" has size 2.
                return new SimpleResponse(status, connection.getContentType(), System.currentTimeMillis() - start, bytes.size(), bytes.toString("UTF-8"));
            } catch (IOException e) {
                // Bytes read before the failure are dropped; HTTP error statuses do not reach here
                // and keep their real status.
                return new SimpleResponse(Response.NO_STATUS);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
