/*
 * Keeps the activity in front as a weak reference in one shared instance, which getInstance
 * creates lazily and release drops. setCurrentActivity writes the activity, and getCurrentActivity
 * reads it back, giving null once the activity has been collected.
 */
package com.soltefen.mobile.context;

import android.app.Activity;

import com.soltefen.mobile.lifecycle.Listeners;
import com.soltefen.mobile.monitoring.AppMonitor;

import java.lang.ref.WeakReference;

/**
 * The application state the agent shares among its parts: the activity in front.
 */
public class AppContext implements Listeners.AgentLifecycleListener, Listeners.AppStateListener {

    /**
     * The class lock of getInstance and release guards this field, so concurrent first calls
     * create only one object.
     */
    public static AppContext instance;

    public volatile WeakReference<Activity> currentActivity;

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    public Activity getCurrentActivity() {
        // Reading the volatile field once into a local keeps the null check and get on the same
        // reference, even if another thread replaces it in between.
        WeakReference<Activity> ref = currentActivity;
        return ref != null ? ref.get() : null;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity != null ? new WeakReference<>(activity) : null;
    }

    public void addActivityStateListener(Listeners.ActivityStateListener listener) {
    }

    public void addAppMonitor(AppMonitor monitor) {
    }

    public void setConfigVersion(String configVersion) {
    }

    public void setMaskingEnabled(boolean maskingEnabled) {
    }

    public void setReactNative(boolean reactNative) {
    }
}
