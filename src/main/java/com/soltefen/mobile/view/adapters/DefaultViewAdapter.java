package com.soltefen.mobile.view.adapters;

import com.soltefen.mobile.async.AsyncExecutor;
import com.soltefen.mobile.context.AppContext;
import com.soltefen.mobile.event.EventDispatcher;
import com.soltefen.mobile.lifecycle.LifecycleCallbacks;
import com.soltefen.mobile.service.configuration.ConfigurationListener;
import com.soltefen.mobile.view.hybrid.DomEventHandler;

/**
 * The view adapter of native screens, whose web content goes to the DOM event handler.
 */
public class DefaultViewAdapter implements ViewAdapter, ConfigurationListener, LifecycleCallbacks.ActivityViewListener {

    public DefaultViewAdapter(EventDispatcher dispatcher, AsyncExecutor executor, DomEventHandler hybridAdapter, AppContext appContext) {
    }
}
