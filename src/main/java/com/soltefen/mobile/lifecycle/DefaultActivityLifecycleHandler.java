/*
 * Combines the activity, window, view-tree, view-tracking, activity-tracking and configuration
 * roles in one object. Its constructor stores none of the collaborators it receives, and it
 * overrides neither the activity resume nor the pause callback.
 */
package com.soltefen.mobile.lifecycle;

import android.app.Activity;
import android.view.View;

import com.soltefen.mobile.async.TaskScheduler;
import com.soltefen.mobile.context.AppContext;
import com.soltefen.mobile.context.ServiceProvider;
import com.soltefen.mobile.context.window.WindowCallbackInstaller;
import com.soltefen.mobile.context.window.WindowRegistry;
import com.soltefen.mobile.context.window.WindowTracker;
import com.soltefen.mobile.event.EventDispatcher;
import com.soltefen.mobile.event.process.handlers.ViewResolver;
import com.soltefen.mobile.service.configuration.ConfigurationListener;
import com.soltefen.mobile.view.ViewTracker;

import java.util.List;

/**
 * Follows the application's activities for the recording. Native views are recorded through
 * their activity's window, so it takes no view to track by hand.
 */
public class DefaultActivityLifecycleHandler implements ActivityLifecycleHandler, Listeners.WindowListener, Listeners.ViewTreeListener,
        ViewTracker, ActivityTracker, LifecycleCallbacks.ActivityStateListener, ConfigurationListener {

    public DefaultActivityLifecycleHandler(AppContext appContext, WindowCallbackInstaller installer, WindowTracker windowTracker, Listeners.ActivityEventListener eventListener,
                                           WindowRegistry windowRegistry, ScreenTracker screenTracker, EventDispatcher dispatcher, TaskScheduler scheduler,
                                           ServiceProvider services, AppStateManager appStateManager, ViewResolver viewResolver) {
    }

    /**
     * Ignores the list it receives, so open activities are not recorded here.
     */
    @Override
    public void update(List<Activity> openActivities) {
    }

    /**
     * Returns false for every view, so no view is treated as supported by this tracker.
     */
    @Override
    public boolean supports(View view) {
        return false;
    }

    /**
     * Also returns false for every view, so nothing is tracked by hand, in line with native views
     * being recorded through their window.
     */
    @Override
    public boolean track(View view) {
        return false;
    }
}
