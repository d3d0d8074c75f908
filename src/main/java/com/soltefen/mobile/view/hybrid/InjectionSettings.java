/*
 * Holds static settings for putting the detector script into web pages and for choosing the
 * WebViewClientFactory. INJECTION is a self-invoking script that appends a script element with src
 * js/detector-android.js and id _cls_detector to the head, and sets window._config with debugMode
 * on. Its relative src resolves against the page's own URL. At class load, readCordovaSettings
 * records in isCordovaSupported whether the Cordova proxy class is present.
 */
package com.soltefen.mobile.view.hybrid;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

public final class InjectionSettings {

    public static final boolean FORCE_INJECTION = false;
    public static final String INJECTION_JS  = "detector-android.js";

    private static final Logger logger = LogFactory.getLogger(InjectionSettings.class);

	static boolean isCordovaSupported;
    
    private static final String CORDOVA_VERSION  = "411";

    public static final String INJECTION = "(function(e,t){var c={detectionScriptURI:\"js/detector-android.js\", debugMode : true},d=t.createElement(\"script\");d.src=c.detectionScriptURI" +
                ",d.type=\"text/javascript\",d.id=\"_cls_detector\";var i=t.getElementsByTagName(\"head\")[0];i.appendChild(d),e._config=c}(window,document));";

    static {
        readCordovaSettings();
    }

    /**
     * Returns the factory that wraps web view clients in a proxy.
     */
    public static WebViewClientFactory getFactory() {
        // A new factory is made on each call, whatever isCordovaSupported holds.
        return new DefaultWebViewClientFactory();
    }

    // creates new instance of WebViewClientFactory class based on class name
    private static WebViewClientFactory tryLoad(String name) {
        // Returns null on a missing class or a failed or disallowed construction. A class that is
        // not a WebViewClientFactory makes the cast throw ClassCastException to the caller.
        try {
            Class<?> factoryClass = Class.forName(name);
            return (WebViewClientFactory) factoryClass.newInstance();
        } catch (ClassNotFoundException e) {
            logger.log('e', "Could not find class %s error : %s", name, e.getMessage());
        } catch (InstantiationException e) {
            logger.log('e', "InstantiationException exception for class %s error : %s", name, e.getMessage());
        } catch (IllegalAccessException e) {
            logger.log('e', "IllegalAccessException exception for class %s : %s", name, e.getMessage());
        }
        return null;
    }

    // checks whether the cordova plugin proxy class is present
    private static void readCordovaSettings() {
        try {
            // Only presence matters; forName loads and initializes the class, but no instance is
            // made.
            Class.forName("com.soltefen.mobile.cordova.version411.CordovaWebViewClientProxy");
            isCordovaSupported = true;
        } catch (ClassNotFoundException e) {
            logger.log('d',"Cordova isn't supported at this app");
            isCordovaSupported = false;
        }
    }

}
