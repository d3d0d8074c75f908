package com.payu.upisdk.util;

import android.content.Context;

import com.payu.payuanalytics.analytics.factory.AnalyticsFactory;
import com.payu.payuanalytics.analytics.model.AnalyticsConfig;
import com.payu.payuanalytics.analytics.model.AnalyticsType;
import com.payu.payuanalytics.analytics.model.PayUAnalytics;

/**
 * Debug logging of the SDK, silent in this build, and access to its analytics sender.
 */
public final class UpiLogger {

    public static void log() {
    }

    /**
     * The shared PayU analytics sender of the SDK.
     */
    public static PayUAnalytics getAnalytics(Context context) {
        AnalyticsConfig analyticsConfig = new AnalyticsConfig();
        analyticsConfig.setInitiatorIdentifier("com.payu.upisdk" + AnalyticsType.PAYU_ANALYTICS.name());
        return (PayUAnalytics) new AnalyticsFactory(context, analyticsConfig).getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS);
    }
}
