package com.payu.upisdk;

import android.view.View;

import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.wrapper.SamsungPayWrapper;

import java.util.Collection;
import java.util.HashSet;

/**
 * Process-wide payment state shared by the entry points in Upi and the screens they start.
 */
public enum UpiSdkConfig {
    SINGLETON;

    /**
     * Merchant config of the payment in progress.
     */
    public UpiConfig upiConfig;
    /**
     * Merchant callback of the latest entry point call; every result goes to it.
     */
    public PayUUPICallback listener;
    /**
     * Custom view shown by the progress dialogs instead of the PayU loader.
     */
    public View progressDialogCustomView;
    public SamsungPayWrapper samsungPayWrapper;
    /**
     * Payment types that checkForPaymentAvailability found usable, by payment name.
     */
    public Collection<String> supportedPaymentTypes = new HashSet<>();
    /**
     * Verify URL from the latest initiate reply.
     */
    public String returnUrl;
}
