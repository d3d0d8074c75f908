/*
 * Names the three kinds of analytics sender the library can use.
 */
package com.payu.payuanalytics.analytics.model

enum class AnalyticsType {
    CLEVERTAP, PAYU_ANALYTICS, PAYU_DEVICE_ANALYTICS
}
