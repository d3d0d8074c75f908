package com.soltefen.mobile.exceptions;

/**
 * Thrown when the internals of a WebView cannot be reached.
 */
public class WebViewException extends RuntimeException {

    public WebViewException(String message) {
        super(message);
    }
}
