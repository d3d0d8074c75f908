/*
 * Mutable sender settings; ctAccountId and ctPassCode are required by ClevertapAnalytics requests.
 */
package com.payu.payuanalytics.analytics.model

class AnalyticsConfig {

     var ctAccountId: String? = null
     var ctPassCode: String? = null
     var urlString: String? = null
     var isProduction: Boolean = true
     var initiatorIdentifier: String = "DEFAULT"

}
