package com.soltefen.mobile.view.hybrid;

import android.webkit.WebViewClient;

/**
 * Wraps a WebView's client so the agent sees the pages it loads.
 */
public interface WebViewClientFactory {

    WebViewClient getProxy(WebViewClient webViewClient);
}
