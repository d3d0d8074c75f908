package com.soltefen.mobile.view.hybrid;

import android.util.Base64;
import android.view.View;

import com.soltefen.mobile.event.Event;
import com.soltefen.mobile.event.EventDispatcher;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.model.factory.ModelFactory;

import java.util.Map;

public class DomEventHandler {

    public static final Logger logger = LogFactory.getLogger(DomEventHandler.class);

    public final DomEventParser parser;

    public final EventDispatcher dispatcher;

    public final ModelFactory modelFactory;

    private static final String KEY_SESSION_ID = "_cls_s";

    /**
     * This method uses the cookie in order to extract the session id that was created on the web side
     * In case the session cookie is available and it contains the key {@value KEY_SESSION_ID} this
     * method will be used to extract its id
     *
     * @param cookie a string that holds a list key value pairs delimited by ';'
     * @return if session was set returns the string value that was assigned to it, otherwise returns null
     */
    public static String extractSessionId(String cookie) {
        String sessionId = null;
        if (cookie != null) {
            String[] pairs = cookie.split(";");
            for (String keyPair : pairs) {
                if (keyPair.trim().startsWith(KEY_SESSION_ID + "=")) {
                    String[] keyValue = keyPair.split("=");
                    if (keyValue.length == 2) {
                        sessionId = keyValue[1];
                        break;
                    }
                }
            }
        }
        return sessionId;
    }

    public void onEvent(String json, View webview) {
        // Events from a null view are dropped without parsing.
        if (webview != null) {
            DomEvent domEvent = parser.parse(json);
            if (domEvent == null) {
                logger.log('w', "could not parse event %s to object", json);
            } else {
                // hashCode tells apart events from different WebViews in the log.
                logger.log('d', "onEvent [webview : %d; event : %s", webview.hashCode(), domEvent);
                Event event = new Event("View");
                event.view = webview;
                event.attributes.put("dom", domEvent);
                dispatcher.dispatch(EventDispatcher.EventType.WebViewEvent, event);
            }
        }
    }

    public void onDomBlob(String url, Map<String, String> headers, String encodingType, String payload, View webView) {
        if (logger.isDebugEnabled()) {
            logger.log('d', "on dom blob event [url %s; headers : %s; mode %s; payLoad size %d]", url, headers, encodingType, payload != null ? payload.length() : 0);
        }
        Event event = new Event("View");

        event.view = webView;
        // A null encodingType name falls back to TYPE_FORM_URL.
        // An unknown name does so too.
        int encodingTypeValue = DomBlobEvent.TYPE_FORM_URL;
        if (encodingType != null && DomBlobEvent.encodingTypes.containsKey(encodingType)) {
            encodingTypeValue = DomBlobEvent.encodingTypes.get(encodingType);
        }
        // Decoded before construction so a GZIP blob holds the byte[] that DomBlobEvent sizes and
        // parcels.
        DomBlobEvent domEvent = new DomBlobEvent(url, headers, encodingTypeValue, decodeIfBase64(payload, encodingTypeValue));
        event.attributes.put("dom", domEvent);
        dispatcher.dispatch(EventDispatcher.EventType.DomBlob, event);
    }

    /**
     * Only a String under GZIP is Base64-decoded. Everything else passes through unchanged, and
     * null stays null.
     */
    public final Object decodeIfBase64(Object payload, int encodingType) {
        if (payload == null) {
            return null;
        }

        if (DomBlobEvent.TYPE_GZIP == encodingType && payload instanceof String) {
            return Base64.decode((String) payload, Base64.NO_WRAP);
        }

        return payload;
    }

    public DomEventHandler(DomEventParser parser, EventDispatcher dispatcher, ModelFactory modelFactory) {
        this.parser = parser;
        this.dispatcher = dispatcher;
        this.modelFactory = modelFactory;
    }

    /**
     * The web session id is set on the model factory before the Stats event is dispatched.
     */
    public void onStats(String session) {
        handleSession(session);

        dispatcher.dispatch(EventDispatcher.EventType.Stats, Event.STATS);
    }

    /**
     * When webview wants to sent stats, we will try to intercept sent session and sent it as webview session to service.
     *
     * @param session a stored session from the web context
     */
    public void handleSession(String session) {
        String sessionId = extractSessionId(session);
        // we need to save stored session only if exists
        if (sessionId != null) {
            modelFactory.setSessionId(sessionId);
        }
    }


}
