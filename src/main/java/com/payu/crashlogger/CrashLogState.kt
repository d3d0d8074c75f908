package com.payu.crashlogger

import android.content.Context
import com.payu.crashlogger.request.CrashContext

/**
 * Process-wide state of the crash logger.
 */
object CrashLogState {
    @JvmField
    var context: Context? = null

    /**
     * Proguard uuid per SDK package seen in a crash.
     */
    @JvmField
    val packageUuids = HashMap<String, String>()

    @JvmField
    var crashContext: CrashContext? = null
}
