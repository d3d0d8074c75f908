/*
 * Packs a deferred action into a Runnable whose behaviour is picked by an integer kind and two
 * untyped payload slots, so one class can carry many different callbacks. Most kinds cast the
 * first slot to the home screen activity or its JS bridge and the second slot to the data. They
 * then load a javascript: URL into the activity's web view to hand results back to page script.
 * One kind instead builds a SHA-512 hex hash from stored payment values and starts a UPI
 * availability check.
 */
package androidx.lifecycle

import android.content.Context
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.payu.upisdk.PaymentOption
import com.payu.upisdk.Upi
import com.razorpay.BaseRazorpay
import nortetor.app.view.HomeScreenActivity
import nortetor.app.view.PaymentOptionCallback
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.security.MessageDigest
import java.util.Arrays

class TaskRunnable : Runnable {
    @JvmField val second: Any?
    @JvmField val first: Any?
    @JvmField val kind: Int
    /**
     * The block goes into second, not first, because kind 2 reads its Runnable from the second
     * slot.
     */
    constructor(block: Runnable?, first: Any?, kind: Int) {
        this.kind = kind
        this.second = block
        this.first = first
    }

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    override fun run() {
        // Each cast below throws ClassCastException if a slot holds a type other than the one its
        // kind expects. Any kind not listed falls through to the else branch.
        when (kind) {
            1 -> {
                val tables = second as Array<String>
                Arrays.copyOf(tables, tables.size)
                // The receiver of the follow-up call is always null here, so this always fails.
                throw NullPointerException()
            }
            2 -> {
                val callback = second as Runnable
                callback.run()
            }
            10->{
                val activity = first as HomeScreenActivity
                var scriptCode = second as String
                // Skips loading once the activity is finishing, so a script queued late is
                // dropped.
                if (!activity.isFinishing()) activity.binding.webView.loadUrl(scriptCode)
            }

            11->{
                val activity = first as HomeScreenActivity
                var exception = second as Exception
                // JSONObject.quote wraps the text in double quotes and escapes quotes and
                // backslashes, so the message arrives as a single JS string argument.
                activity.binding.webView.loadUrl("javascript:phoneHintException(" + JSONObject.quote(exception.toString()) + ")")
            }

            12->{
                var jsBridge = first as HomeScreenActivity.JsBridge
                var json = second as JSONObject
                // JSON text is already a valid JS object literal, so it is passed unquoted.
                jsBridge.activity.binding.webView.loadUrl("javascript:truecallerResponse(" + json.toString() + ")")

            }

            13 ->{
                var jsBridge = first as HomeScreenActivity.JsBridge
                var flowType = second as String?
                var activity=jsBridge.activity
                val appPackagesArray = JSONArray()
                BaseRazorpay.getAppsWhichSupportUpi(activity.applicationContext,
                        { apps -> apps.forEach { appPackagesArray.put(JSONObject().put("AppName", it.appName).put("AppPkgName", it.packageName)) } })
                val autoPayAppPackagesArray = JSONArray()
                BaseRazorpay.getAppsWhichSupportAutoPayIntent(activity.applicationContext,
                        { apps -> apps.forEach { autoPayAppPackagesArray.put(JSONObject().put("AppName", it.appName).put("AppPkgName", it.packageName)) } })

                // A null flowType throws here, and only the value "1" starts the hash and
                // availability check.
                if(flowType!!.equals("1"))
                {
                    // Values are joined with pipes around a fixed command name. The order matters
                    // because the hash covers this exact string.
                    val hashData: String = activity.paymentKey + "|payment_related_details_for_mobile_sdk|" + activity.paymentUserCredentials + "|" + activity.paymentSaltKey
                    val digestInstance = MessageDigest.getInstance("SHA-512")
                    digestInstance.update(hashData.toByteArray(Charsets.UTF_8))
                    val digest = digestInstance.digest()
                    val hexDigest = StringBuilder()
                    for (b in digest) {
                        // Masking with 0xff turns a negative byte such as -1 into 255, which gives
                        // "ff". A byte of 10 gives "a" and is padded to "0a", so every byte yields
                        // two hex digits.
                        val hex = Integer.toHexString(0xff and b.toInt())
                        if (hex.length == 1) hexDigest.append('0')
                        hexDigest.append(hex)
                    }
                    // Stored on the activity before use, so the availability check below reads the
                    // freshly computed hash.
                    activity.paymentDetailsHash = hexDigest.toString()

                    val paymentObject = JSONObject()
                    val paymentOptionCallback = PaymentOptionCallback(activity, paymentObject)
                    Upi.getInstance().checkForPaymentAvailability(
                            activity,
                            PaymentOption.TEZ, paymentOptionCallback, activity.paymentDetailsHash, activity.paymentKey, activity.paymentUserCredentials
                    )
                }

            }

            else -> {
                var jsBridge = first as HomeScreenActivity.JsBridge
                var json = second as JSONObject?
                jsBridge.activity.binding.webView.loadUrl("javascript:isNotificationEnabledResponse(" + json + ")")
            }
        }
    }
}
