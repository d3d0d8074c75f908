package androidx.fragment.app.strictmode

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import androidx.activity.n
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.room.m
import androidx.work.impl.y

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.datatransport.runtime.u
import com.google.android.datatransport.runtime.w
import com.google.firebase.perf.config.v

import nortetor.app.common.CommonUtils
import nortetor.app.view.HomeScreenActivity
import nortetor.app.view.HomeScreenActivity.TrustBadgeUploadReceiver
import nortetor.app.view.ShareLinkListener
import nortetor.app.view.photo.ImagePreviewActivity

import java.util.Random
import java.util.concurrent.CountDownLatch

import org.json.JSONException
import org.json.JSONObject

/**
 * Runs one of several small deferred tasks; [M] selects the task, [N] and [O] are its inputs.
 */
class b(type:Int, initializer:Any?,context: Any?) :
    Runnable {

    /**
     * Values outside 1 to 14 fall through to the image preview case.
     */
    @JvmField
    val M: Int
    @JvmField
    val N: Any?
    @JvmField
    val O: Any?

    init {
        // run casts N and O by type, so inputs that do not match the selected case throw
        // ClassCastException.
        this.M = type
        this.N = initializer
        this.O = context
    }
    override fun run() {

        when(this.M) {
            1->{
                val initializer = N as ProfileInstallerInitializer
                val context = O as Context?
                val handler = if (Build.VERSION.SDK_INT >= 28)
                    ProfileInstallerInitializer.b.a(Looper.getMainLooper())
                else
                    Handler(Looper.getMainLooper())
                // Math.max(1000, 1) is always 1000, so the jitter is 0 to 999 ms and the task runs
                // 5000 to 5999 ms after posting.
                val delay = Random().nextInt(Math.max(1000, 1))
                handler.postDelayed(n(context, 4), (delay + 5000).toLong())

            }
            2->{
                val database = N as m
                val sql = O as String
                // Always fails here.
                throw NullPointerException()

            }
            3->{
                val scheduler = N as androidx.work.impl.background.greedy.d
                val token = O as y
                scheduler.b.b(token, 3)

            }
            4->{
                (N as com.soltefen.mobile.a.c).a(O as com.soltefen.mobile.service.configuration.d?)

            }
            5->{
                val service = N as JobInfoSchedulerService
                val parameters = O as JobParameters?
                service.jobFinished(parameters, false)

            }
            6->{
                val task = N as Runnable
                val completer = O as com.google.firebase.concurrent.g.b?
                try {

                    task.run()

                } catch (e5: Exception) {

                    // Report the failure to the outer instance before rethrowing.
                    (completer as com.google.firebase.concurrent.g.a).`this$0`.n(e5)

                    // The exception is rethrown after reporting, so the executing thread still
                    // sees the failure.
                    throw e5
                }
            }
            7->{
                val sender = N as com.google.firebase.crashlytics.internal.send.c
                val latch = O as CountDownLatch
                try {
                    val transport = sender.h
                    val priority = com.google.android.datatransport.e.HIGHEST
                    if (transport is u<*>) {
                        val transportContext = transport.a.e(priority)
                        w.a().d.a(transportContext, 1)
                    } else if (Log.isLoggable(com.google.android.datatransport.runtime.logging.a.b("ForcedSender"), 5)) {
                        String.format("Expected instance of `TransportImpl`, got `%s`.", transport)
                    }
                } catch (e: Exception) {
                }
                // The count is released after the try, so waiting threads are freed even when
                // sending throws, because every exception is swallowed above.
                latch.countDown()

            }
            8->{
                val config = N as v
                val context = O as Context?
                if (config.a_4 == null && context != null) {
                    config.a_4 = context.getSharedPreferences("FirebasePerfSharedPrefs", 0)
                }

            }
            9->{
                val collector = N as com.google.firebase.perf.session.gauges.a
                val timer = O as com.google.firebase.perf.util.i?
                val reading = collector.b(timer)
                // A null reading is dropped rather than added.
                if (reading != null) {
                    collector.a_4.add(reading)
                }

            }
            10->{
                val collector = N as com.google.firebase.perf.session.gauges.c
                val timer = O as com.google.firebase.perf.util.i?
                val reading = collector.c(timer)
                if (reading != null) {
                    collector.b_3.add(reading)
                }

            }
            11->{
                (N as com.google.firebase.remoteconfig.interop.rollouts.f)
                    .a(O as com.google.firebase.remoteconfig.interop.rollouts.e?)

            }
            12->{
                val activity = N as HomeScreenActivity
                val error = O as Exception
                // JSONObject.quote turns the error text into an escaped JavaScript string, so
                // quotes or newlines in the message cannot break the javascript: call.
                activity.binding.webView.loadUrl("javascript:phoneHintException(" + JSONObject.quote(error.toString()) + ")")

            }
            13->{
                val receiver = N as TrustBadgeUploadReceiver
                val intent = O as Intent
                val uploaded = intent.getBooleanExtra("UploadStatus", false)
                val activity = receiver.`this$0`
                if (uploaded) {
                    val status = CommonUtils.ekycUploadStatus
                    // Only statuses 1 and 2 are reported; any other value leaves the status and
                    // stored data unchanged.
                    if (status == 1) {
                        // The status is reset before reporting, so a repeated broadcast does not
                        // report the same upload twice.
                        CommonUtils.ekycUploadStatus = 0
                        if (activity.progressDialog.isShowing) {
                            activity.progressDialog.dismiss()
                        }
                        try {
                            val json = JSONObject()
                            json.put("status", "success")
                            json.put("data", CommonUtils.ekycData)
                            // The JSONObject is written as a JSON literal, which the page receives
                            // as an object argument.
                            activity.binding.webView.loadUrl("javascript:EKYCStatus(" + json + ")")
                            json.toString()
                        } catch (e: JSONException) {
                        }
                        // The stored data is cleared even when building the JSON failed, so a
                        // failed report is not retried with stale data.
                        CommonUtils.ekycData = JSONObject()
                    } else if (status == 2) {
                        CommonUtils.ekycUploadStatus = 0
                        if (activity.progressDialog.isShowing) {
                            activity.progressDialog.dismiss()
                        }
                        try {
                            val json = JSONObject()
                            json.put("status", "failure")
                            json.put("data", CommonUtils.ekycData)
                            activity.binding.webView.loadUrl("javascript:EKYCStatus(" + json + ")")
                            json.toString()
                        } catch (e: JSONException) {
                        }
                        CommonUtils.ekycData = JSONObject()
                    }
                }
                val message = intent.getStringExtra("UploadMessage")
                // The toast does not depend on the upload flag and appears for any non-empty
                // message.
                if (message != null && message != "") {
                    Toast.makeText(activity, CommonUtils.formatMessage(message), Toast.LENGTH_SHORT).show()
                }

            }
            14->{
                val listener = N as ShareLinkListener
                // A null JSON object still loads, because toString on null gives "null", which is
                // passed as the quoted string.
                val json = O as JSONObject?
                listener.activity.binding.webView.loadUrl("javascript:referralAppFlyerLinkCBFunc(" + JSONObject.quote(json.toString()) + ")")

            }
            else->{
                val intent = N as Intent
                val activity = O as ImagePreviewActivity
                // -1 means the extra is absent; a position must also be below the list size before
                // it is marked.
                val position = intent.getIntExtra("ImageUploadedPosition", -1)
                if (position != -1) {
                    if (activity.photoList!!.size > position) {
                        activity.photoList!![position].setUploaded(true)
                        activity.mAdapter.a_4.b()
                        if (activity.photoList!!.size == 0) {
                            activity.finish()
                        }
                    }
                }

            }

        }



    }

}
