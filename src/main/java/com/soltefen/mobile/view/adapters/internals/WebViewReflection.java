/*
 * Gives access to the WebViewClient currently set on a WebView by reading private fields of the
 * Chromium WebView implementation through reflection. The three static Field handles form a chain:
 * WebView to its provider, provider to its contents-client adapter, and adapter to the client.
 * initReflection resolves all three and sets initialized once every one is found. Resolution runs
 * once at class load with the thread's context class loader, and initialize can redo it with the
 * loader of a live WebView's provider. getWebViewClient refuses to run until initialized is true.
 */
package com.soltefen.mobile.view.adapters.internals;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltefen.mobile.exceptions.WebViewException;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.lang.reflect.Field;

public class WebViewReflection {

    public static final Logger logger = LogFactory.getLogger(WebViewReflection.class);

    public static Field providerField;
    public static Field contentsClientAdapterField;
    public static Field webViewClientField;
    /**
     * Set to true only by a fully successful initReflection and never reset, so a later failed
     * attempt leaves it true.
     */
    public static boolean initialized;

    static {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        initReflection(classLoader);
    }

    public static void ensureInitialized() throws WebViewException {
        if (!initialized) {
            throw new WebViewException("Failed to initialize WebView internals reflection fields");
        }
    }

    /**
     * The provider's own class loader is the one that loaded its class, so the Chromium class
     * names looked up in initReflection can resolve through it even when the context loader
     * cannot.
     */
    public static void initialize(final WebView webView) {
        try {
            providerField = WebView.class.getDeclaredField("mProvider");
            providerField.setAccessible(true);

            Object provider = providerField.get(webView);
            ClassLoader classLoader = provider.getClass().getClassLoader();
            initReflection(classLoader);
        } catch (Exception ex) {
            logger.log('e', "Failed to initialize webview reflection fields.", ex);
        }
    }

    /**
     * Follows the chain provider, adapter, client on the given WebView. A client whose class
     * simple name is NullWebViewClient is reported as null, as is a null field. Any reflection
     * failure is rethrown as WebViewException carrying only the original message.
     */
    public static WebViewClient getWebViewClient(final WebView webView) {
        ensureInitialized();
        try {
            Object provider = providerField.get(webView);
            Object contentsClientAdapter = contentsClientAdapterField.get(provider);
            Object webViewClient = webViewClientField.get(contentsClientAdapter);
            if (webViewClient != null && webViewClient.getClass().getSimpleName().equals("NullWebViewClient")) {
                return null;
            } else {
                return (WebViewClient) webViewClient;
            }
        } catch (Exception ex) {
            throw new WebViewException(ex.getMessage());
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Class.forName is called with initialize false, so the Chromium classes are located without
     * running their static initializers. A missing class or field aborts the remaining steps;
     * fields assigned before the failure keep their new values, and initialized stays as it was.
     */
    public static void initReflection(ClassLoader classLoader) {
        try {
            // Make mProvider in WebView accessible.
            providerField = WebView.class.getDeclaredField("mProvider");
            providerField.setAccessible(true);

            Class<?> webViewChromiumClass =
                    Class.forName("com.android.webview.chromium.WebViewChromium", false, classLoader);

            // Make mContentsClientAdapter in WebViewChromium accessible.
            contentsClientAdapterField = webViewChromiumClass.getDeclaredField("mContentsClientAdapter");
            contentsClientAdapterField.setAccessible(true);

            Class<?> contentsClientAdapterClass =
                    Class.forName("com.android.webview.chromium.WebViewContentsClientAdapter", false, classLoader);

            // Make mWebViewClient in WebViewContentsClientAdapter accessible.
            webViewClientField = contentsClientAdapterClass.getDeclaredField("mWebViewClient");
            webViewClientField.setAccessible(true);

            initialized = true;
        } catch (Exception ex) {
            logger.log('e', "Failed to initialize webview reflection fields.", ex);
        }
    }

}
