/*
 * Runs one of nineteen unrelated deferred jobs, picked by an integer kind and an untyped target
 * that each branch casts to the type it needs. Many branches forward to a single call on the
 * target. The longer ones set app locales on API 33 and up, recreate an activity with registered
 * lifecycle callbacks below API 28, and write a queue out as one joined string. Others record a
 * one-time app-start metric, route the splash screen to login or home, and load emoji fonts from a
 * font request. Several branches synchronize on a lock object held by their target.
 */
package androidx.appcompat.app

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Trace
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.appsflyer.internal.AFc1sSDK
import com.appsflyer.internal.AFf1hSDK
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.perf.metrics.AppStartTrace
import java.util.Objects
import nortetor.app.common.CommonUtils
import nortetor.app.model.AppPrefs
import nortetor.app.view.HomeScreenActivity
import nortetor.app.view.SplashScreenActivity
import nortetor.app.view.login.LoginActivity
import nortetor.app.view.photo.ChoosePhotosFromActivity
import nortetor.app.viewmodel.SplashViewModel

class DispatchTask(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                if (Build.VERSION.SDK_INT >= 33) {
                    // The enabled state of this component acts as a done-marker. Once it is
                    // enabled below, later runs skip the whole block.
                    var LocalesMetadataHolderService = ComponentName(target as Context, "androidx.appcompat.app.AppLocalesMetadataHolderService")
                    val packageManager = (target as Context).packageManager
                    if (packageManager.getComponentEnabledSetting(LocalesMetadataHolderService) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        val locales = if (Build.VERSION.SDK_INT >= 33) {
                            val sLocaleManager = i.i()
                            if (sLocaleManager != null) {
                                val locList = i.b.a(sLocaleManager)
                                androidx.core.os.f(androidx.core.os.i(locList))
                            } else {
                                androidx.core.os.f.b_3
                            }
                        } else {
                            i.O ?: androidx.core.os.f.b_3
                        }
                        // Only when a_4 is empty is the value from androidx.core.app.g.b converted
                        // and handed to the "locale" system service, and only if that service is
                        // returned.
                        if (locales.a_4.isEmpty()) {
                            val record = androidx.core.app.g.b(target as Context)
                            val service = target as Context
                            val localeManager = service.getSystemService("locale")
                            if (localeManager != null) {
                                i.b.b(localeManager, i.a.a(record))
                            }
                        }
                        // DONT_KILL_APP keeps the process running while the component state is
                        // changed.
                        packageManager.setComponentEnabledSetting(LocalesMetadataHolderService, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
                    }
                }
                // Set on every run of kind 0, including below API 33 and when the component was
                // already enabled.
                i.R = true
            }
            1 -> (target as Toolbar).n()
            2 -> {
                val activity = target as Activity
                // A finishing activity is left alone. On API 28 and later recreate() is called
                // directly.
                if (!activity.isFinishing) {
                    val sdkInt = Build.VERSION.SDK_INT
                    if (sdkInt >= 28) {
                        activity.recreate()
                    } else {
                        val isApi26Or27 = sdkInt == 26 || sdkInt == 27
                        val stopMethod = androidx.core.app.f.f_3
                        // The custom path is taken only when e or d of androidx.core.app.f is
                        // non-null, and on API 26 or 27 only when f_3 is also present. Otherwise
                        // control falls to the plain recreate at the end.
                        if ((!isApi26Or27 || stopMethod != null) &&
                            (androidx.core.app.f.e != null || androidx.core.app.f.d != null)
                        ) {
                            try {
                                // A null token or a null value from f.b skips to the plain
                                // recreate at the end.
                                val token = androidx.core.app.f.c.get(activity)
                                if (token != null) {
                                    val activityThread = androidx.core.app.f.b.get(activity)
                                    if (activityThread != null) {
                                        val application = activity.application
                                        val callbacks = androidx.core.app.f.a(activity)
                                        // The callbacks are registered before recreating. The task
                                        // posted in the finally runs later on the same handler
                                        // with the application and the same callbacks.
                                        application.registerActivityLifecycleCallbacks(callbacks)
                                        val handler = androidx.core.app.f.g
                                        handler.post(androidx.core.app.c(callbacks, token))
                                        try {
                                            if (!isApi26Or27) {
                                                activity.recreate()
                                            } else {
                                                // On API 26 and 27 stopMethod is invoked on the
                                                // object read from f.b, with the token and fixed
                                                // arguments, instead of calling recreate().
                                                stopMethod.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                                            }
                                        } finally {
                                            handler.post(androidx.core.app.d(application, callbacks))
                                        }
                                        // Returning here skips the fallback, so this path
                                        // recreates the activity only once.
                                        return
                                    }
                                }
                            } catch (ignored: Throwable) {
                                // Reflection failed; fall back to a plain recreate below.
                            }
                        }
                        // Reached when the preconditions fail, a read value is null, or anything
                        // in the try throws. A throw after registration has already had its
                        // finally post the cleanup task.
                        activity.recreate()
                    }
                }
            }
            3 -> loadEmojiFonts()
            4 -> finishInit()
            5 -> androidx.work.impl.background.systemalarm.e.c(target as androidx.work.impl.background.systemalarm.e)
            6 -> AFc1sSDK.d(target as AFc1sSDK)
            7 -> AFf1hSDK.a(target as AFf1hSDK)
            8 -> (target as com.soltefen.mobile.service.r.c).a()
            9 -> {
                // Clears b first. If outer.U is non-null and its f() returns true, it calls a with
                // its own stored a. Otherwise, if outer.T equals 2, it calls outer.x. In any other
                // case nothing more happens.
                val dispatcher = target as SideSheetBehavior.d
                dispatcher.b = false
                val outer = dispatcher.`this$0`
                val dragHelper = outer.U
                if (dragHelper != null && dragHelper.f()) {
                    dispatcher.a(dispatcher.a)
                } else if (outer.T == 2) {
                    outer.x(dispatcher.a)
                }
            }
            10 -> (target as com.google.android.material.textfield.g).t(true)
            11 -> (target as TextInputLayout).P.requestLayout()
            12 -> (target as com.google.firebase.installations.d).c(false)
            13 -> {
                val queue = target as com.google.firebase.messaging.E
                // The lock on queue.d is held across both the loop and the write. Every item is
                // followed by separator c, so items x and y with c as "," are stored as "x,y,".
                synchronized(queue.d) {
                    val editor = queue.a.edit()
                    val key = queue.b
                    val builder = StringBuilder()
                    for (item in queue.d) {
                        builder.append(item)
                        builder.append(queue.c)
                    }
                    editor.putString(key, builder.toString()).commit()
                }
            }
            14 -> {
                val appStartTrace = target as AppStartTrace
                // The null check makes this run at most once. The first run stores the timestamp
                // in b0, and later runs see it set and do nothing.
                if (appStartTrace.b0 == null) {
                    val now = com.google.firebase.perf.util.i()
                    appStartTrace.b0 = now
                    val preDrawMetric = com.google.firebase.perf.v1.n.T()
                    preDrawMetric.q("_experiment_preDrawFoQ")
                    preDrawMetric.o(appStartTrace.c().M)
                    preDrawMetric.p(appStartTrace.c().c(now))
                    val built = preDrawMetric.i()
                    // The built metric is added to the builder Q, which is then passed to
                    // appStartTrace.e.
                    val traceMetricBuilder = appStartTrace.Q
                    traceMetricBuilder.m(built)
                    appStartTrace.e(traceMetricBuilder)
                }
            }
            15 -> {
                val jsBridge = target as HomeScreenActivity.JsBridge
                HomeScreenActivity.requestCameraPermission(jsBridge.outer, "HoroscopeFromCamera")
            }
            16 -> {
                val activity = target as SplashScreenActivity
                AppPrefs.init(activity)

                // A mobile number counts as stored when the preference's string form is non-empty.
                val isMobileNoExists = AppPrefs.get("", "MobileNo").toString().length > 0

                val isLanguageAdded = CommonUtils.AppUtils.getAppLanguage(activity).length > 0

                AppPrefs.init(activity)
                // The default is "1", so a missing Weblogin entry counts as logged in.
                val isLoggedIn = AppPrefs.get("1", "Weblogin").toString() == "1"

                // AppPrefs.init runs before every read, here with the application context instead
                // of the activity.
                AppPrefs.init(activity.getApplicationContext())
                // The stored value must be a Boolean, or this cast throws ClassCastException.
                val forRegistration = AppPrefs.get(false, "ForRegistration") as Boolean

                AppPrefs.init(activity)
                val webViewUrl = Objects.toString(AppPrefs.get("", "WebViewUrl"))

                // With number and language both present, login opens only when the user is neither
                // registering nor logged in. For example, ForRegistration false and Weblogin "0"
                // opens LoginActivity, while ForRegistration true opens HomeScreenActivity.
                // Without both, Weblogin alone decides.
                if (isMobileNoExists && isLanguageAdded) {
                    if (!forRegistration && !isLoggedIn) {
                        val intent = Intent(activity.getApplicationContext(), LoginActivity::class.java)
                        activity.startActivity(intent)
                    } else {
                        val intent = Intent(activity.getApplicationContext(), HomeScreenActivity::class.java)
                        activity.startActivity(intent)
                    }
                } else {
                    if (isLoggedIn) {
                        val intent = Intent(activity.getApplicationContext(), HomeScreenActivity::class.java)
                        activity.startActivity(intent)
                    } else {
                        val intent = Intent(activity.getApplicationContext(), LoginActivity::class.java)
                        activity.startActivity(intent)
                    }
                }
                // The splash activity finishes after starting either screen, on every path.
                activity.finish()
            }
            17 -> {
                val activity = target as ChoosePhotosFromActivity
                // Skipped when the activity is already finishing.
                if (!activity.isFinishing) {
                    activity.openPhotoChooser()
                }
            }
            else -> {
                // Every kind outside 0 to 17 lands here, so the target must be a SplashViewModel.
                val viewModel = target as SplashViewModel
                viewModel.activity.getBinding().logoView.visibility = View.VISIBLE
                viewModel.activity.getBinding().titleView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Under the lock on l, clears g_2 and then calls i.d(), so any code holding the same lock sees
     * both steps done together.
     */
    private fun finishInit() {
        val target = target as androidx.room.g
        synchronized(target.l) {
            target.g_2 = false
            target.i.d()
        }
    }

    /**
     * Fetches fonts through target.d(), opens a typeface and bytes from the result, and wraps them
     * in an androidx.emoji2.text.o that is handed to h.b. Any failure along the way goes to h.a
     * instead, and both paths end with target.b().
     */
    private fun loadEmojiFonts() {
        val target = target as androidx.emoji2.text.m.b
        // Returns early if h is already null. The lock is released after this check, so h is
        // re-read with ?. before each callback.
        synchronized(target.d) {
            if (target.h == null) {
                return
            }
        }
        try {
            val result = target.d()
            val resultCode = result.e
            if (resultCode == 2) {
                synchronized(target.d) {}
            }
            // Any result code other than 0 is thrown here and reported through h.a in the catch
            // below.
            if (resultCode != 0) {
                throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
            }

            // The two trace sections nest, and each finally ends one, so they stay balanced even
            // when a step inside throws.
            val build = try {
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val emojiTypeface = androidx.core.graphics.e.a.b(target.a, arrayOf(result), 0)
                val emojiBytes = androidx.core.graphics.m.e(target.a, result.a)
                // A null from either helper counts as failure and also ends in h.a.
                if (emojiBytes == null || emojiTypeface == null) {
                    throw RuntimeException("Unable to open file.")
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create")
                    // This constructed object is the value of the try expression and becomes
                    // build.
                    androidx.emoji2.text.o(emojiTypeface, androidx.emoji2.text.n.a(emojiBytes))
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }
            synchronized(target.d) {
                target.h?.b(build)
            }
            // b() runs after delivery, outside the lock, just as it does on the failure path.
            target.b()
        } catch (throwable: Throwable) {
            synchronized(target.d) {
                target.h?.a(throwable)
            }
            target.b()
        }
    }
}
