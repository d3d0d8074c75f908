package com.payu.upisdk.wrapper;

import android.app.Activity;

import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.callbacks.PayUUPICallback;

/**
 * Bridge to the Samsung Pay module; one instance is kept for the process, so its callback and
 * module instance are shared by the checks and the payment.
 */
public class SamsungPayWrapper extends UpiAppWrapper {
    public PayUUPICallback callback;
    /**
     * The module's entry object, or null when the module is absent.
     */
    public Object samsungPayInstance;

    public SamsungPayWrapper() {
        try {
            samsungPayInstance = loadModule(PaymentOption.SAMSUNGPAY);
        } catch (ReflectiveOperationException e) {
            e.getMessage();
        }
    }

    @Override
    public void startPayment(Activity activity, String paymentType, String merchantKey, String bankCode) {
        startModulePayment(PaymentOption.SAMSUNGPAY, activity, paymentType, merchantKey, bankCode);
    }
}
