/*
 * Buffers events through a LogManager and builds the upload request, with subclasses supplying the
 * request body and the success check. log hands each event to LogManager.writeToFile off the
 * calling thread. LogManager reports back through the OnEventsLogListener callbacks this class
 * implements, and a confirmed upload deletes the buffer file and resets LogManager.
 */
package com.payu.payuanalytics.analytics.model

import android.content.Context

import com.payu.payuanalytics.analytics.listener.OnEventsLogListener
import com.payu.payuanalytics.analytics.manager.LogManager

import java.io.IOException
import java.util.concurrent.Executors

import okhttp3.Request
import okhttp3.Response

abstract class BaseAnalytics(
    val context: Context,
    val url: String,
    val analyticsConfig: AnalyticsConfig
) : OnEventsLogListener {

    private val logManager: LogManager

    var timerDelay:Long = 5000
    /**
     * Each subclass overwrites this in its init block, so every sender gets its own name.
     */
    var analyticsFileName: String? = BaseAnalytics::class.java.canonicalName

    init {
        logManager = LogManager(context, this)
    }

    open fun cancelTimer(){
        logManager.cancelTimer()
    }

    open fun log(eventData: String) {
        if (logManager.useThread) {
            Thread { logManager.writeToFile(eventData) }.start()
        } else {
            val service = Executors.newSingleThreadExecutor()
            service.submit(Runnable { logManager.writeToFile(eventData) })
            service.shutdown()
        }
    }

    open fun getRequest(builder: Request.Builder, postData: String): Request.Builder {
        return builder
    }

    @Throws(IOException::class)
    override fun onEventsLoggedSuccessful(response: Response) {
        // Removes the file named by LogManager, then lets LogManager reset its state.
        logManager.context!!.deleteFile(logManager.fileName)
        logManager.cleanup()
    }

    override fun onEventsLoggedFailed() {

    }

}
