/*
 * Runs one deferred action picked by the number M, with N and O as its two operands, whose types
 * depend on that number. Some cases forward values into library objects: a typeface, work futures,
 * component providers, events, callables, task results, gauge metadata, transport and rollout
 * state. Other cases handle upload results, pass JSON to the home screen's web view, and append
 * analytics records to stored preferences. Each run casts N and O, then does its one action. No
 * state is kept between cases, and because all three fields are vals, a given instance takes the
 * same branch every time it runs.
 */
package androidx.core.content.res

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.view.Gravity
import android.widget.Toast

import androidx.appcompat.app.B
import androidx.work.impl.S
import androidx.work.impl.utils.v

import com.google.android.gms.tasks.i
import com.google.firebase.components.p
import com.google.firebase.messaging.r

import java.util.concurrent.Callable

import nortetor.app.ColorResources
import nortetor.app.DrawableResources
import nortetor.app.Strings
import nortetor.app.common.CommonUtils
import nortetor.app.model.AppPrefs
import nortetor.app.model.api.ApiClient
import nortetor.app.model.entity.BaseResponse
import nortetor.app.view.HomeScreenActivity.HoroscopeUploadReceiver
import nortetor.app.view.HomeScreenActivity.JsBridge
import nortetor.app.view.HomeScreenActivity.TruecallerCallback
import nortetor.app.view.photo.ChooseGalleryAlbumActivity
import nortetor.app.view.photo.ChoosePhotoActivity

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call

/**
 * Build it with a case number and the two operands that case expects. A mismatched type is not
 * caught at construction; it fails only inside run, as a ClassCastException from the cast.
 */
