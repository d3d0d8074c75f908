/*
 * Stand-in for Razorpay Custom UI's UPI app list callback (com.razorpay.RzpUpiSupportedAppsCallback),
 * which no registry serves.
 */
package com.razorpay;

import java.util.List;

public interface RzpUpiSupportedAppsCallback {
    /** Receives the installed apps that can take the payment. */
    void onReceiveUpiSupportedApps(List<ApplicationDetails> apps);
}
