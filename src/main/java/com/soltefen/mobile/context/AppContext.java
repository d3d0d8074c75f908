package com.soltefen.mobile.context;

import android.app.Activity;

import com.soltefen.mobile.lifecycle.Listeners;
import com.soltefen.mobile.monitoring.AppMonitor;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application state the agent shares among its parts: the activity in front, the config
 * version, and the masking and platform flags.
 */
public class AppContext implements Listeners.AgentLifecycleListener, Listeners.AppStateListener {

    public static AppContext instance;

    public final List<Listeners.ActivityStateListener> activityStateListeners = new CopyOnWriteArrayList<>();
    public final List<AppMonitor> appMonitors = new CopyOnWriteArrayList<>();
    public volatile WeakReference<Activity> currentActivity;
    public volatile String configVersion;
    public volatile boolean maskingEnabled = true;
    public volatile boolean reactNative;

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
        WeakReference<Activity> ref = currentActivity;
        return ref != null ? ref.get() : null;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity != null ? new WeakReference<>(activity) : null;
    }

    public void addActivityStateListener(Listeners.ActivityStateListener listener) {
        activityStateListeners.add(listener);
    }

    public void addAppMonitor(AppMonitor monitor) {
        appMonitors.add(monitor);
    }

    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    public void setMaskingEnabled(boolean maskingEnabled) {
        this.maskingEnabled = maskingEnabled;
    }

    public void setReactNative(boolean reactNative) {
        this.reactNative = reactNative;
    }
}
