/*
 * Stand-in for Razorpay Custom UI's base class (com.razorpay.BaseRazorpay), which no registry serves.
 * The UPI app lists come from the package manager.
 */
package com.razorpay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class BaseRazorpay {
    /** Returns the installed apps that handle upi://pay links. */
    public static List<ApplicationDetails> getAppsWhichSupportUpi(Context context) {
        return appsFor(context, "upi://pay");
    }

    /** Hands the installed apps that handle upi://pay links to the callback. */
    public static void getAppsWhichSupportUpi(Context context, RzpUpiSupportedAppsCallback callback) {
        callback.onReceiveUpiSupportedApps(appsFor(context, "upi://pay"));
    }

    /** Hands the installed apps that handle UPI AutoPay mandates (upi://mandate links) to the callback. */
    public static void getAppsWhichSupportAutoPayIntent(Context context, RzpUpiSupportedAppsCallback callback) {
        callback.onReceiveUpiSupportedApps(appsFor(context, "upi://mandate"));
    }

    private static List<ApplicationDetails> appsFor(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationDetails> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), 0)) {
            apps.add(new ApplicationDetails(info.loadLabel(pm).toString(), info.activityInfo.packageName));
        }
        return apps;
    }
}
