package com.payu.paymentparamhelper.siparams.enums;

/**
 * Whether the billing amount is exact or a maximum.
 */
public enum BillingRule {
    MAX, EXACT
}
