package com.payu.upisdk.callbacks;

import android.app.AlertDialog;

import com.payu.upisdk.PaymentOption;

/**
 * Merchant callback of the SDK. Every method does nothing by default, so a merchant overrides only
 * the results it needs.
 */
public abstract class PayUUPICallback {

    /**
     * The payment succeeded; payuResponse is the PayU verification reply.
     */
    public void onPaymentSuccess(String payuResponse, String merchantResponse) {
    }

    public void onPaymentFailure(String payuResponse, String merchantResponse) {
    }

    public void onUpiErrorReceived(int code, String errorMessage) {
    }

    public void isPaymentOptionAvailable(boolean isAvailable, PaymentOption paymentOption) {
    }

    public void onCommandResponse(String response, String command) {
    }

    /**
     * Lets the merchant change the cancel prompt before it is shown.
     */
    public void onBackButton(AlertDialog.Builder alertDialogBuilder) {
    }

    /**
     * The payment screen has closed.
     */
    public void onPaymentTerminate() {
    }
}
