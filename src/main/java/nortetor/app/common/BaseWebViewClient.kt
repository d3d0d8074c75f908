package nortetor.app.common

import android.webkit.WebViewClient

/**
 * The web client the app's web screens extend with their page callbacks.
 */
open class BaseWebViewClient : WebViewClient()
