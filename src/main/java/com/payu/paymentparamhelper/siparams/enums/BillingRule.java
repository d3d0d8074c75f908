package com.payu.paymentparamhelper.siparams.enums;

/**
 * How the billing amount binds; the app bills the exact amount.
 */
public enum BillingRule {
    EXACT
}
