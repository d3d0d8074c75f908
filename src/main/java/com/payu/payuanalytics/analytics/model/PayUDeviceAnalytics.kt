/*
 * Sends device events as a form-encoded POST, but logs an event only when its txnid differs from
 * the one last stored in the preferences. Each transaction is therefore buffered only once.
 * The stored id is updated before the event goes to the base log. A server reply with a status
 * field releases the buffer, and getInstance keeps one shared instance.
 */
package com.payu.payuanalytics.analytics.model

import android.content.Context

import com.payu.payuanalytics.analytics.utils.AnalyticsUtils

import java.io.IOException
import java.net.URLEncoder

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

class PayUDeviceAnalytics(context: Context, url: String, analyticsConfig: AnalyticsConfig) :
    BaseAnalytics(context, url, analyticsConfig) {

    init {
        analyticsFileName = PayUDeviceAnalytics::class.java.canonicalName
    }

    /**
     * Returns the txnid field of the JSON text, or an empty string when parsing fails or the key
     * is missing. A null argument throws from the !! instead.
     */
    fun parseTxnId(jsonStringData: String?): String {
        var txnId = ""
        try {
            val jsonObject = JSONObject(jsonStringData!!)
            txnId = jsonObject.getString("txnid")

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return txnId
    }

    override fun getRequest(builder: Request.Builder, postData: String): Request.Builder {
        // Uses the same body layout as PayUAnalytics, with the command DeviceAnalytics.
        builder.post(
            ("command=DeviceAnalytics&data=" + URLEncoder.encode(postData, "UTF-8"))
                .toRequestBody("application/x-www-form-urlencoded".toMediaTypeOrNull())
        )
        return builder
    }


    override fun log(data: String) {
        try {
            // For example, with "T1" stored, an event with txnid "T1" is skipped, while an event
            // with "T2" stores "T2" and is logged.
            if (AnalyticsUtils.getStoredValue(
                    this.context,
                    "analytics_buffer_key",
                    "payu_merchant_txnid"
                ) != parseTxnId(data)
            ) {
                AnalyticsUtils.getPreferences(
                    this.context,
                    "analytics_buffer_key"
                )
                    ?.edit()
                    ?.putString(
                        "payu_merchant_txnid",
                        parseTxnId(data)
                    )
                    ?.apply()
                super.log(data)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @Throws(IOException::class)
    override fun onEventsLoggedSuccessful(response: Response) {
        if (response.body != null) {
            // Unlike PayUAnalytics, a reply that is not JSON throws JSONException out of this
            // method.
            val reply = JSONObject(response.body!!.string())
            if (reply.has("status")) {
                super.onEventsLoggedSuccessful(response)
            }
        }
    }

    companion object {
        private var instance: PayUDeviceAnalytics? = null
        fun getInstance(context: Context, url: String, analyticsConfig: AnalyticsConfig) =
            instance ?: synchronized(
                PayUDeviceAnalytics::class.java
            ) {
                //Single Ton Class
                instance ?: PayUDeviceAnalytics(context, url, analyticsConfig).also {
                    instance = it
                }
            }
    }
}
