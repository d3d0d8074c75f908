/*
 * Receives the platform's activity lifecycle callbacks, stores the resumed activity as current in
 * the shared AppContext, and passes creation to the view listeners and resume and pause to the
 * state listeners. Listeners join through the two register overloads, and start, stop, state
 * saving and destruction are ignored.
 */
package com.soltefen.mobile.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.soltefen.mobile.context.AppContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the application's activities: keeps the one in front in the {@link AppContext} and
 * tells the registered listeners.
 */
public class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    public final AppContext appContext;
    /**
     * Copy-on-write lists let a listener register while a callback is iterating, and the loop sees
     * the list as it was when it began.
     */
    public final List<LifecycleCallbacks.ActivityStateListener> stateListeners = new CopyOnWriteArrayList<>();
    public final List<LifecycleCallbacks.ActivityViewListener> viewListeners = new CopyOnWriteArrayList<>();

    public ActivityCallbacks(AppContext appContext) {
        this.appContext = appContext;
    }

    public void register(LifecycleCallbacks.ActivityStateListener listener) {
        stateListeners.add(listener);
    }

    public void register(LifecycleCallbacks.ActivityViewListener listener) {
        viewListeners.add(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (LifecycleCallbacks.ActivityViewListener listener : viewListeners) {
            listener.onActivityCreated(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The current activity is set before any listener runs, so a listener that reads the
        // AppContext already sees the resumed activity.
        appContext.setCurrentActivity(activity);
        for (LifecycleCallbacks.ActivityStateListener listener : stateListeners) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pausing leaves the current activity in place, and it changes only when another activity
        // resumes.
        for (LifecycleCallbacks.ActivityStateListener listener : stateListeners) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
