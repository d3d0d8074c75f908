package com.soltefen.mobile.lifecycle;

import android.app.Activity;
import android.content.res.Configuration;

import com.soltefen.mobile.context.ContextState;

/**
 * The listeners of the application's activity and component callbacks.
 */
public final class LifecycleCallbacks {

    /** Told when an activity comes to the front and when it leaves it. */
    public interface ActivityStateListener {

        default void onActivityResumed(Activity activity) {
        }

        default void onActivityPaused(Activity activity) {
        }
    }

    /** Told when an activity's views are created. */
    public interface ActivityViewListener {

        default void onActivityCreated(Activity activity) {
        }
    }

    /** Told when the device configuration changes. */
    public interface ComponentListener {

        void onComponentChanged(Configuration newConfig, ContextState state);
    }

    /** Told of context changes and of the application going to the background and back. */
    public interface ForegroundListener {

        void onContextChanged(ContextState state);

        void onPause();

        void onResume();
    }
}
