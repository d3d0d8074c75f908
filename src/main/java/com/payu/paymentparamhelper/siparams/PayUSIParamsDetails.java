/*
 * Public fields with no checks. The amount and the dates are strings whose format is not enforced
 * here.
 */
package com.payu.paymentparamhelper.siparams;

import com.payu.paymentparamhelper.siparams.enums.BillingCycle;
import com.payu.paymentparamhelper.siparams.enums.BillingLimit;
import com.payu.paymentparamhelper.siparams.enums.BillingRule;

/**
 * Billing terms of a standing instruction.
 */
public class PayUSIParamsDetails {
    public BillingCycle billingCycle;
    /**
     * As an int, an unset interval reads as 0.
     */
    public int billingInterval;
    public String billingAmount;
    public String billingCurrency;
    public String paymentStartDate;
    public String paymentEndDate;
    public BillingLimit billingLimit;
    public BillingRule billingRule;
}
