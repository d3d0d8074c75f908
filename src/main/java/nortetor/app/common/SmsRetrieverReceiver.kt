/*
 * Listens for SMS Retriever broadcasts and acts on their status. On success, it pulls a four-digit
 * code out of the message, saves it in AppPrefs as "SmsOtp" and calls listener.onCodeReceived. On
 * timeout, it sets CommonUtils.reviewRequested and calls listener.onTimeout. The listener must be
 * set before the broadcast arrives, or no callback fires.
 */
package nortetor.app.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import java.util.regex.Pattern
import nortetor.app.model.AppPrefs

class SmsRetrieverReceiver : BroadcastReceiver() {

    var listener: SmsCodeListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            // A broadcast with this action but no extras throws here.
            val extras = intent.extras!!
            val status = extras[SmsRetriever.EXTRA_STATUS] as Status?
            when (status!!.statusCode) {
                CommonStatusCodes.SUCCESS -> // Get SMS message contents
                    try {
                        // Extract the four-digit code from the message and store it
                        val message = extras[SmsRetriever.EXTRA_SMS_MESSAGE] as String?
                        if (message != null) {
                            // The pattern matches the first four consecutive digits: "Code 123456"
                            // yields "1234".
                            val pattern = Pattern.compile("[0-9]{4}+")
                            if (pattern != null) {
                                val matcher = pattern.matcher(message)
                                // With no match, group throws IllegalStateException, which is
                                // caught below, so nothing is saved and the listener isn't called.
                                matcher.find()
                                val code = matcher.group()
                                if (code.matches("[0-9]+".toRegex())) {
                                    AppPrefs.instance.init(context)
                                    AppPrefs.put(code, "SmsOtp", 2)
                                }
                                if (listener != null)
                                    listener!!.onCodeReceived()
                            }
                        }
                    } catch (e: Exception) {
                        // Failures are only printed; neither listener method runs.
                        e.printStackTrace()
                    }

                // Waiting for the SMS timed out
                CommonStatusCodes.TIMEOUT -> {
                    CommonUtils.reviewRequested = true
                    if (listener != null)
                        listener!!.onTimeout()
                }
            }
        }
    }

    /**
     * Callbacks for a received code or a timed-out wait.
     */
    interface SmsCodeListener {
        fun onCodeReceived()

        fun onTimeout()
    }
}
