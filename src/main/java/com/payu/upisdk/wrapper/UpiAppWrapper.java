package com.payu.upisdk.wrapper;

import android.app.Activity;

import com.payu.upisdk.PaymentOption;

/**
 * Bridge to the separate app module (GPay, PhonePe, Samsung Pay) named by a payment option. The
 * module is loaded by its class name, so the SDK builds without it.
 */
public abstract class UpiAppWrapper {

    /**
     * Asks the module whether its app can pay; the module answers through the merchant callback.
     */
    public abstract void startPayment(Activity activity, String paymentType, String merchantKey, String bankCode);

    /**
     * Returns a new instance of the module's entry class; it throws when the module is absent.
     */
    protected static Object loadModule(PaymentOption paymentOption) throws ReflectiveOperationException {
        return Class.forName(paymentOption.getClassName()).getDeclaredConstructor().newInstance();
    }

    /**
     * Calls startPayment on the module's entry class.
     */
    protected static void startModulePayment(PaymentOption paymentOption, Activity activity, String paymentType,
                                             String merchantKey, String bankCode) {
        try {
            Object module = loadModule(paymentOption);
            module.getClass().getMethod("startPayment", Activity.class, String.class, String.class, String.class)
                    .invoke(module, activity, paymentType, merchantKey, bankCode);
        } catch (ReflectiveOperationException e) {
            e.getMessage();
        }
    }

    /**
     * Calls makePayment with the post data on the module's entry class.
     */
    protected static void makeModulePayment(PaymentOption paymentOption, Activity activity, String postData)
            throws ReflectiveOperationException {
        Object module = loadModule(paymentOption);
        module.getClass().getMethod("makePayment", Activity.class, String.class).invoke(module, activity, postData);
    }
}
