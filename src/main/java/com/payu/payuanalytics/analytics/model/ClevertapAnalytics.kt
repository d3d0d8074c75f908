/*
 * Sends buffered events as a JSON object whose "d" field holds the events array, with account id
 * and passcode headers taken from the config. getInstance creates one shared instance lazily.
 */
package com.payu.payuanalytics.analytics.model

import android.content.Context

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ClevertapAnalytics(context: Context, url: String, analyticsConfig: AnalyticsConfig) :
    BaseAnalytics(context, url, analyticsConfig) {

    init {
        analyticsFileName = ClevertapAnalytics::class.java.canonicalName
    }


    override fun getRequest(builder: Request.Builder, postData: String): Request.Builder {

        // Because of the !!, a request made while either config field is unset throws
        // NullPointerException.
        builder.addHeader("X-CleverTap-Account-Id", analyticsConfig.ctAccountId!!)
        builder.addHeader("X-CleverTap-Passcode", analyticsConfig.ctPassCode!!)

        val jsonObject = JSONObject()
        try {
            // postData must parse as JSON array text for the events to be included.
            jsonObject.put("d", JSONArray(postData))
        } catch (ex: JSONException) {
            // Malformed post data: the body is sent without the events
        }

        builder.post(jsonObject.toString().toRequestBody("application/json".toMediaTypeOrNull()))
        return builder
    }

    companion object {
        private var instance: ClevertapAnalytics? = null
        /**
         * Double-checked locking means later calls return the first instance and ignore their
         * arguments.
         */
        fun getInstance(context: Context, url: String, analyticsConfig: AnalyticsConfig) =
            instance ?: synchronized(
                ClevertapAnalytics::class.java
            ) {
                instance ?: ClevertapAnalytics(context, url, analyticsConfig).also {
                    instance = it
                }
            }
    }
}
