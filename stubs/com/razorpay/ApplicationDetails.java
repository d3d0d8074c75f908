/*
 * Stand-in for Razorpay Custom UI's app entry (com.razorpay.ApplicationDetails), which no registry
 * serves: one installed app that can pay by UPI.
 */
package com.razorpay;

public final class ApplicationDetails {
    private final String appName;
    private final String packageName;

    public ApplicationDetails(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }
}
