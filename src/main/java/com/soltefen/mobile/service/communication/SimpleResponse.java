/*
 * Immutable response value that returns exactly the fields passed to its constructor.
 */
package com.soltefen.mobile.service.communication;

public class SimpleResponse implements ServiceClient.Response {

    public final int statusCode;
    public final String contentType;
    public final long duration;
    public final long sizeBytes;
    public final String body;

    /**
     * Status-only response: content type and body are null, and duration and size are zero.
     */
    public SimpleResponse(int statusCode) {
        this(statusCode, null, 0, 0, null);
    }

    public SimpleResponse(int statusCode, String contentType, long duration, long length, String body) {
        this.statusCode = statusCode;
        this.contentType = contentType;
        this.duration = duration;
        this.sizeBytes = length;
        this.body = body;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public boolean isSuccessful() {
        // Success means exactly 200 or any code of 500 and above: 200 and 503 give true, while 404
        // and NO_STATUS (-1) give false.
        return (OK_STATUS == statusCode) || (statusCode >= SERVER_ERROR_STATUS);
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public long size() {
        return sizeBytes;
    }
}
