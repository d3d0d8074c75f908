package com.payu.upisdk.upiintent;

import android.content.DialogInterface;

/**
 * Answers the cancel prompt of the payment fragment: Ok cancels the transaction, Cancel keeps it.
 * A collect payment has no intent handler, so Ok just ends the payment there.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final PaymentResponseUpiSdkFragment fragment;

    public DialogClickListener(PaymentResponseUpiSdkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (fragment.responseHandler != null) {
                fragment.transactionCancelled();
            } else {
                fragment.onPaymentFinished();
            }
        }
    }
}