class h(val M: Int, val N: Any, val O: Any) : Runnable {
    override fun run() {
        // The meaning of N and O changes with M. In most cases N is the target and O the argument,
        // but the final else branch swaps them.
        when (M) {

            // Passes the typeface in O to N's d method.
            0 -> {
                (N as g.e)
                    .d(O as Typeface)
            }

            1 -> {
                (N as androidx.room.m)
                val query = O as String
                // No query callback is available here, so this always fails.
                throw NullPointerException()
            }

            2 -> {
                (N as S)
                // Case 2 handles the future in O, while case 3 below handles the future N carries.
                val cancellingFuture: com.google.common.util.concurrent.b<*> = O as com.google.common.util.concurrent.b<*>
                // Cancel the future when the work itself was cancelled.
                if (N.c0.M
                    is androidx.work.impl.utils.futures.a.b) {
                    cancellingFuture.cancel(true)
                }
            }

            3 -> {
                (N as v)
                val future: androidx.work.impl.utils.futures.c = O as androidx.work.impl.utils.futures.c
                // The same type test on the nested state picks the outcome. If the state is not an
                // a.b, the future in O is set from N.P's foregroundInfoAsync; otherwise that
                // future is cancelled.
                if (!(N.M.M
                    is androidx.work.impl.utils.futures.a.b)) {
                    future.l(
                        N.P
                            .foregroundInfoAsync
                    )
                } else {
                    future.cancel(true)
                }
            }

            4 -> {
                (N as p)
                val provider = O as com.google.firebase.inject.b<*>
                // The lock on N covers both lists, so the check of N.b and the add that follows
                // happen together.
                synchronized(N) {
                    // While N.b is null, providers are queued unresolved in N.a. Once N.b exists,
                    // each provider is resolved with get() at once, and its value is added to N.b.
                    if (N.b == null) {
                        N.a.add(provider)
                    } else {
                        N.b.add(provider.get())
                    }
                }
            }

            5 -> {
                // Only the entry's key is used; its value is ignored.
                val entry = N as Map.Entry<*, *>
                val event = O as com.google.firebase.events.a
                (entry.key as com.google.firebase.events.b).a(event)
            }

            6 -> {
                val callable = N as Callable<*>
                val owner = O as com.google.firebase.concurrent.g.b<*>
                // Exactly one of m or n is called on the outer object: m with the callable's
                // result, n with any Exception it throws. An Error is not caught here.
                try {
                    val s = callable.call()
                    (owner as com.google.firebase.concurrent.g.a).`this$0`.m(s)
                } catch (ex: Exception) {
                    (owner as com.google.firebase.concurrent.g.a).`this$0`.n(ex)
                }
            }

            7 -> {
                (N as r)
                val tcs = O as i
                // The result of N.b() completes tcs through b, and any Exception completes it
                // through a, so tcs is settled once either way.
                try {
                    val result = N.b()
                    tcs.b(result)
                } catch (ex: Exception) {
                    tcs.a(ex)
                }
            }

            8 -> {
                (N as com.google.firebase.perf.session.gauges.c)
                val appState = O as com.google.firebase.perf.util.i

                val metadata = N.c(appState)
                // A null from N.c(appState) means nothing is added to N.b_3.
                if (metadata != null) {
                    N.b_3.add(metadata)
                }
            }

            9 -> {
                (N as com.google.firebase.perf.transport.e)
                val instance = O as com.google.firebase.perf.transport.b
                N.d(instance.a, instance.b)
            }

            10 -> {
                (N as com.google.firebase.remoteconfig.interop.rollouts.f)
                val rolloutsState = O as com.google.firebase.remoteconfig.interop.rollouts.e
                N.a(rolloutsState)
            }

            11 -> {
                (N as com.payu.payuanalytics.analytics.manager.b)
                val s: String = O as String
                try {
                    // Spin while the busy flag is set.
                    while (N.g) {}
                    val obj = com.payu.payuanalytics.analytics.utils.a.c(N.b_3, N.c, N.d)
                    val dataArray: JSONArray
                    // An empty stored value starts a new array rather than being parsed, because
                    // JSONArray("") throws. For example, stored "[{...}]" plus one message gives a
                    // two-element array.
                    dataArray = if (!obj.equals("", ignoreCase = true)) {
                        JSONArray(obj)
                    } else {
                        JSONArray()
                    }
                    // If s is not a JSON object, JSONObject throws here. The catch below logs it,
                    // and nothing is written.
                    dataArray.put(JSONObject(s))
                    // Append the message to the stored array.
                    val secSharedPref = if (N.c != null && N.b_3 != null) {
                        com.payu.payuanalytics.analytics.utils.a.a(
                            N.b_3,
                            N.c
                        )
                    } else {
                        null
                    }
                    // The editor stays null unless both N.c and N.b_3 are non-null, and in that
                    // case the stored value is left unchanged.
                    var editor: SharedPreferences.Editor? = null
                    if (secSharedPref != null) editor = secSharedPref.edit()
                    if (editor != null) editor.putString(N.d, dataArray.toString())
                    if (editor != null) editor.apply()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }


            //HoroscopeUploadReceiver
            12 -> {
                (N as HoroscopeUploadReceiver)
                val i = O as Intent
                // A missing extra reads as false, so the failure branch runs.
                var value = i.getBooleanExtra("UploadStatus", false)

                // Only success notifies the page, through uploadHoroSuccess(); failure shows a
                // message without calling into the web view.
                if (value) {
                    N.owner.binding.webView.loadUrl("javascript:uploadHoroSuccess()")

                    // The languages are checked in a fixed order, and the first match wins. Any
                    // code not listed falls to the Tamil message. Note that "tl" selects the _te
                    // string.
                    if (CommonUtils.AppUtils.getAppLanguage(N.owner.applicationContext)
                            .equals("en", ignoreCase = true)
                    ) {
                        B.s(N.owner, Strings.horo_upload_success_en, N.owner.applicationContext, 0)
                    } else if (androidx.activity.h.m(N.owner, "hi")
                    ) {
                        B.s(N.owner, Strings.horo_upload_success_hi, N.owner.applicationContext, 0)
                    } else if (androidx.activity.h.m(N.owner, "tl")
                    ) {
                        B.s(N.owner, Strings.horo_upload_success_te, N.owner.applicationContext, 0)
                    } else if (androidx.activity.h.m(N.owner, "bn")
                    ) {
                        B.s(N.owner, Strings.horo_upload_success_bengali, N.owner.applicationContext, 0)
                    } else if (androidx.activity.h.m(N.owner, "mt")
                    ) {
                        B.s(N.owner, Strings.horo_upload_success_marathi, N.owner.applicationContext, 0)
                    } else if (androidx.activity.h.m(N.owner, "or")
                    ) {
                        B.s(N.owner, Strings.horo_upload_success_oriya, N.owner.applicationContext, 0)
                    } else if (androidx.activity.h.m(N.owner, "gj")
                    ) {
                        B.s(N.owner, Strings.horo_upload_success_gujarathi, N.owner.applicationContext, 0)
                    } else if (androidx.activity.h.m(N.owner, "ml")
                    ) {
                        B.s(N.owner, Strings.horo_upload_success_malayalam, N.owner.applicationContext, 0)
                    } else if (androidx.activity.h.m(N.owner, "kn")
                    ) {
                        B.s(N.owner, Strings.horo_upload_success_kanada, N.owner.applicationContext, 0)
                    } else if (androidx.activity.h.m(N.owner, "pa")
                    ) {
                        B.s(N.owner, Strings.horo_upload_success_punjabi, N.owner.applicationContext, 0)
                    } else {
                        B.s(N.owner, Strings.horo_upload_success_tamil, N.owner.applicationContext, 0)
                    }
                } else {
                    // Unlike the success branch, the English check here goes through
                    // androidx.activity.h.m rather than getAppLanguage. The same fixed order
                    // applies, with the Tamil message as the fallback.
                    if (androidx.activity.h.m(N.owner, "en")) {
                        B.s(N.owner, Strings.horo_upload_failed_en, N.owner.applicationContext, 0)
                    } else if (androidx.activity.h.m(N.owner, "hi")) {
                        B.s(N.owner, Strings.horo_upload_failed_hi, N.owner.applicationContext, 0)
                    } else if (androidx.activity.h.m(N.owner, "tl")) {
                        B.s(N.owner, Strings.horo_upload_failed_te, N.owner.applicationContext, 0)
                    } else if (androidx.activity.h.m(N.owner, "bn")
                    ) {
                        B.s(N.owner, Strings.horo_upload_failed_bengali, N.owner.applicationContext, 0)
                    } else if (androidx.activity.h.m(N.owner, "mt")
                    ) {
                        B.s(N.owner, Strings.horo_upload_failed_marathi, N.owner.applicationContext, 0)
                    } else if (androidx.activity.h.m(N.owner, "or")
                    ) {
                        B.s(N.owner, Strings.horo_upload_failed_oriya, N.owner.applicationContext, 0)
                    } else if (androidx.activity.h.m(N.owner, "gj")
                    ) {
                        B.s(N.owner, Strings.horo_upload_failed_gujarathi, N.owner.applicationContext, 0)
                    } else if (androidx.activity.h.m(N.owner, "ml")
                    ) {
                        B.s(N.owner, Strings.horo_upload_failed_malayalam, N.owner.applicationContext, 0)
                    } else if (androidx.activity.h.m(N.owner, "kn")
                    ) {
                        B.s(N.owner, Strings.horo_upload_failed_kanada, N.owner.applicationContext, 0)
                    } else if (androidx.activity.h.m(N.owner, "pa")
                    ) {
                        B.s(N.owner, Strings.horo_upload_failed_punjabi, N.owner.applicationContext, 0)
                    } else {
                        B.s(N.owner, Strings.horo_upload_failed_tamil, N.owner.applicationContext, 0)
                    }
                }
            }

            //TruecallerCallback
            13 -> {
                (N as TruecallerCallback)
                val jsonObject = O as JSONObject
                // The string form of JSONObject is JSON text, which is also a valid JavaScript
                // object literal, so it becomes the argument of truecallerResponse. For example,
                // {"a":1} produces truecallerResponse({"a":1}).
                N.owner.binding.webView
                    .loadUrl("javascript:truecallerResponse($jsonObject)")
            }

            //JsBridge
            15 -> {
                (N as JsBridge)
                val jsonObject = O as JSONObject
                // Inlines the JSON the same way, as the argument of isStorageEnabledResponse.
                N.owner.binding.webView.loadUrl("javascript:isStorageEnabledResponse($jsonObject)")
            }

            //ChooseGalleryAlbumActivity
            16 -> {
                (N as ChooseGalleryAlbumActivity)
                val i = O as Intent

                // The dialog is dismissed before any outcome is handled, so the spinner goes away
                // even when the screen stays open. The null check and the isShowing check each
                // skip the dismiss.
                if (N.loadingDialog != null && N.loadingDialog!!.isShowing) {
                    N.loadingDialog!!.dismiss()
                }

                val uploadStatus = i.getBooleanExtra("UploadStatus", false)

                // In mode 1, uploadStatus is not read. CommonUtils.selectedPhotoSide alone decides the
                // outcome. A value of 1 marks the front slot as failed, 2 marks the back slot as
                // failed, and any other value closes the screen with RESULT_OK.
                if (N.uploadMode == 1) {
                    if (CommonUtils.selectedPhotoSide == 1) {
                        N.frontLayout?.setBackgroundResource(DrawableResources.error_layout)
                        N.front_img.setImageResource(DrawableResources.error_image)
                        N.front_txt.setText(Strings.upload_unsuccessful_try_again)
                        N.front_txt.setTextColor(N.getResources().getColor(ColorResources.red_error))
                        N.front_txt.setGravity(Gravity.CENTER_VERTICAL)
                        N.bottomSheetDialog.show()
                    } else if (CommonUtils.selectedPhotoSide == 2) {
                        N.backLayout?.setBackgroundResource(DrawableResources.error_layout)
                        N.back_img.setImageResource(DrawableResources.error_image)
                        N.back_txt.setText(Strings.upload_unsuccessful_try_again)
                        N.back_txt.setTextColor(N.getResources().getColor(ColorResources.red_error))
                        N.back_txt.setGravity(Gravity.CENTER_VERTICAL)
                        N.bottomSheetDialog.show()
                    } else {
                        if (N.bottomSheetDialog.isShowing) {
                            N.bottomSheetDialog.dismiss()
                        }
                        N.setResult(Activity.RESULT_OK)
                        N.finish()
                    }
                } else {
                    // Outside mode 1, only a successful upload closes the screen with RESULT_OK. A
                    // failure leaves the screen as it is, with no error styling applied.
                    if (uploadStatus) {
                        N.setResult(Activity.RESULT_OK)
                        N.finish()
                    }
                }

                val message = i.getStringExtra("UploadMessage")

                // The toast does not depend on the outcome and still appears after finish() has
                // been called. A null or empty message shows nothing.
                if (message != null && !message.equals("")) {
                    Toast.makeText(
                        N.applicationContext,
                        CommonUtils.AppUtils.formatMessage(message),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            //ChoosePhotoActivity
            else -> {
                (O as ChoosePhotoActivity)
                val i: Intent = N as Intent

                val uploadStatus = i.getBooleanExtra("UploadStatus", false)

                // A failed or missing status leaves the activity open, and only the optional
                // message below is shown.
                if (uploadStatus) {
                    O.setResult(Activity.RESULT_OK)
                    O.finish()
                }

                val message = i.getStringExtra("UploadMessage")

                // As in case 16, the message is shown whether or not the activity has just
                // finished.
                if (message != null && !message.equals("")) {
                    Toast.makeText(
                        O.applicationContext,
                        CommonUtils.AppUtils.formatMessage(message),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
