package com.payu.socketverification.interfaces;

import android.app.Activity;

/**
 * Lifecycle of the screen that runs a socket verification.
 */
public interface ActivityCallbacks {
    void onActivityCreated(Activity activity, PayUSocketEventListener socketEventListener);

    void onActivityResume(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);
}
