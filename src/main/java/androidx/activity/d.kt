package androidx.activity

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.h0

import com.appsflyer.internal.AFa1eSDK
import com.google.android.gms.cloudmessaging.B
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.perf.metrics.AppStartTrace

import java.io.IOException

import nortetor.app.view.HomeScreenActivity

/**
 * Runs one of several small tasks on [target], chosen by [type].
 */
class d(@JvmField val target: Any?, @JvmField val type: Int) : Runnable {

    /**
     * Each type expects its own class for target; any other object throws ClassCastException at
     * the cast.
     */
    override fun run() {
        when (type) {
            0 -> (target as ComponentActivity).invalidateMenu()
            1 -> {
                val executor = target as ComponentActivity.e
                val runnable = executor.N
                // Clearing N after running means a repeated posting finds null and does nothing.
                if (runnable != null) {
                    runnable.run()
                    executor.N = null
                }
            }
            2 -> {
                val menuItem = (target as Toolbar).A0?.N
                menuItem?.collapseActionView()
            }
            3 -> (target as h0).a()
            4 -> {
                val view = target as View
                (view.context.getSystemService("input_method") as InputMethodManager).showSoftInput(view, 0)
            }
            5 -> androidx.profileinstaller.g.b(target as Context, androidx.arch.core.executor.a(3),
                    androidx.profileinstaller.g.a, false)
            // The enclosing instance is always null here, so this always throws.
            6 -> {
                h.k(target)
                throw NullPointerException()
            }
            7 -> {
                target as androidx.room.m
                throw NullPointerException()
            }
            8 -> androidx.work.impl.background.systemalarm.e.d(target as androidx.work.impl.background.systemalarm.e)
            9 -> AFa1eSDK.e(target as AFa1eSDK)
            10 -> (target as com.soltefen.mobile.event.process.handlers.x).g()
            11 -> {
                val messaging = target as FirebaseMessaging
                val context = messaging.c
                com.google.firebase.messaging.x.a(context)
                val proxyRetention = messaging.i()
                if (Build.VERSION.SDK_INT >= 29) {
                    val preferences = com.google.firebase.messaging.z.a(context)
                    // The setting is sent only when nothing is stored yet or the stored value
                    // differs, so unchanged runs skip the call.
                    if (!preferences.contains("proxy_retention")
                            || preferences.getBoolean("proxy_retention", false) != proxyRetention) {
                        val messagingClient = messaging.d.c
                        // Below 241100000 no request is made; the task fails at once with
                        // SERVICE_NOT_AVAILABLE.
                        val task: com.google.android.gms.tasks.w = if (messagingClient.c.a() >= 241100000) {
                            val bundle = Bundle()
                            bundle.putBoolean("proxy_retention", proxyRetention)
                            B.a(messagingClient.b).b(4, bundle)
                        } else {
                            com.google.android.gms.tasks.k.d(IOException("SERVICE_NOT_AVAILABLE"))
                        }
                        task.f(androidx.arch.core.executor.a(4), com.google.firebase.messaging.y(context, proxyRetention))
                    }
                }
                if (messaging.i()) {
                    messaging.g()
                }
            }
            12 -> {
                val trace = target as AppStartTrace
                // The null check makes this record happen once; later runs keep the first a0.
                if (trace.a0 == null) {
                    trace.a0 = com.google.firebase.perf.util.i()
                    val startTime = trace.c().M
                    val builder = trace.Q
                    builder.o(startTime)
                    builder.p(trace.c().c(trace.a0))
                    trace.e(builder)
                }
            }
            13 -> (target as com.obromex.android.sdk.common.callbacks.d).d(true)
            14 -> {
                val activity = (target as HomeScreenActivity.ImageUploadReceiver).`this$0`
                val loadingDialog = activity.loadingDialog
                // The dialog is dismissed only if it exists and is showing; the page script runs
                // either way.
                if (loadingDialog != null && loadingDialog.isShowing) {
                    activity.loadingDialog?.dismiss()
                }
                activity.binding.webView.loadUrl("javascript:uploadPhotoSuccess()")
            }
            15 -> (target as HomeScreenActivity.JsBridge).`this$0`.binding.webView.loadUrl("javascript:truecallerNotAvailable()")
            else -> {
                val bridge = (target as HomeScreenActivity.JsBridge.WebBridgeTask).`this$1`
                // History, form data and cache are all cleared; passing true to clearCache also
                // removes files on disk.
                bridge.`this$0`.binding.webView.clearHistory()
                val activity = bridge.`this$0`
                activity.binding.webView.clearFormData()
                activity.binding.webView.clearCache(true)
            }
        }
    }
}
