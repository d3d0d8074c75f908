package com.payu.paymentparamhelper.siparams.enums;

/**
 * When a standing instruction bills relative to its date; the app bills on the date.
 */
public enum BillingLimit {
    ON
}
