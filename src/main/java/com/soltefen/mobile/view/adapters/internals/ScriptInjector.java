/*
 * Reads a JavaScript file from the app's assets and runs it in the WebView's current page by
 * loading a javascript: URL. The file bytes are Base64-encoded and embedded as a string literal.
 * The page decodes them with window.atob and uses them as the body of a new script element
 * appended to the head. A config object is also published as window._config. Read failures are
 * logged and the WebView is left untouched.
 */
package com.soltefen.mobile.view.adapters.internals;

import android.content.Context;
import android.util.Base64;
import android.webkit.WebView;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.io.IOException;
import java.io.InputStream;

public final class ScriptInjector {

    public static final Logger logger = LogFactory.getLogger(ScriptInjector.class);

    /**
     * Uses the asset js/detector-android.js.
     */
    public void inject( WebView webView) {
        inject(webView, "js/detector-android.js");
    }

    public void inject(final WebView webView, final String script) {
        try {
            logger.log('d',"About to Inject detector script");
            Context context = webView.getContext();
            InputStream inputStream = context.getAssets().open(script);
            // The whole asset is read into one buffer sized from available(), and the stream is
            // closed before anything is sent to the page.
            byte[] buffer = new byte[inputStream.available()];
            int result = inputStream.read(buffer);
            inputStream.close();

            // read returns -1 only when the stream is already at its end, so nothing is loaded in
            // that case.
            if (result != -1) {
                // NO_WRAP keeps the output on one line so it stays a valid single-quoted
                // JavaScript string; three bytes become four characters, so a 300-byte file embeds
                // as 400 characters.
                String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
                String javascript = "javascript:(function() {" +
                        "var config={detectionScriptURI:\"js/detector-android.js\",reportURI:\"dummy?dummy\"};" +
                        "var parent = document.getElementsByTagName('head').item(0);" +
                        "var script = document.createElement('script');" +
                        "script.type = 'text/javascript';" +
                        // Tell the browser to BASE64-decode the string into your script !!!
                        "script.innerHTML = window.atob('" + encoded + "');" +
                        "parent.appendChild(script);" +
                        "window._config = config;})()";
                webView.loadUrl(javascript);
                logger.log('d', "successfully Injected examplecorp script");
            } else {
                logger.log('w',"Failed reading the content of detector script");
            }
        } catch (IOException ex) {
            logger.log('e', "Exception " + ex.getMessage() + " while trying to inject java script");
        }

    }

}
