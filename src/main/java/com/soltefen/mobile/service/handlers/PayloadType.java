package com.soltefen.mobile.service.handlers;

import com.soltefen.mobile.service.communication.ServiceClient;

/**
 * The kinds of request body, with their content types.
 */
public enum PayloadType {
    JSON(ServiceClient.JSON_CONTENT_TYPE), BINARY(ServiceClient.OCTET_STREAM_CONTENT_TYPE), IMAGE(ServiceClient.JPEG_CONTENT_TYPE);

    public final String contentType;

    PayloadType(String contentType) {
        this.contentType = contentType;
    }
}
