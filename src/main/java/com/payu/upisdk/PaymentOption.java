/*
 * Lists the supported payment methods. Each constant has a payment name code, the fully qualified
 * name of a wrapper class, that class's package and an analytics key. Six constants point at the
 * UPI wrapper, two at the GPay wrapper, and one each at the PhonePe and Samsung wrappers. Class
 * names are kept as strings, not Class references, so this enum compiles without those classes.
 */
package com.payu.upisdk;

public enum PaymentOption {

    /**
     * Payment name codes mix case ("upi", "Tez", "tezomni"), so any String.equals lookup must
     * match them exactly.
     */
    UPI_INTENT("INTENT", "com.payu.upisdk.UpiWrapper","com.payu.upisdk","GENERIC_INTENT"),
    UPI_INTENT_TPV("INTTPV", "com.payu.upisdk.UpiWrapper","com.payu.upisdk","GENERIC_INTENT_TPV"),
    UPI_COLLECT("upi", "com.payu.upisdk.UpiWrapper","com.payu.upisdk","UPI_COLLECT"),
    UPI_COLLECT_TPV("UPITPV", "com.payu.upisdk.UpiWrapper","com.payu.upisdk","UPI_COLLECT_TPV"),
    UPI_COLLECT_GENERIC("COLLECT_GENERIC", "com.payu.upisdk.UpiWrapper","com.payu.upisdk","UPI_COLLECT_GENERIC"),
    TEZ("Tez", "com.payu.gpay.GPayWrapper", "com.payu.gpay","TEZ"),
    TEZ_TPV("TEZTPV", "com.payu.gpay.GPayWrapper", "com.payu.gpay","TEZ_TPV"),
    PHONEPE("PPINTENT", "com.payu.phonepe.PhonePeWrapper", "com.payu.phonepe","PHONEPE"),
    SAMSUNGPAY("SAMPAY", "com.payu.samsungpay.SamsungWrapper","com.payu.samsungpay","SAMSUNGPAY"),
    TEZ_OMNI("tezomni","com.payu.upisdk.UpiWrapper","com.payu.upisdk","TEZ_OMNI");

    public final String paymentName;
    public final String className;
    public final String packageName;
    public final String analyticsKey;

    /**
     * Arguments come in the order name, class, package, analytics key. All four are Strings, so
     * swapping two in a constant still compiles.
     */
    PaymentOption(String paymentName, String className, String packageName, String analyticsKey) {
        this.paymentName = paymentName;
        this.packageName = packageName;
        this.analyticsKey = analyticsKey;
        this.className = className;
    }

    public String getAnalyticsKey() {
        return analyticsKey;
    }

    public String getClassName() {
        return className;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPaymentName() {
        return paymentName;
    }
}
