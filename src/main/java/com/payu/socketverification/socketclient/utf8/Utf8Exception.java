package com.payu.socketverification.socketclient.utf8;

import java.io.IOException;

/**
 * Thrown when a character sequence contains invalid UTF-8 formatting.
 */
public final class Utf8Exception extends IOException {
    /**
     * The message goes unchanged to IOException, so handlers catching IOException also receive
     * this.
     */
    public Utf8Exception(final String message) {
        super(message);
    }
}
