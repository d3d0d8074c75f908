package com.payu.socketverification.interfaces;

/**
 * Host of a fragment-hosted payment, told when the payment has its outcome.
 */
public interface FragmentListener {
    void onPaymentFinished();
}
