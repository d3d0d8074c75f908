package com.soltefen.mobile.service.communication;

import com.soltefen.mobile.service.handlers.PayloadType;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * This interface represents the SDK's description of a transport mechanism
 */
public interface ServiceClient {

    /**
     * Header names sent with requests to the service.
     */
    String REFERRER_COOKIE_HEADER = "X-Referrer-Cookie";
    String CHALLENGE_HEADER = "X-Glassbox-Challenge";
    String CLIENT_KEY_HEADER = "X-Glassbox-Client-Key";
    String GROUP_KEY_HEADER = "X-Glassbox-Group-Key";
    String CORRELATION_UUID_HEADER = "X-Glassbox-Correlation-UUID";
    String JPEG_CONTENT_TYPE = "image/jpeg";
    String OCTET_STREAM_CONTENT_TYPE = "application/octet-stream";
    String JSON_CONTENT_TYPE = "application/json;charset=utf-8";

    /**
     * @param uri          - the resource's location
     * @param requestCache - a caching strategy directive
     * @param headers      - http headers to pass with the call
     * @return a response
     */
    Response execute(String uri, RequestPolicy requestCache, Map<String, String> headers);

    /**
     * @param uri          - the resource's location
     * @param body         - a transportable request entity
     * @param headers      - http headers to pass with the call
     * @param requestCache - a caching strategy directive
     * @return a response
     */
    Response executeWithBody(String uri, Object body, Map<String, String> headers, RequestPolicy requestCache, PayloadType mediaType);

    /***
     * A sanity check before sending the request
     * @return {@code true} if the payload can be transported across and {@code false} otherwise
     */
    boolean canRetry(String uri, RequestPolicy cache);

    /***
     * A sanity check before sending the request
     * @param httpMethod - the HTTP method
     * @return {@code true} if the payload can be transported across and {@code false} otherwise
     */
    boolean canRetryWith(String uri, String httpMethod, RequestPolicy cache);

    /**
     * A caching directive passed with a request as a key and value, plus whether it is required.
     */
    interface RequestPolicy {

        boolean isRequired();

        String getKey();

        String value();
    }

    /**
     * NO_STATUS is -1, which lies outside the range of HTTP status codes, so it cannot be confused
     * with a real response status.
     */
    interface Response {

        int NO_STATUS = -1;
        int OK_STATUS = HttpURLConnection.HTTP_OK;
        int BAD_REQUEST_STATUS = HttpURLConnection.HTTP_BAD_REQUEST;
        int NOT_FOUND_STATUS = HttpURLConnection.HTTP_NOT_FOUND;
        int SERVER_ERROR_STATUS = HttpURLConnection.HTTP_INTERNAL_ERROR;

        /**
         * @return a HTTP status code of the response received
         */
        int getStatusCode();

        /**
         * @return the body of the response received
         */
        String getBody();

        /**
         * @return the duration of the request
         */
        long getDuration();

        /**
         * @return {@code true} for an OK status or a server error status, {@code false} otherwise
         */
        boolean isSuccessful();

        /**
         *
         * @return a content type - or MIME type describing the type of content in body
         */
        String getContentType();

        /**
         *
         * @return size of the body response
         */
        long size();
    }
}
