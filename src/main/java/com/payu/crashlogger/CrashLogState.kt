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
     * Version name per SDK package seen in a crash.
     */
    @JvmField
    val packageVersions = HashMap<String, String>()

    @JvmField
    var crashContext: CrashContext? = null
}
