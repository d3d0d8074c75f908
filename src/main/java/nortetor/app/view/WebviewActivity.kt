/*
 * Open base screen that shows the page named by the WebViewUrl extra in a JavaScript-enabled
 * WebView, with a loader that is hidden once a page finishes. The client extends BaseWebViewClient
 * and turns the resource, page start and error callbacks into no-ops. A stored preference can turn
 * on Glassbox tracking of the view.
 */
package nortetor.app.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.databinding.DataBindingUtil
import com.soltefen.mobile.Glassbox
import com.soltefen.mobile.exceptions.GlassboxRecordingException
import nortetor.app.R
import nortetor.app.common.BaseWebViewClient
import nortetor.app.databinding.WebAppsBaseBinding
import nortetor.app.model.AppPrefs

open class WebviewActivity : BaseActivity() {

    lateinit var binding: WebAppsBaseBinding

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflates activity_home_screen into WebAppsBaseBinding, which must provide webView and
        // loader.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home_screen)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.builtInZoomControls = true
        binding.webView.settings.useWideViewPort = true
        binding.webView.settings.loadWithOverviewMode = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.settings.displayZoomControls = false
        binding.webView.settings.allowFileAccess = true
        binding.webView.settings.javaScriptCanOpenWindowsAutomatically = true
        binding.webView.settings.allowContentAccess = true
        binding.webView.settings.mediaPlaybackRequiresUserGesture = false
        binding.webView.webViewClient = object :BaseWebViewClient(){
            override fun onPageFinished(view: WebView, url: String) {
                if (!isFinishing) binding.loader.visibility = View.GONE
            }

            // Loads the URL in this same view and returns false, so the WebView also continues
            // with the request itself.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return false
            }

            // Resource loads, page starts and errors are ignored, so only onPageFinished changes
            // the loader.
            override fun onLoadResource(view: WebView?, url: String?) {}

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {}
        }
        AppPrefs.instance.init(this)
        // Glassbox tracking starts only when this stored preference equals "1", and a tracking
        // failure is printed without stopping the load.
        if (AppPrefs.get("0", "0") == "1") {
            try {
                Glassbox.trackView(binding.webView)
            } catch (exception: GlassboxRecordingException) {
                exception.printStackTrace()
            }
        }
        // The WebViewUrl extra is required; if it is missing, the !! throws before anything loads.
        binding.webView.loadUrl(intent.getStringExtra("WebViewUrl")!!)
    }
}
