/*
 * Uploads buffered events as a form-encoded POST and deletes the buffer only when the server's
 * JSON reply has a status field. getInstance builds a single instance lazily.
 */
package com.payu.payuanalytics.analytics.model

import android.content.Context

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject

import java.net.URLEncoder

class PayUAnalytics(
    context: Context,
    url: String,
    analyticsConfig: AnalyticsConfig
) : BaseAnalytics(context, url, analyticsConfig) {

    init {
        analyticsFileName = PayUAnalytics::class.java.canonicalName
    }

    private val simpleName = PayUAnalytics::class.simpleName

    override fun getRequest(builder: Request.Builder, postData: String): Request.Builder {
        // The buffered events go in the data field, form-encoded: postData "x" gives the body
        // "command=EventAnalytics&data=x".
        builder.post(
            ("command=EventAnalytics&data=" + URLEncoder.encode(postData, "UTF-8"))
                .toRequestBody("application/x-www-form-urlencoded".toMediaTypeOrNull())
        )
        return builder
    }

    override fun onEventsLoggedSuccessful(response: Response) {
        if (response.body != null) {
            try {
                // Calling body.string() consumes the response body, so it can be read only once
                // here.
                val jsonObject = JSONObject(response.body!!.string())
                if (jsonObject.has("status")) {
                    super.onEventsLoggedSuccessful(response)
                }
            } catch (ex: Exception) {
                // Replies that cannot be parsed are swallowed, and the buffer file is left
                // undeleted.
                ex.message
            }

        }
    }

    companion object {
        private var instance: PayUAnalytics? = null
        /**
         * Only the first call's arguments are used, and every call returns that same instance.
         */
        fun getInstance(context: Context, url: String, analyticsConfig: AnalyticsConfig) =
            instance ?: synchronized(
                PayUAnalytics::class.java
            ) {
                //Single Ton Class
                instance ?: PayUAnalytics(context, url, analyticsConfig).also {
                    instance = it
                }
            }
    }
}
