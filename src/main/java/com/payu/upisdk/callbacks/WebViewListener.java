package com.payu.upisdk.callbacks;

/**
 * Host of a collect WebView that waits for the merchant's response page before it finishes.
 */
public interface WebViewListener {

    /**
     * Milliseconds to wait for the merchant response after the PayU response.
     */
    default long getMerchantResponseTimeout() {
        return 5000;
    }

    void onPaymentFinished();
}
