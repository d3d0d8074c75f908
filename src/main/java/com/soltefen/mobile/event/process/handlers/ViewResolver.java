/*
 * Returns the root view of the current activity's window, found through the AppContext registered
 * under service key 1, or null when there is no context or no current activity.
 */
package com.soltefen.mobile.event.process.handlers;

import android.app.Activity;
import android.view.View;

import com.soltefen.mobile.context.AppContext;
import com.soltefen.mobile.context.ServiceRegistry;

/**
 * Finds the view in front: the window of the activity in front.
 */
public class ViewResolver {

    public final ServiceRegistry registry;

    public ViewResolver(ServiceRegistry registry) {
        this.registry = registry;
    }

    public View getCurrentView() {
        AppContext appContext = registry.getService(1);
        Activity activity = appContext != null ? appContext.getCurrentActivity() : null;
        return activity != null ? activity.getWindow().getDecorView() : null;
    }
}
