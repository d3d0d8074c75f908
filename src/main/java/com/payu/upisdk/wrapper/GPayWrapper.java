/*
 * Sends the SDK's GPay calls, under the TEZ payment option, to the separately packaged module
 * through UpiAppWrapper's reflective helpers.
 */
package com.payu.upisdk.wrapper;

import android.app.Activity;

import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.bean.UpiConfig;

/**
 * Bridge to the GPay module.
 */
public class GPayWrapper extends UpiAppWrapper {

    @Override
    public void startPayment(Activity activity, String paymentType, String merchantKey, String bankCode) {
        startModulePayment(PaymentOption.TEZ, activity, paymentType, merchantKey, bankCode);
    }

    /**
     * Reflection failures propagate, so the caller sees a missing module.
     */
    public void makePayment(Activity activity, UpiConfig upiConfig) throws ReflectiveOperationException {
        makeModulePayment(PaymentOption.TEZ, activity, upiConfig.getPayuPostData());
    }
}
