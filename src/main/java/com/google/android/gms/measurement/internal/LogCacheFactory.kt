package com.google.android.gms.measurement.internal

import android.content.Context
import android.os.Bundle
import com.payu.crashlogger.cache.LogCache

class LogCacheFactory {
    /**
     * The context is used only when the shared instance is first created; later calls return the
     * stored instance and ignore it.
     */
    fun getCache(context: Context): LogCache {
        val current: LogCache? = LogCache.instance

        // Return instance if not null
        if (current != null) return current

        // If null than initialise a new instance within synchronized block to avoid parallel access from different threads
        // This would help ensure that only the current thread is creating an instance
        synchronized(this) {

            // Check again if another thread must have already created an instance in the meantime.
            var current: LogCache? = LogCache.instance
            if (current == null) {
                current = LogCache(context)
                LogCache.instance = current
            }
            return current

        }
    }
    companion object {
        /**
         * Parallel to SHORT_NAMES: the name at index i maps to SHORT_NAMES[i], e.g.
         * "first_open_time" to "_fot". Both session pairs map to the same "_sno" and "_sid".
         */
        @JvmField
        val NAMES = arrayOf<String?>(
            "firebase_last_notification",
            "first_open_time",
            "first_visit_time",
            "last_deep_link_referrer",
            "user_id",
            "last_advertising_id_reset",
            "first_open_after_install",
            "lifetime_user_engagement",
            "session_user_engagement",
            "non_personalized_ads",
            "ga_session_number",
            "ga_session_id",
            "last_gclid",
            "session_number",
            "session_id"
        )
        @JvmField
        val SHORT_NAMES = arrayOf<String?>(

            "_ln",
            "_fot",
            "_fvt",
            "_ldl",
            "_id",
            "_lair",
            "_fi",
            "_lte",
            "_se",
            "_npa",
            "_sno",
            "_sid",
            "_lgclid",
            "_sno", "_sid"
        )

        /**
         * type must be the boxed type, since Bundle values come back as objects. A missing key and
         * a null value both yield defaultValue.
         */
        @JvmStatic
        fun getValue(bundle: Bundle, key: String?, type: Class<*>, defaultValue: Any?): Any? {
            val value = bundle[key] ?: return defaultValue
            if (type.isAssignableFrom(value.javaClass)) return value
            val canonicalName = type.canonicalName
            val valueName = value.javaClass.canonicalName
            throw IllegalStateException(
                "Invalid conditional user property field type. '" + key + "' expected [" + canonicalName + "] but was [" +
                    valueName + "]"
            )
        }

        /**
         * Finds name in names and returns the entry at the same index of mapped. The first match
         * wins and no match gives null; with NAMES and SHORT_NAMES, "user_id" gives "_id".
         */
        @JvmStatic
        fun lookUp(name: String?, names: Array<String?>, mapped: Array<String?>): String? {
            var i = 0
            // Bounding by the shorter array keeps mapped[i] in range.
            val min = Math.min(names.size, mapped.size)
            while (i < min) {
                val entry = names[i]
                // A null name matches a null entry.
                if (name == null && entry == null || name != null && name == entry) {
                    return mapped[i]
                }
                i++
            }
            return null
        }

        /**
         * Only Double and Long keep a numeric type; any other value, such as the Int 5, is stored
         * as the string "5".
         */
        @JvmStatic
        fun putValue(bundle: Bundle, value: Any) {
            if (value is Double) {
                bundle.putDouble("value", value.toDouble())
            } else if (value is Long) {
                bundle.putLong("value", value.toLong())
            } else {
                bundle.putString("value", value.toString())
            }
        }



    }
}
