package com.soltefen.mobile.event.process.handlers;

import android.content.Context;

import com.soltefen.mobile.model.factory.DeviceFactory;

/**
 * Records Compose screens through the external engine the application gives, if any.
 */
public class ComposeHandler {

    public final Object engine;

    public ComposeHandler(Object engine, DeviceFactory deviceFactory) {
        this.engine = engine;
    }

    public static ComposeHandler createDefault(DeviceFactory deviceFactory) {
        return new ComposeHandler(null, deviceFactory);
    }

    /**
     * The version of the engine's package, or null.
     */
    public String getVersion(Context context) {
        Package enginePackage = engine != null ? engine.getClass().getPackage() : null;
        return enginePackage != null ? enginePackage.getImplementationVersion() : null;
    }
}
