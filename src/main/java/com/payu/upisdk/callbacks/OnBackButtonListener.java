package com.payu.upisdk.callbacks;

/**
 * Receives the back key of a payment screen.
 */
public interface OnBackButtonListener {
    void onBackButtonClicked();
}
