/*
 * Picks the sender class for an analytics type. Each getInstance call receives the application
 * context, the resolved upload URL and the same config.
 */
package com.payu.payuanalytics.analytics.factory

import android.content.Context
import android.content.pm.PackageManager
import com.payu.payuanalytics.analytics.model.AnalyticsConfig
import com.payu.payuanalytics.analytics.model.AnalyticsType
import com.payu.payuanalytics.analytics.model.BaseAnalytics
import com.payu.payuanalytics.analytics.model.ClevertapAnalytics
import com.payu.payuanalytics.analytics.model.PayUAnalytics
import com.payu.payuanalytics.analytics.model.PayUDeviceAnalytics

/**
 * Gives the shared sender of an analytics type. Its upload URL is the config's urlString, else the
 * app's manifest meta-data "payu_analytics_url".
 */
class AnalyticsFactory(private val context: Context, private val analyticsConfig: AnalyticsConfig) {

    fun getAnalyticsClass(type: AnalyticsType): BaseAnalytics {
        // The config's urlString wins whenever it is non-null, even if it is "". Otherwise an
        // unknown package, a missing meta-data bundle or a missing key each end in "".
        val url = analyticsConfig.urlString ?: try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString("payu_analytics_url")
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } ?: ""
        // The when has no else and covers every AnalyticsType value, so a new value needs its own
        // branch here.
        return when (type) {
            // The application context is passed rather than the caller's context, so the shared
            // sender holds no reference to the caller.
            AnalyticsType.CLEVERTAP -> ClevertapAnalytics.getInstance(context.applicationContext, url, analyticsConfig)
            AnalyticsType.PAYU_ANALYTICS -> PayUAnalytics.getInstance(context.applicationContext, url, analyticsConfig)
            AnalyticsType.PAYU_DEVICE_ANALYTICS -> PayUDeviceAnalytics.getInstance(context.applicationContext, url, analyticsConfig)
        }
    }
}
