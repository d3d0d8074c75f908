/*
 * Keeps crash events as one JSON array string in the private preference file "payu_crash_logs".
 * Callers read through readLogs and write through the shared editor.
 */
package com.payu.crashlogger.cache

import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.measurement.internal.LogCacheFactory
import org.json.JSONArray
import org.json.JSONException

/**
 * Stores crash events, as a JSON array under KEY_PAYU_LOGS, until they are uploaded.
 */
class LogCache(context: Context) {
    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences("payu_crash_logs", Context.MODE_PRIVATE)

    @JvmField
    val editor: SharedPreferences.Editor? = preferences.edit()

    fun readLogs(): JSONArray? {
        return try {
            // A missing key gives "[]" and so an empty array; stored text that is not a valid JSON
            // array also yields an empty array.
            JSONArray(preferences.getString("KEY_PAYU_LOGS", "[]"))
        } catch (e: JSONException) {
            JSONArray()
        }
    }

    companion object {
        @JvmField
        var instance: LogCache? = null

        /**
         * Gives the shared cache.
         */
        @JvmField
        val factory = LogCacheFactory()
    }
}
