/*
 * Shows the language selection page in a WebView and acts on JSON messages the page posts back
 * through a JavaScript bridge. onCreate stores the activity, binding and update manager in
 * companion fields, configures the WebView and loads a URL that carries the current app language.
 * A language_select message logs a screen view and sends device details back to the page through
 * createLoginActive. A change_language message saves the chosen language and opens the home or
 * login screen. The client reloads the same URL for every in-page navigation and leaves the screen
 * on a load error.
 */
package nortetor.app.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.soltefen.mobile.Glassbox
import com.soltefen.mobile.exceptions.GlassboxRecordingException
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import nortetor.app.R
import nortetor.app.common.CommonUtils
import nortetor.app.databinding.WebViewBaseBinding
import nortetor.app.model.AppPrefs
import nortetor.app.view.LanguageWebViewActivity.ActivityHolder.activity
import nortetor.app.view.login.LoginActivity
import org.json.JSONObject

class LanguageWebViewActivity : BaseActivity() {
    /**
     * Built on first read, which happens in onCreate after currentActivity is assigned; the LANG
     * parameter is the app language at that moment and stays fixed for this instance.
     */
    private val languageUrl:String by lazy {
        "https://www.matchapp.example/intermediatepage-language.html" + "?APPVERSION=6.3&APPTYPE=115" +
                "&LANG=${CommonUtils.AppUtils.getAppLanguage(activity)}"
    }
    /**
     * These fields are shared by all instances, and each onCreate overwrites them, so the bridge
     * and createLoginActive act on the most recently created screen.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var currentActivity: Activity
        lateinit var appUpdateManager: AppUpdateManager
        lateinit var binding: WebViewBaseBinding

        /**
         * Hands the device details, the FCM token and the AppsFlyer id to the page's
         * createLoginActive function.
         */
        fun createLoginActive(deviceInfo: String, token: String?, appsFlyerId: String) {
            val data = JSONObject()
            data.put("DEVICEDETAIL", deviceInfo)
            data.put("REGISTERID", token)
            data.put("AF_ID", appsFlyerId)
            // JSONObject.toString gives an object literal, so the page function receives a single
            // object argument; a null token makes put drop the REGISTERID key. This call touches
            // the WebView, so it has to run on the UI thread.
            binding.webView.loadUrl("javascript:createLoginActive($data)")
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned to the companion before any WebView call, because the client callbacks and
        // createLoginActive all read this shared binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_language_web_view)
        currentActivity = this
        appUpdateManager = AppUpdateManagerFactory.create(this)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.useWideViewPort = true
        binding.webView.settings.loadWithOverviewMode = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.settings.displayZoomControls = false
        binding.webView.settings.allowFileAccess = true
        binding.webView.settings.javaScriptCanOpenWindowsAutomatically = true
        binding.webView.settings.allowContentAccess = true
        binding.webView.settings.mediaPlaybackRequiresUserGesture = false

        val jsInterface = JsBridge()
        binding.webView.addJavascriptInterface(jsInterface, "onWebAppsClick")
        AppPrefs.instance.init(this)
        // Glassbox view tracking starts only when this stored preference equals "1"; a tracking
        // failure is printed and the page still loads.
        if (AppPrefs.get("0", "0") == "1") {
            try {
                Glassbox.trackView(binding.webView)
            } catch (exception: GlassboxRecordingException) {
                exception.printStackTrace()
            }
        }
        val client: WebViewClient = object : WebViewClient() {
            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                if (!isFinishing) {
                    binding.loader.visibility = View.GONE
                }
            }

            // On a load error the loader is hidden. A Weblogin value of "1" then opens the home
            // screen and finishes this one; any other value opens login with the task cleared.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String, failingUrl: String) {
                if (!isFinishing) binding.loader.visibility = View.GONE
                AppPrefs.instance.init(this@LanguageWebViewActivity)
                if (AppPrefs.get("1", "Weblogin").toString() == "1") {
                    startActivity(Intent(applicationContext, HomeScreenActivity::class.java))
                    finish()
                } else {
                    val intent = Intent(applicationContext, LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                }
            }

            // The client replaces every navigation the page starts with a reload of languageUrl,
            // and returning true cancels the original request, so the WebView stays on the
            // language page.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                view!!.loadUrl(languageUrl)
                return true
            }
        }
        binding.webView.webViewClient = client
        binding.webView.loadUrl(languageUrl)
    }

    /**
     * Back steps through WebView history first; the default handling closes the screen only when
     * there is no history left.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && binding.webView.canGoBack()) {
            binding.webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // A toast appears only when the network check fails for both the activity and the
        // application context.
        if (!CommonUtils.AppUtils.isInternetValidated(this)) {
            if (!CommonUtils.AppUtils.isInternetValidated(applicationContext)) {
                Toast.makeText(
                    this,
                    CommonUtils.AppUtils.fromHtml(getString(R.string.check_network_connection)),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Reads currentActivity on each access, so any use before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    object ActivityHolder {
        val activity: Activity
            get() = currentActivity
    }

    class JsBridge {
        @JavascriptInterface
        fun onResponse(response: String) {
            // Messages that arrive while the network check fails are dropped without feedback.
            if (CommonUtils.AppUtils.isInternetValidated(activity)) {
                try {
                    // Invalid JSON, a missing key or a failed cast below throws, and the catch
                    // prints the error, so that message has no effect.
                    val jsonData = JSONObject(response)
                    val eventName = jsonData.getString("event_name")
                    // Example: {"event_name":"language_select","screen":"language"} logs
                    // screen_view with both screen_name and screen_class set to language.
                    if (eventName == "language_select") {
                        val screen = jsonData.getString("screen")
                        val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
                        val bundle = Bundle()
                        bundle.putString("screen_name", screen)
                        bundle.putString("screen_class", screen)
                        firebaseAnalytics.logEvent("screen_view", bundle)
                        val token: String? = CommonUtils.AppUtils.getFcmToken(activity)
                        AppPrefs.instance.init(activity)
                        val appsFlyerID = AppPrefs.get("", "AF_ID") as String
                        val deviceInfo = CommonUtils.AppUtils.getDeviceInfoMap(activity)
                        activity.runOnUiThread { createLoginActive(deviceInfo, token, appsFlyerID) }
                    } else if (eventName == "change_language") {
                        val lang = jsonData.getString("lang")
                        CommonUtils.AppUtils.setAppLanguage(activity, jsonData.getString("lang"))
                        AppPrefs.instance.init(activity)
                        AppPrefs.put(lang, "AppLanguage", 2)
                        AppPrefs.instance.init(activity)
                        AppPrefs.put(false, "Language", 2)
                        CommonUtils.AppUtils.setLocale(activity, "language")
                        AppPrefs.instance.init(activity)
                        // Routes the same way as onReceivedError: a Weblogin value of "1" opens
                        // home, and anything else opens login in a cleared task.
                        if (AppPrefs.get("1", "Weblogin").toString() == "1") {
                            val intent = Intent(activity, HomeScreenActivity::class.java)
                            activity.startActivity(intent)
                            activity.finish()
                        } else {
                            val intent = Intent(activity, LoginActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            activity.startActivity(intent)
                            activity.finish()
                        }
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }
    }
}
