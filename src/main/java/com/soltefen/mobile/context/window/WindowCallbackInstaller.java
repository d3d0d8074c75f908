package com.soltefen.mobile.context.window;

import com.soltefen.mobile.event.touch.AppEventEngine;
import com.soltefen.mobile.event.touch.TouchHandler;
import com.soltefen.mobile.utils.ReflectionUtils;

/**
 * Hooks the recording into the callbacks of the application's windows, including those of
 * fragments and AndroidX components when they are supported.
 */
public class WindowCallbackInstaller {

    public WindowCallbackInstaller(AppEventEngine eventEngine, ReflectionUtils reflection, ViewHierarchyReader reader, TouchHandler touchHandler,
                                   boolean fragmentsSupported, boolean androidXSupported) {
    }
}
