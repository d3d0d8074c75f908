/*
 * Forwards session lifecycle notifications to one registered SessionCallback and shields the
 * caller from that callback's failures. setCallback stores the target strongly, or through a
 * WeakReference when it is an Android Context, and getCallback resolves whichever one is set at
 * the moment of each notification. Every notification method looks up the current target and does
 * nothing if it is absent or already collected. It catches any Throwable the target throws and
 * logs it instead of rethrowing.
 */
package com.soltefen.mobile;

import android.content.Context;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;

public class SafeSessionCallback implements SessionCallback {
    public static final Logger LOGGER = LogFactory.getLogger(SafeSessionCallback.class);

    public SessionCallback callback;
    public WeakReference<SessionCallback> weakCallback;

    public SessionCallback getCallback(){
        // The strong reference wins; otherwise the weak one is dereferenced, which yields null
        // once its referent has been collected, so callers must handle null.
        return callback != null ? callback : (weakCallback != null ? weakCallback.get() : null);
    }

    public void setCallback(SessionCallback sessionCallback){
        // Context callbacks are held weakly so they can be collected
        if(sessionCallback instanceof Context){
            // Exactly one of the two fields is non-null after a non-null argument; passing null
            // clears both, which silences all notifications.
            weakCallback =  new WeakReference<>(sessionCallback);
            callback = null;
        }
        else{
            callback = sessionCallback;
            weakCallback = null;
        }
    }

    @Override
    public void onConfigurationUpdated(Map<String, Object> sessionConfiguration) {
        // The target is resolved once per call, so the instance that is invoked is also the one
        // named in the log message.
        SessionCallback sessionCallback = getCallback();
        if (sessionCallback != null){
            try {
                sessionCallback.onConfigurationUpdated(sessionConfiguration);
            } catch (Throwable e) {
                LOGGER.log('e',"Exception when notifying onConfigurationUpdated to callback %s using configuration %s", e, sessionCallback, sessionConfiguration);
            }
        }
    }

    @Override
    public void onSessionExcluded(String reason, Map<String, Object> sessionConfiguration) {
        SessionCallback sessionCallback = getCallback();
        if (sessionCallback != null){
            try {
                sessionCallback.onSessionExcluded(reason, sessionConfiguration);
            } catch (Throwable e) {
                LOGGER.log('e',"Exception when notifying onSessionExcluded to callback %s using configuration %s", e, sessionCallback, sessionConfiguration);
            }
        }

    }

    @Override
    public void onSessionFailed(Throwable reason) {
        SessionCallback sessionCallback = getCallback();
        if (sessionCallback != null){
            try {
                sessionCallback.onSessionFailed(reason);
            } catch (Throwable e) {
                // The failure reason is logged alongside the exception the callback threw while
                // handling it.
                LOGGER.log('e',"Exception when notifying onSessionFailed to callback %s using fail reason %s", e, sessionCallback, reason);
            }
        }

    }

    @Override
    public void onSessionInitialized() {
        SessionCallback sessionCallback = getCallback();
        if (sessionCallback != null){
            try {
                // This follows the same look-up, guard and logging pattern as the other
                // notifications, with no arguments to log.
                sessionCallback.onSessionInitialized();
            } catch (Throwable e) {
                LOGGER.log('e', "Exception when notifying onSessionInitialized to callback %s", e, sessionCallback);
            }
        }
    }

    @Override
    public void onSessionStarted(Map<String, Object> sessionConfiguration) {
        SessionCallback sessionCallback = getCallback();
        if (sessionCallback != null){
            try {
                sessionCallback.onSessionStarted(sessionConfiguration);
            } catch (Throwable e) {
                LOGGER.log('e',"Exception when notifying onSessionStarted to callback %s using configuration %s", e, sessionCallback, sessionConfiguration);
            }
        }
    }

    @Override
    public void onSessionStopped() {
        SessionCallback sessionCallback = getCallback();
        if (sessionCallback != null){
            try {
                sessionCallback.onSessionStopped();
            } catch (Throwable e) {
                LOGGER.log('e', "Exception when notifying onSessionStopped to callback %s", e, sessionCallback);
            }
        }
    }

    @Override
    public void onSessionWarning(String warning) {
        SessionCallback sessionCallback = getCallback();
        if (sessionCallback != null){
            try {
                sessionCallback.onSessionWarning(warning);
            } catch (Throwable e) {
                LOGGER.log('e',"Exception when notifying onSessionWarning to callback %s with warning %s", e, sessionCallback, warning);
            }
        }
    }
}
