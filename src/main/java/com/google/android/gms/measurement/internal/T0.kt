package com.google.android.gms.measurement.internal

import android.content.Context
import android.os.Bundle
import com.payu.crashlogger.cache.LogCache

class T0 {
    /**
     * The context is used only when the shared instance is first created; later calls return the
     * stored instance and ignore it.
     */
    fun b(context: Context): LogCache {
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
         * Parallel to N: the name at index i maps to N[i], e.g. "first_open_time" to "_fot". Both
         * session pairs map to the same "_sno" and "_sid".
         */
        @JvmField
        val M = arrayOf<String?>(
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
        val N = arrayOf<String?>(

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
         * cls must be the boxed type, since Bundle values come back as objects. A missing key and
         * a null value both yield obj.
         */
        @JvmStatic
        fun c(bundle: Bundle, str: String?, cls: Class<*>, obj: Any?): Any? {
            val obj2 = bundle[str] ?: return obj
            if (cls.isAssignableFrom(obj2.javaClass)) return obj2
            val canonicalName = cls.canonicalName
            val canonicalName2 = obj2.javaClass.canonicalName
            throw IllegalStateException(
                "Invalid conditional user property field type. '" + str + "' expected [" + canonicalName + "] but was [" +
                    canonicalName2 + "]"
            )
        }

        /**
         * Finds str in strArr and returns the entry at the same index of strArr2. The first match
         * wins and no match gives null; with M and N, "user_id" gives "_id".
         */
        @JvmStatic
        fun d(str: String?, strArr: Array<String?>, strArr2: Array<String?>): String? {
            var i = 0
            // Bounding by the shorter array keeps strArr2[i] in range.
            val min = Math.min(strArr.size, strArr2.size)
            while (i < min) {
                val str2 = strArr[i]
                // A null str matches a null entry.
                if (str == null && str2 == null || str != null && str == str2) {
                    return strArr2[i]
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
        fun e(bundle: Bundle, obj: Any) {
            if (obj is Double) {
                bundle.putDouble("value", obj.toDouble())
            } else if (obj is Long) {
                bundle.putLong("value", obj.toLong())
            } else {
                bundle.putString("value", obj.toString())
            }
        }



    }
}
