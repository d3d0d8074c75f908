package com.payu.upisdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.payu.upisdk.PaymentOption;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for post data, installed UPI apps and PayU replies.
 */
public final class UpiUtils {

    /**
     * The activity of the latest entry point call.
     */
    public static WeakReference<Activity> currentActivity;

    /**
     * Rebuilds the post data from its parsed pairs, so it has no empty or duplicate fields.
     */
    public String buildPostData(String postData) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : parsePostData(postData).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    /**
     * Splits k=v&k=v text into a map; the keys are decoded, the values kept as sent. Null gives an
     * empty map.
     */
    public static Map<String, String> parsePostData(String postData) {
        Map<String, String> map = new LinkedHashMap<>();
        if (postData == null) {
            return map;
        }
        for (String pair : postData.split("&")) {
            int separator = pair.indexOf('=');
            if (separator > 0) {
                map.put(URLDecoder.decode(pair.substring(0, separator), StandardCharsets.UTF_8), pair.substring(separator + 1));
            }
        }
        return map;
    }

    /**
     * The payment option whose payment name is the post data's bankcode, or null.
     */
    public static PaymentOption getPaymentOption(String postData) {
        String bankCode = parsePostData(postData).get("bankcode");
        for (PaymentOption option : PaymentOption.values()) {
            if (option.getPaymentName().equalsIgnoreCase(bankCode)) {
                return option;
            }
        }
        return null;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /**
     * Keeps the post data of the payment under the merchant key.
     */
    public static void storePaymentData(Activity activity, String merchantKey, String postData) {
        activity.getSharedPreferences("payu_upi_sdk", Context.MODE_PRIVATE).edit().putString(merchantKey, postData).apply();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether the app answers upi://pay links.
     */
    public static boolean isUpiEnabled(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay?"));
        intent.setPackage(packageName);
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Whether the module behind the payment option is in the app.
     */
    public static boolean isModuleImported(PaymentOption paymentOption) {
        try {
            Class.forName(paymentOption.getClassName());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static String createUpiIntentUri(String vpa, String name, String amount, String transactionId, String referenceId) {
        return "upi://pay?pa=" + Uri.encode(vpa) + "&pn=" + Uri.encode(name) + "&am=" + Uri.encode(amount)
                + "&tr=" + Uri.encode(referenceId) + "&tid=" + Uri.encode(transactionId);
    }

    /**
     * The verify reply when it is JSON carrying a "result", else "".
     */
    public static String getVerificationResult(String response) {
        try {
            return new JSONObject(response).has("result") ? response : "";
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Version name of the installed app, or null.
     */
    public static String getAppVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Base64 text decoded as UTF-8, or null when it is not Base64.
     */
    public static String decodeBase64(String text) {
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A string meta-data value of the app's manifest, or null; the SDK's endpoints are set there.
     */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
