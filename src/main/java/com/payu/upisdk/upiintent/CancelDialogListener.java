package com.payu.upisdk.upiintent;

import android.content.DialogInterface;

/**
 * Answers the cancel prompt of the payment activity: Ok cancels the transaction, Cancel keeps it.
 * A collect payment has no intent handler, so Ok just closes the screen there.
 */
public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public final PaymentResponseUpiSdkActivity activity;

    public CancelDialogListener(PaymentResponseUpiSdkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (activity.paymentHandler != null) {
                activity.transactionCancelled();
            } else {
                activity.finish();
            }
        }
    }
}
