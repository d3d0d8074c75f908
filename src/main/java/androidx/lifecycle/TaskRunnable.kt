package androidx.lifecycle

import android.content.Context
import androidx.activity.h
import androidx.core.view.inputmethod.d
import androidx.work.impl.constraints.trackers.g
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.n
import com.soltefen.mobile.event.network.o
import com.soltefen.mobile.service.i
import com.soltefen.mobile.service.r
import com.google.android.datatransport.runtime.scheduling.persistence.k
import com.google.firebase.components.s
import com.google.firebase.concurrent.`g$a`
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

/**
 * Runs one of several unrelated tasks chosen by kind; each branch casts first and second to its
 * own types, so a mismatched pair fails with ClassCastException.
 */
class TaskRunnable : Runnable {
    @JvmField val second: Any?
    @JvmField val first: Any?
    @JvmField val kind: Int
    /**
     * The Runnable comes first here but is stored in second.
     */
    constructor(block: Runnable?, firstMessage: Any?, i: Int) {
        this.kind = i
        this.second = block
        this.first = firstMessage
    }

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    override fun run() {
        when (kind) {
            0 -> {
                DispatchQueue.a(first as DispatchQueue?, second as Runnable?)
                return
            }
            1 -> {
                val database = first as com.google.firebase.b
                val tables = second as Array<String>
                Arrays.copyOf(tables, tables.size)
                // The receiver of the follow-up call is always null here, so this always fails.
                throw NullPointerException()
            }
            2 -> {
                val callback = second as Runnable
                h.k(first)
                // No owner is attached here, so this fails before the callback runs.
                throw NullPointerException()
            }
            3 -> {(first as List<androidx.work.impl.constraints.a>).forEach { listener ->
                listener.a((second as g).e)
            }
            }
            4 -> {
                val constraintTracker: ConstraintTrackingWorker = first as ConstraintTrackingWorker
                val result: com.google.common.util.concurrent.b = second as com.google.common.util.concurrent.b
                // O is read and P updated while holding N's monitor.
                synchronized(constraintTracker.N) {
                    if (constraintTracker.O) {
                        constraintTracker.P.j(n.a.b())
                    } else {
                        constraintTracker.P.l(result)
                    }
                }
            }
            5 -> {
                (first as com.soltefen.mobile.event.network.f).a(second as o?)
                return
            }
            6 -> {
                (first as i).a(second as r.b?)
                return
            }
            7 -> {
                val component = first as s
                val provider = second as com.google.firebase.inject.b?
                if (component.b !== s.d)
                    throw IllegalStateException("provide() can be called only once.")
                // a and b are swapped under the component's lock, and the previous a is handed
                // back so its c call runs outside the lock.
                val handler = synchronized(component) {
                    val pending = component.a
                    component.a = null
                    component.b = provider
                    pending
                }
                handler.c(provider)
                return
            }
            8->{ val future = first as com.google.firebase.concurrent.g.b

                val task = second as Runnable?
                try {
                    // Success reports null through m; an Exception from the task goes to n
                    // instead, while Errors propagate.
                    task!!.run()
                    (future as `g$a`).`this$0`.m(null)
                } catch (t: Exception) {
                    (future as `g$a`).`this$0`.n(t)
                }
                return
        }
            9->{
                val manager = first as com.payu.payuanalytics.analytics.manager.b
                val jsonString= second as String
                // Waits until no other write to the file is in progress.
                while (manager.e) {
                }
                manager.f()
                try {
                    try {
                        val jsonObject = JSONObject(jsonString)
                        val fileStoredData: String? = com.payu.payuanalytics.analytics.manager.b.a(manager.b, manager.c)
                        // An empty stored string starts a fresh array instead of being parsed.
                        val localDBArray: JSONArray = if (fileStoredData.equals("", ignoreCase = true)) {
                            JSONArray()
                        } else {
                            JSONArray(fileStoredData)
                        }
                        // MODE_PRIVATE replaces the file, so the old entries plus the new one are
                        // rewritten each time.
                        val outputStream = manager.b!!.openFileOutput(manager.c, Context.MODE_PRIVATE)
                        // Putting at index length() appends; three stored entries give the new
                        // object index 3.
                        val fileData: JSONArray = localDBArray.put(localDBArray.length(), jsonObject)
                        outputStream.write(fileData.toString().toByteArray(charset("UTF-8")))
                        outputStream.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        // On an I/O failure, the same manager and JSON are passed to a new thread.
                        Thread(androidx.core.content.res.h(11, manager, jsonString)).start()
                    } catch (e3: JSONException) {
                        e3.printStackTrace()
                    } catch (e4: Exception) {
                        e4.printStackTrace()
                    }
                } finally {
                    // Cleared even after a failure, so the wait loop above can end.
                    manager.e = false
                    manager.e()
                }
            }
            10->{
                val activity = first as HomeScreenActivity
                var scriptCode = second as String?
                if (!activity.isFinishing()) activity.binding.webView.loadUrl(scriptCode)
            }

            11->{
                val activity = first as HomeScreenActivity
                var exception = second as Exception
                // JSONObject.quote turns the message into a quoted, escaped string literal, so
                // quotes in it cannot break the call.
                activity.binding.webView.loadUrl("javascript:phoneHintException(" + JSONObject.quote(exception.toString()) + ")")
            }

            12->{
                var tTruecallerCallback = first as HomeScreenActivity.TruecallerCallback
                var json = second as JSONObject
                // The JSON text goes in unquoted, as an object literal argument.
                tTruecallerCallback.activity.binding.webView.loadUrl("javascript:truecallerResponse(" + json.toString() + ")")

            }

            13 ->{
                var jsBridge = first as HomeScreenActivity.JsBridge
                var flowType = second as String?
                var activity=jsBridge.activity
                val appPackagesArray = JSONArray()
                BaseRazorpay.getAppsWhichSupportUpi(activity.applicationContext,
                        d(appPackagesArray, 10))
                val autoPayAppPackagesArray = JSONArray()
                BaseRazorpay.getAppsWhichSupportAutoPayIntent(activity.applicationContext,
                        k(activity, autoPayAppPackagesArray, appPackagesArray))

                // A null flowType throws here; only "1" runs the hash and availability check.
                if(flowType!!.equals("1"))
                {
                    // Pipe-separated key, command, credentials and salt form the input to the
                    // SHA-512 hash.
                    val hashData: String = activity.paymentKey + "|payment_related_details_for_mobile_sdk|" + activity.paymentUserCredentials + "|" + activity.paymentSaltKey
                    val digestInstance = MessageDigest.getInstance("SHA-512")
                    digestInstance.update(hashData.toByteArray(Charsets.UTF_8))
                    val digest = digestInstance.digest()
                    val md = StringBuilder()
                    for (b in digest) {
                        // Masking with 0xff reads the byte as unsigned; a lone digit gets a
                        // leading zero, so 0x0a becomes "0a" and 64 bytes give 128 hex characters.
                        val hex = Integer.toHexString(0xff and b.toInt())
                        if (hex.length == 1) md.append('0')
                        md.append(hex)
                    }
                    activity.pendingText = md.toString()

                    val paymentObject = JSONObject()
                    val paymentOptionCallback = PaymentOptionCallback(activity, paymentObject)
                    Upi.getInstance().checkForPaymentAvailability(
                            activity,
                            PaymentOption.TEZ, paymentOptionCallback, activity.pendingText, activity.paymentKey, activity.paymentUserCredentials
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
