package com.payu.paymentparamhelper.siparams.enums;

/**
 * How often a standing instruction bills.
 */
public enum BillingCycle {
    YEARLY, MONTHLY, WEEKLY, DAILY, ADHOC, ONCE
}
