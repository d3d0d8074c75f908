package com.payu.upisdk.upiinterface;

import com.payu.upisdk.upiintent.PaymentResponse;

/**
 * Host of the intent flow: receives the parsed initiate reply and the user's choices.
 */
public interface UpiIntentListener {

    /**
     * Null when the initiate reply could not be parsed.
     */
    void onResponse(PaymentResponse paymentResponse);

    void onAppSelected(String packageName, String versionName);

    void onDialogCancelled(boolean fromBackButton, String reason);

    void transactionCancelled();
}
