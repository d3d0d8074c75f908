package com.payu.paymentparamhelper.siparams;

/**
 * Standing-instruction (recurring payment) params of a payment.
 */
public class PayUSIParams {
    public boolean isFreeTrial;
    public PayUSIParamsDetails siDetails;
}
