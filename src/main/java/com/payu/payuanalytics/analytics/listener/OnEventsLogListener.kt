package com.payu.payuanalytics.analytics.listener

import java.io.IOException
import okhttp3.Response

/**
 * Told how an upload of the buffered events went.
 */
interface OnEventsLogListener {

    @Throws(IOException::class)
    fun onEventsLoggedSuccessful(response: Response)

    fun onEventsLoggedFailed()
}
