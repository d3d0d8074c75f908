/*
 * Builds analytics event payloads as JSON strings. getAppVersionName reads the app's version name
 * from the package manager and returns "" if the package lookup fails. buildEventJson fills fixed
 * keys with the transaction id, the userId under "merchant_key", the event key and value, the
 * package name, a local timestamp and the version name. Any exception while building makes it
 * return "{}" instead of throwing.
 */
package com.payu.socketverification.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.payu.socketverification.socketclient.client.SocketUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public final class AnalyticsUtils {

    public static String getAppVersionName(Context context) {
        String packageName = context.getPackageName();
        String appVersionName = "";

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            appVersionName = info.versionName;
            SocketUtils.log();
        } catch (PackageManager.NameNotFoundException e) {
            SocketUtils.log();
        }
        return appVersionName;
    }

    public static String buildEventJson(Context context, String key, String value, String userId, String transactionId) {
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("txnid", transactionId);
            eventJson.put("merchant_key", userId);
            eventJson.put("page_type", "");
            eventJson.put("event_key", key);
            // The value is form-URL-encoded as UTF-8, so "a b" is stored as "a+b". A null value
            // makes URLEncoder throw, which the outer catch turns into "{}".
            eventJson.put("event_value", URLEncoder.encode(value, "UTF-8"));
            eventJson.put("bank", "");
            eventJson.put("package_name", context.getPackageName());
            String timeStamp = "";
            try {
                Date date = new Date(System.currentTimeMillis());
                // Formats in the device's default time zone, for example "2000-01-31 13:05:09". If
                // formatting fails, "ts" is sent as an empty string.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                timeStamp = simpleDateFormat.format(date);
            } catch (Exception e) {
                SocketUtils.log();
            }
            eventJson.put("ts", timeStamp);
            // The "version_code" key carries the version name, not the numeric version code.
            eventJson.put("version_code", AnalyticsUtils.getAppVersionName(context));
            return eventJson.toString();

        } catch (Exception e) {
            SocketUtils.log();
            return "{}";
        }
    }
}
