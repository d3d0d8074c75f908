/*
 * Opens named private SharedPreferences files and reads string values from them.
 */
package com.payu.payuanalytics.analytics.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Private preferences of the analytics senders.
 */
object AnalyticsUtils {

    @JvmStatic
    fun getPreferences(context: Context, name: String): SharedPreferences? {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getStoredValue(context: Context, name: String, key: String): String? {
        // A key that is not stored gives null, not an empty string.
        return getPreferences(context, name)?.getString(key, null)
    }
}
