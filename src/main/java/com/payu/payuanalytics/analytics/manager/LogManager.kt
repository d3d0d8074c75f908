package com.payu.payuanalytics.analytics.manager

import android.content.Context
import com.payu.payuanalytics.analytics.model.BaseAnalytics
import java.io.FileNotFoundException
import java.util.Timer
import java.util.TimerTask
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * Buffers the events of one sender as a JSON array in a private file and uploads the buffer
 * timerDelay ms after an event is written. The sender's callbacks decide whether the buffer goes.
 */
class LogManager(@JvmField val context: Context?, private val analytics: BaseAnalytics) {

    var useThread = true
    private var timer: Timer? = null
    private val lock = Any()

    /**
     * The buffer file, named after the sender.
     */
    val fileName: String?
        get() = analytics.analyticsFileName

    /**
     * Appends the event JSON to the buffer and arms the upload.
     */
    fun writeToFile(data: String) {
        synchronized(lock) {
            try {
                val events = readFile()
                events.put(JSONObject(data))
                context!!.openFileOutput(fileName, Context.MODE_PRIVATE).use {
                    it.write(events.toString().toByteArray(Charsets.UTF_8))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (timer == null) {
                timer = Timer().apply {
                    schedule(object : TimerTask() {
                        override fun run() {
                            upload()
                        }
                    }, analytics.timerDelay)
                }
            }
        }
    }

    private fun readFile(): JSONArray {
        return try {
            val stored = context!!.openFileInput(fileName).use { String(it.readBytes(), Charsets.UTF_8) }
            if (stored.isBlank()) JSONArray() else JSONArray(stored)
        } catch (e: FileNotFoundException) {
            JSONArray()
        }
    }

    private fun upload() {
        synchronized(lock) {
            timer = null
            try {
                val request = analytics.getRequest(Request.Builder().url(analytics.url), readFile().toString()).build()
                OkHttpClient().newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        analytics.onEventsLoggedSuccessful(response)
                    } else {
                        analytics.onEventsLoggedFailed()
                    }
                }
            } catch (e: Exception) {
                analytics.onEventsLoggedFailed()
            }
        }
    }

    /**
     * Forgets the uploaded state: the next event starts a new buffer and a new upload.
     */
    fun cleanup() {
        timer = null
    }

    fun cancelTimer() {
        synchronized(lock) {
            timer?.cancel()
            timer = null
        }
    }
}
