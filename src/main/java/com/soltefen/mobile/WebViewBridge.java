/*
 * Connects app WebViews to the session so page scripts can read session details through a
 * JavaScript interface. track checks that hybrid recording is allowed and JavaScript is enabled,
 * then exposes a shared JsContextBridge under BRIDGE_NAME and remembers the WebView weakly, keyed
 * by its hash code. onAgentStart loads app id, CUID, session id and monitoring flags into that
 * bridge and asks the page in each live tracked WebView to invalidate its session. Configuration
 * changes later toggle the hybrid-disabled flag and the bridge's recording state, and getContext
 * serialises the bridge's current state as JSON for the page.
 */
package com.soltefen.mobile;

import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.soltefen.mobile.context.ServiceRegistry;
import com.soltefen.mobile.exceptions.GlassboxRecordingException;
import com.soltefen.mobile.lifecycle.Listeners;
import com.soltefen.mobile.lifecycle.SessionListener;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.model.factory.ModelFactory;
import com.soltefen.mobile.service.SessionService;
import com.soltefen.mobile.service.SettingsStore;
import com.soltefen.mobile.service.configuration.SessionConfiguration;
import com.soltefen.mobile.view.ViewTracker;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewBridge implements Listeners.AgentLifecycleListener, ViewTracker, SessionListener {

    public static final String BRIDGE_NAME = "glassboxMobileBridge";
    /**
     * Boxed so it stays null until onAgentStart reads the settings; isHybridMode treats null as
     * false.
     */
    public Boolean hybridMode;
    public boolean hybridDisabled = false;
    /**
     * A synchronized map from WebView hash code to a weak reference, so tracking does not keep a
     * WebView alive; collected entries are pruned in refreshWebViews.
     */
    public final Map<Integer, WeakReference<WebView>> webViews;
    public final JsContextBridge jsContext;
    public static final Logger LOGGER = LogFactory.getLogger(WebViewBridge.class);

    public static Logger getLogger() {
        return LOGGER;
    }

    public WebViewBridge() {
        webViews  = Collections.synchronizedMap(new HashMap<>());
        jsContext = new JsContextBridge();
    }

    @Override
    public void onAgentStop() {

    }

    @Override
    public void onAgentStart(ServiceRegistry registry) {
        ModelFactory modelFactory = registry.getService(22);
        SessionService.SessionState sessionState = registry.getService(26);
        final SettingsStore settings = registry.getService(3);
        // hybridMode is set here, so any track call made before the agent starts fails the hybrid
        // mode check.
        hybridMode = settings.getOrDefault("isHybridMode", Boolean.FALSE);
        final boolean monitor = settings.getOrDefault("monitorSession", Boolean.FALSE);
        final boolean domRecordingEnabled = settings.getOrDefault("domRecordingEnabled", Boolean.FALSE);
        final String appId = (String) settings.get("appid");
        final String cuid = (String) settings.get("CUID");
        // Example: CUID "abc" gives "abc/", while null or empty gives "", which later prefixes the
        // report URI.
        final String uriPrefix = withTrailingSlash(cuid);
        jsContext.updateSession(appId, uriPrefix, modelFactory.getSessionId(), sessionState, monitor, domRecordingEnabled);
        // Runs after updateSession, so any getContext call made after the invalidation sees the
        // new session values.
        refreshWebViews();
    }

    public boolean isHybridMode() {
        return Boolean.TRUE.equals(hybridMode);
    }

    public final void registerWebView(WebView webView) {
        // A WebView already registered under the same hash code is left as is, so repeated track
        // calls do not add entries.
        if (!webViews.containsKey(webView.hashCode())) {
            webViews.put(webView.hashCode(),new WeakReference<>(webView));
        }
    }

    public final String withTrailingSlash(String cuid) {
        return cuid != null && !cuid.isEmpty() ? cuid + "/" : "";
    }


    @Override
    public void onConfigurationFailed(Throwable error) {

    }

    public boolean isTracked(View view) {
        return (view instanceof WebView && webViews.containsKey(view.hashCode()));
    }

    public static void invalidateSession(WebView webView) {
        if (webView != null) {
            String evaluation = "_detector?.invalidateSession();";
            // Optional chaining makes the call a no-op when the page has no _detector object.
            webView.evaluateJavascript(evaluation,
                    null /*value is not expected*/ );
        }
    }

    @Override
    public boolean supports(View view) {
        return view instanceof WebView;
    }

    @Override
    public boolean track(View view) throws GlassboxRecordingException {
        // Non-WebViews are declined with false. WebViews fail by exception, first on remote
        // disablement, then on disabled JavaScript, then on missing hybrid mode, so only a fully
        // ready WebView gets the interface.
        if (!(view instanceof WebView)) {
            return false;
        }
        WebView webView = (WebView) view;
        if (hybridDisabled) {
            LOGGER.log('i',"Hybrid mode is disabled from remote configuration");
            throw new GlassboxRecordingException("Hybrid mode is disabled from remote configuration tracking WebView failed!");
        }
        WebSettings webSettings = webView.getSettings();
        if (webSettings == null || !webSettings.getJavaScriptEnabled()) {
            throw new GlassboxRecordingException("Please enable JavaScript. etc: webView.getSettings().setJavaScriptEnabled(true)");
        }
        if (!isHybridMode()) {
            throw new IllegalStateException("Please set hybridMode() in the StartupSettings");
        }
        // All tracked WebViews share the one jsContext instance, so they all see the same session
        // state.
        webView.addJavascriptInterface(jsContext, BRIDGE_NAME);
        registerWebView(webView);
        return true;
    }

    @Override
    public void onConfigurationChanged(SessionConfiguration config) {
        // Stored for later track calls only; WebViews already tracked keep their interface.
        hybridDisabled = config.getOrDefault("disableHybridMode", Boolean.FALSE);
        if (!config.getOrDefault("monitorSession", Boolean.FALSE)) {
            // disableSession swaps in EMPTY_SESSION_ID and turns both recording flags off, keeping
            // the app id, prefix and session state.
            jsContext.disableSession();
        } else {
            boolean takeSnapshot = config.getOrDefault("takeSnapshot", Boolean.TRUE);
            // takeSnapshot (default true) becomes the bridge's domRecordingEnabled, and recording
            // is switched on.
            jsContext.updateRecording(takeSnapshot);
        }
    }

    @Override
    public void onQueueDepleted() {
    }

    /**
     * Keys are copied first so entries can be removed while scanning. WebViews already collected
     * yield null, which invalidateSession ignores.
     */
    public final void refreshWebViews() {
        Integer[] keys = new Integer[webViews.keySet().size()];
        keys = webViews.keySet().toArray(keys);
        for (Integer key : keys) {
            if (webViews.get(key).get() == null) {
                webViews.remove(key);
            }
        }
        for (WeakReference<WebView> webViewReference : webViews.values()) {
            WebView webView = webViewReference.get();
            invalidateSession(webView);
        }
    }

    @Override
    public Collection<Integer> getConfigKeys() {
        return SessionConfiguration.HYBRID_MODE_KEYS;
    }

    public int webViewCount() {
        return webViews.size();
    }

    public static class JsContextBridge {
        /**
         * updateSession and buildJsContext are both synchronized, so building a context cannot
         * interleave with an update made through updateSession.
         */
        public boolean recordingEnabled;
        public boolean domRecordingEnabled;
        public SessionService.SessionState sessionState;
        public String sessionId;
        public String appId;
        public String urlPrefix;
        public static final String SESSION_ID_KEY = "sessionId";
        public static final String CLSE_KEY = "clse";
        public static final String RTO_KEY = "rto";
        public static final String REPORT_URI_KEY = "mobileReportURI";
        public static final String CONFIG_KEY = "config";
        public static final String RECORDING_ENABLED_KEY = "recordingEnabled";
        public static final String DOM_RECORD_ENABLED_KEY = "domRecordEnabled";
        public static final String REPORT_URI_FORMAT = "/%sthickclient/report/%s/glassbox";
        public static final String EMPTY_SESSION_ID = "11111111-1111-1111-1111-111111111111";

        public final synchronized String buildJsContext() {
            try {
                JSONObject context = new JSONObject();
                // With recording off, the real session id is withheld and EMPTY_SESSION_ID is sent
                // instead.
                String value = recordingEnabled ? sessionId : EMPTY_SESSION_ID;
                context.put(SESSION_ID_KEY, value);
                value = null;
                if (sessionState != null) {
                    value = sessionState.getClse();
                    String rto = sessionState.getRto();
                    // clse and rto are added only when non-empty, so the page must treat both as
                    // optional.
                    if (!TextUtils.isEmpty(value)) {
                        context.put(CLSE_KEY, value);
                    }
                    if (!TextUtils.isEmpty(rto)) {
                        context.put(RTO_KEY, rto);
                    }
                }
                JSONObject config = new JSONObject();
                config.put(RECORDING_ENABLED_KEY, recordingEnabled);
                config.put(DOM_RECORD_ENABLED_KEY, domRecordingEnabled);
                // Example: urlPrefix "abc/" and appId "X" give
                // "/abc/thickclient/report/X/glassbox", and an empty prefix gives
                // "/thickclient/report/X/glassbox".
                String reportUri = String.format(REPORT_URI_FORMAT, urlPrefix, appId);
                config.put(REPORT_URI_KEY, reportUri);
                context.put(CONFIG_KEY, config);
                // Every backslash is stripped from the serialised JSON before it is returned.
                return context.toString().replace("\\", "");
            } catch (JSONException e) {
                LOGGER.log('e',"failed to build jsContext", e);
                // Callers, including the page via getContext, receive null when serialising fails.
                return null;
            }
        }

        public synchronized void updateSession(String appId, String urlPrefix, String sessionId, SessionService.SessionState sessionState, boolean recordingEnabled, boolean domRecordingEnabled) {
            this.appId = appId;
            this.urlPrefix = urlPrefix;
            this.sessionId = sessionId;
            this.sessionState = sessionState;
            this.recordingEnabled = recordingEnabled;
            this.domRecordingEnabled = domRecordingEnabled;
        }

        public void updateRecording(boolean domRecordingEnabled) {
            // Reads the other fields and writes them back through updateSession, so only the two
            // recording flags change.
            this.updateSession(appId, urlPrefix, sessionId, sessionState, true, domRecordingEnabled);
        }

        public void disableSession() {
            this.updateSession(appId, urlPrefix, EMPTY_SESSION_ID, sessionState, false, false);
        }

        /**
         * Annotated so page JavaScript can call it; it builds the context fresh on every call and
         * logs it at debug level.
         */
        @JavascriptInterface
        public String getContext() {
            String jsContext = buildJsContext();
            LOGGER.log('d',"On Creation of hybrid jsContext %s", jsContext);
            return jsContext;
        }
    }

}
