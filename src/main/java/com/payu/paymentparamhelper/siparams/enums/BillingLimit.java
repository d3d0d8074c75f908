package com.payu.paymentparamhelper.siparams.enums;

/**
 * Whether a standing instruction bills on, before or after its date.
 */
public enum BillingLimit {
    ON, BEFORE, AFTER
}
