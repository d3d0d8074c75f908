package com.soltefen.mobile.lifecycle;

import com.soltefen.mobile.service.StartupListener;

/**
 * A flow that loads the configuration from the recording server and tells its listeners.
 */
public interface OnlineLifecycleFlow extends LifecycleFlow {

    void addStartupListener(StartupListener listener);

    void addStateNotifier(SessionListener notifier);
}
