package com.soltefen.mobile.view.hybrid;

import android.webkit.WebViewClient;

/**
 * Web View Client factory that build a proxy with a provided webViewClient
 */
public class DefaultWebViewClientFactory implements WebViewClientFactory {

    @Override
    public WebViewClient getProxy(WebViewClient webViewClient) {
        // Wraps the given client in a new proxy on each call.
        return new WebViewClientProxy(webViewClient);
    }
}
