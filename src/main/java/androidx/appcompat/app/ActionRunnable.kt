package androidx.appcompat.app

import android.content.Intent
import android.os.Process
import android.os.StrictMode
import android.view.View
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.perf.metrics.AppStartTrace
import nortetor.app.common.CommonUtils
import nortetor.app.view.HomeScreenActivity
import nortetor.app.view.ShareLinkListener
import nortetor.app.view.photo.ChoosePhotoActivity
import org.json.JSONObject

/**
 * Runs one of several actions chosen by kind, casting target and argument per kind. Every
 * unmatched kind falls to the else branch.
 */
class ActionRunnable : Runnable {

    @JvmField
    val kind: Int

    @JvmField
    val target: Any?

    @JvmField
    val argument: Any?

    constructor(kind: Int, target: Any?, argument: Any?) {
        this.kind = kind
        this.target = target
        this.argument = argument
    }

    /**
     * Fixes kind 5. The runnable becomes argument and b becomes target.
     */
    constructor(runnable: Runnable, b: com.google.firebase.concurrent.g.b) {
        kind = 5
        argument = runnable
        target = b
    }

    override fun run() {
        when (this.kind) {
            0 -> {
                val executor = target as i.c
                val runnable = argument as Runnable
                try {
                    runnable.run()
                } finally {
                    // Runs even when the runnable throws.
                    executor.a()
                }
            }
            1 -> {
                val violation = this.argument as androidx.fragment.app.strictmode.i
                // Rethrows the stored violation on whatever thread runs this.
                throw violation
            }
            2 -> (target as com.soltefen.mobile.lifecycle.i).e(argument as View)
            3 -> (target as com.soltefen.mobile.monitoring.g).a(argument as String)
            4 -> {
                val threadFactory = this.target as com.google.firebase.concurrent.a
                val runnable = this.argument as Runnable
                // Priority and thread policy apply to the current thread before the task runs on
                // it.
                Process.setThreadPriority(threadFactory.c)
                val threadPolicy = threadFactory.d
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy)
                }
                runnable.run()
            }
            5 -> {
                val runnable = argument as Runnable
                val delegate = this.target as com.google.firebase.concurrent.g.b
                try {
                    runnable.run()
                } catch (e: Exception) {
                    (delegate as com.google.firebase.concurrent.g.a).`this$0`.n(e)
                }
            }
            6 -> {
                val intent = argument as Intent
                com.google.firebase.messaging.m.a(intent)
            }
            7 -> {
                val messaging = target as FirebaseMessaging
                val taskCompletionSource = argument as com.google.android.gms.tasks.i
                try {
                    // The task completes exactly once, with either the result or the exception.
                    taskCompletionSource.b(messaging.a())
                } catch (e: Exception) {
                    taskCompletionSource.a(e)
                }
            }
            8 -> {
                val trace = target as AppStartTrace
                val metricBuilder = argument as com.google.firebase.perf.v1.n.a
                val metric = metricBuilder.i() as com.google.firebase.perf.v1.n
                trace.N.c(metric, com.google.firebase.perf.v1.d.FOREGROUND_BACKGROUND)
            }
            9 -> {
                val collector = target as com.google.firebase.perf.session.gauges.a
                val timer = argument as com.google.firebase.perf.util.i
                val reading = collector.b(timer)
                // A null reading is skipped.
                if (reading != null) {
                    collector.a_4.add(reading)
                }
            }
            10 -> {
                val activity = target as HomeScreenActivity
                val jsonObject = argument as JSONObject
                val webView = activity.binding.webView
                // The JSON object is inserted as a JavaScript object literal, not a string.
                webView.loadUrl("javascript:phoneHintResponse(" + jsonObject.toString() + ")")
            }
            11 -> {
                val activity = target as HomeScreenActivity
                val exception = argument as Exception
                val webView = activity.binding.webView
                // quote() makes a JavaScript string literal, so quotes and newlines in the message
                // can't break the call.
                webView.loadUrl("javascript:phoneHintException(" + JSONObject.quote(exception.toString()) + ")")
            }
            12 -> {
                val truecallerCallback = target as HomeScreenActivity.TruecallerCallback
                val jsonObject = argument as JSONObject
                val webView = truecallerCallback.outer.binding.webView
                webView.loadUrl("javascript:truecallerResponse(" + jsonObject.toString() + ")")
            }
            13 -> {
                val shareLinkListener = target as ShareLinkListener
                val jsonObject = argument as JSONObject
                val webView = shareLinkListener.activity.binding.webView
                // The JSON text is passed as a quoted string: {"a":1} becomes "{\"a\":1}".
                webView.loadUrl("javascript:referralAppFlyerLinkCBFunc(" + JSONObject.quote(jsonObject.toString()) + ")")
            }
            14 -> {
                val jsBridge = target as HomeScreenActivity.JsBridge
                val message = argument as String
                CommonUtils.AppUtils.handleJsCall(jsBridge.outer, message, "")
            }
            else -> {
                val intent = target as Intent
                val activity = argument as ChoosePhotoActivity
                // Returns only on a successful upload; -1 is Activity.RESULT_OK.
                if (intent.getBooleanExtra("UploadStatus", false)) {
                    activity.setResult(-1)
                    activity.finish()
                }
            }
        }
    }
}
