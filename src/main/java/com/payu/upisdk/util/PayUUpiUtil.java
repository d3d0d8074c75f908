package com.payu.upisdk.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Holds the UPI app the merchant chose for the payment.
 */
public final class PayUUpiUtil {
    public static String upiPackageName;

    public static void setUpiPackageName(String packageName) {
        upiPackageName = packageName;
    }

    /**
     * Label of the chosen app as the current activity's package manager knows it; the package name
     * when the label is unknown, and "" when no app was chosen.
     */
    public static String getNameFromPackageName() {
        if (TextUtils.isEmpty(upiPackageName)) {
            return "";
        }
        Activity activity = UpiUtils.currentActivity == null ? null : UpiUtils.currentActivity.get();
        try {
            PackageManager packageManager = activity.getPackageManager();
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(upiPackageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return upiPackageName;
        }
    }
}
