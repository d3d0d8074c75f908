package com.soltefen.mobile.view.hybrid;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Passes the page events of a WebView on to the application's own client.
 */
public class WebViewClientProxy extends WebViewClient {

    public final WebViewClient client;

    public WebViewClientProxy(WebViewClient client) {
        this.client = client != null ? client : new WebViewClient();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        client.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        client.onPageFinished(view, url);
    }
}
